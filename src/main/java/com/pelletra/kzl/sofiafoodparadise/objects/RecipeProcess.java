/*
 * Builds the recipe search URL from the type, id and page set on the base class, loads it, and
 * keeps the listener that gets the result or the error.
 */
package com.pelletra.kzl.sofiafoodparadise.objects;

import android.app.Activity;

import org.json.JSONArray;

public class RecipeProcess extends AppFactory {
    private OnLoadCompleteListener listener;

    RecipeProcess(Activity activity) {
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
        listener.onLoadError(typeError);
    }

    @Override
    public void callHttpProcess(OnLoadCompleteListener listener) {
        // A type and a positive page are required before the listener is stored or any request is
        // made.
        if (getType() == null || getCurrentPage() <= 0) {
            throw new RuntimeException("Not allow null value of process type.");
        }
        this.listener = listener;
        String httpLink = "http://api.foodapp.example/".concat("search/api?").concat("type=recipe&id=");
        // Only ID and ALL append an id. LIKE and RECIPE_ID fall through, so the URL keeps an empty
        // id value before the page is added.
        switch (getType()) {
            case ID:
                httpLink = httpLink.concat(String.valueOf(getId()));
                break;
            case ALL:
                httpLink = httpLink.concat(String.valueOf(0));
                break;
        }
        httpLink = httpLink.concat("&page=").concat(String.valueOf(getCurrentPage()));
        loadJsonData(httpLink);
    }
}
