/*
 * App-wide helpers. A singleton creates the loader for a requested content kind, a typeface is
 * loaded from the app assets and shared, and a converter turns escaped code point text into
 * characters.
 */
package com.pelletra.kzl.sofiafoodparadise.objects;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import com.pelletra.kzl.sofiafoodparadise.CircularDoneImageView;

public class SofiaApp {
    private static SofiaApp instance = null;
    private static Typeface typefaceZawGyi = null;

    private SofiaApp() {
    }

    public static SofiaApp getInstance() {
        synchronized (SofiaApp.class) {
            if (instance == null) {
                instance = new SofiaApp();
            }
            return instance;
        }
    }

    /**
     * Each call returns a new loader bound to the given activity, so type, id and page settings
     * are never shared between calls.
     */
    public AppFactory getProcess(Activity activity, APP_TYPE appType) {
        AppFactory factory;
        switch (appType) {
            case CUISINE:
                factory = new CuisineProcess(activity);
                break;
            case RECIPE:
                factory = new RecipeProcess(activity);
                break;
            case INGERDIENT:
                factory = new IngredientProcess(activity);
                break;
            default:
                factory = new CuisineProcess(activity);
                break;
        }
        return factory;
    }

    /**
     * Must run before getTypefaceZawGyi, which returns null until then. Each call loads the font
     * from the assets again.
     */
    public static void setTypefaceContext(Context context) {
        typefaceZawGyi = Typeface.createFromAsset(context.getAssets(), "fonts/ZawgyiOne.ttf");
    }

    public static Typeface getTypefaceZawGyi() {
        return typefaceZawGyi;
    }

    /**
     * Uses only the text before the first space, removes backslashes, splits on the letter u and
     * skips the piece before the first u. Each remaining piece is parsed as hexadecimal and
     * becomes one char. For example, two escapes for 0041 and 0042 become u0041u0042, then the
     * pieces 0041 and 0042, giving A and B. A piece that is not valid hex throws
     * NumberFormatException.
     */
    public static String convertUnicodeToString(String uniString) {
        synchronized (CircularDoneImageView.class) {
            String[] arr = uniString.split(" ")[0].replace("\\", "").split("u");
            String text = "";
            for (int i = 1; i < arr.length; i++) {
                int hexVal = Integer.parseInt(arr[i], 16);
                text = text + (char) hexVal;
            }
            return text;
        }
    }

    public enum APP_TYPE {
        CUISINE, RECIPE, INGERDIENT
    }
}
