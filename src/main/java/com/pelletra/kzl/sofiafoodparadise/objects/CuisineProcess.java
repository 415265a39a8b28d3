/*
 * Builds the cuisine request URL from the type, id and page set on the base class and hands it to
 * loadJsonData. It keeps the listener that receives the parsed array or the error. ID asks for one
 * cuisine, ALL sends id 0 and LIKE searches with URL-encoded text. RECIPE_ID is served only by the
 * overload that takes a recipe id. A type and a positive page must be set before any call, or a
 * RuntimeException is thrown.
 */
package com.pelletra.kzl.sofiafoodparadise.objects;

import android.app.Activity;
import android.util.Log;

import com.pelletra.kzl.sofiafoodparadise.Utils;

import java.net.URLEncoder;

import org.json.JSONArray;

public class CuisineProcess extends AppFactory {
    private OnLoadCompleteListener listener;

    CuisineProcess(Activity activity) {
        super(activity);
    }

    @Override
    protected void onLoadDone(JSONArray result) {
        if (listener == null) {
            throw new RuntimeException("");
        }
        listener.onLoadExecute(result);
    }

    @Override
    protected void onLoadError(TYPE_ERROR typeError) {
        // The listener is stored in callHttpProcess before loadJsonData runs, so errors raised
        // during a load reach the current listener.
        listener.onLoadError(typeError);
    }

    @Override
    public void callHttpProcess(OnLoadCompleteListener listener) {
        // Called without search text, a LIKE request encodes an empty string.
        callHttpProcess(listener, "");
    }

    public void callHttpProcess(OnLoadCompleteListener listener, String fChar) {
        // Checked before the listener is stored, so a failed check leaves any earlier listener in
        // place.
        if (getType() == null || getCurrentPage() <= 0) {
            throw new RuntimeException("Not allow null value of process type.");
        }
        this.listener = listener;
        String httpLink = "http://api.foodapp.example/".concat("search/api?").concat("type=cuisine&id=");
        switch (getType()) {
            case ID:
                httpLink = httpLink.concat(String.valueOf(getId()));
                break;
            case ALL:
                httpLink = httpLink.concat(String.valueOf(0));
                break;
            case LIKE:
                try {
                    // The text goes into the query string, so it is encoded; with UTF-8, "a b"
                    // becomes "a+b". If encoding throws, for example on null text, the request
                    // falls back to the ALL form with id 0.
                    String s = URLEncoder.encode(fChar, "UTF-8");
                    httpLink = "http://api.foodapp.example/".concat("search/api?").concat("type=like&fchar=").concat(s).concat("&id=0");
                } catch (Exception ex) {
                    Log.v(Utils.LOG_TAG, "E " + ex.getMessage());
                    httpLink = "http://api.foodapp.example/".concat("search/api?").concat("type=cuisine&id=0");
                }
                break;
            // RECIPE_ID reaches here, since it needs the overload that takes a recipe id.
            default:
                throw new RuntimeException("Wrong call method at ".concat(getClass().toString()));
        }
        // Every branch that does not throw gets the page appended; for example, type ID with id 7
        // and page 2 ends in id=7&page=2.
        httpLink = httpLink.concat("&page=").concat(String.valueOf(getCurrentPage()));
        loadJsonData(httpLink);
    }

    /**
     * Loads the cuisines for one recipe. The type must be RECIPE_ID, and a positive page is still
     * required and sent. The listener is stored before the type check, so a wrong type replaces it
     * and then throws.
     */
    public void callHttpProcess(OnLoadCompleteListener listener, int recipeId) {
        if (getType() == null || getCurrentPage() <= 0) {
            throw new RuntimeException("Not allow null value of process type at ".concat(getClass().toString()));
        }
        this.listener = listener;
        if (getType() != TYPE_PROCESS.RECIPE_ID) {
            throw new RuntimeException("Only for recipe id function ".concat(getClass().toString()));
        }
        String httpLink = "http://api.foodapp.example/".concat("cuisine/recipe?id=").concat(String.valueOf(recipeId)).concat("&page=").concat(String.valueOf(getCurrentPage()));
        loadJsonData(httpLink);
    }
}
