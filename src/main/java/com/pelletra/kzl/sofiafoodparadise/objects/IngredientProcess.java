/*
 * Loads the ingredient list for the id set on the base class and passes the parsed array or an
 * error to the listener given to callHttpProcess.
 */
package com.pelletra.kzl.sofiafoodparadise.objects;

import android.app.Activity;

import org.json.JSONArray;

public class IngredientProcess extends AppFactory {
    private OnLoadCompleteListener listener;

    IngredientProcess(Activity activity) {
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
        this.listener = listener;
        // Only a positive id makes a request. Otherwise DATA_ERROR goes to the listener at once,
        // on the calling thread, without any network access.
        if(getId() > 0){
            String httpLink = "http://api.foodapp.example/".concat("ingredient/api?id=").concat(String.valueOf(getId()));
            loadJsonData(httpLink);
        }else{
            onLoadError(TYPE_ERROR.DATA_ERROR);
        }
    }
}
