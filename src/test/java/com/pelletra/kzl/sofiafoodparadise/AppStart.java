package com.pelletra.kzl.sofiafoodparadise;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.PixelCopy;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): launches the launcher activity as Android would, with the API
 * stand-in running, prints the texts on the main screen and saves its picture as
 * target/app-start.png. Surefire's default includes leave it out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor("the first page", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        // Lets the photos arrive and the screen settle.
        final long settled = System.currentTimeMillis() + 1500;
        waitFor("the photos", () -> System.currentTimeMillis() > settled);
        // The toolbar, the tabs and the cuisine tab; the recipe tab waits beside it, off the screen.
        for (View shown : new View[]{main.findViewById(R.id.toolbar), main.findViewById(R.id.tabs),
                main.getSupportFragmentManager().getFragments().get(0).getView()}) {
            for (String text : texts(shown)) System.out.println(text);
        }

        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(main.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        File png = new File("target", "app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
