/*
 * Checks MainActivity's frame: the two tabs, the Favourites and About menu items, and the
 * favourites count drawn on the Favourites icon. It also checks that the alphabet strip returns to
 * its picked letter when the cuisine tab is shown again. favouritesCount is shared with other
 * tests; it reads the count by drawing the icon's count layer onto a Canvas that records text.
 */
package com.pelletra.kzl.sofiafoodparadise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreFormat;
import com.pelletra.kzl.sofiafoodparadise.objects.Cuisine;
import com.pelletra.kzl.sofiafoodparadise.objects.Recipe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTestBase {
    @Test
    public void opensWithTabsMenuAndFavouritesCount() throws Exception {
        // The controller is kept so the activity can be paused and resumed later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Cuisines", tabs.getTabAt(0).getText().toString());
        assertEquals("Recipes", tabs.getTabAt(1).getText().toString());
        assertEquals("0", favouritesCount(main));

        shadowOf(main).clickMenuItem(R.id.actionFavorite);
        assertEquals(FavoriteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.actionAbout);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Favourites stored elsewhere show in the count when the screen comes back.
        Cuisine cuisine = new Cuisine();
        cuisine.setId(1);
        DataStoreFormat.getInstance(main).setObject(cuisine);
        // One cuisine and one recipe, so the count goes from 0 to 2; a Recipe with no fields set
        // is still counted.
        DataStoreFormat.getInstance(main).setObject(new Recipe());
        // The pause and resume cycle is what returning to the screen does; idling then runs any
        // posted update before the icon is drawn.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", favouritesCount(main));

        // Showing the cuisine tab again brings the picked letter back into view.
        RecyclerView alphabet = main.findViewById(R.id.recyclerViewAlphabet);
        // Position 30 is far enough down that the first visible letter is no longer position 0.
        alphabet.scrollToPosition(30);
        waitFor("the strip to scroll", () -> ((LinearLayoutManager) alphabet.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Paging to the recipe tab and back is what the final wait expects to scroll the strip
        // back to position 0.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        waitFor("the picked letter", () -> ((LinearLayoutManager) alphabet.getLayoutManager()).findFirstVisibleItemPosition() == 0);
    }

    /** The number that the Favourites icon draws. */
    static String favouritesCount(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The icon is a LayerDrawable whose layer 1 draws the count; the cast fails if the menu
        // item has a plain icon.
        LayerDrawable icon = (LayerDrawable) toolbar.getMenu().findItem(R.id.actionFavorite).getIcon();
        final List<String> drawn = new ArrayList<>();
        // The Canvas only needs a bitmap to draw on; its size doesn't matter, since only the
        // drawText calls are kept.
        icon.getDrawable(1).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // If the count is drawn in several drawText calls, the pieces are joined with commas,
        // which would fail a check such as "2".
        return String.join(",", drawn);
    }
}
