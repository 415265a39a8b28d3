/*
 * Base for the network loaders. It holds the request settings each subclass reads (process type,
 * id and page) and fetches one URL as a JSON array on a background task. A subclass builds the URL
 * in callHttpProcess and calls loadJsonData. The parsed array comes back through onLoadDone, and a
 * failure comes back through onLoadError with a TYPE_ERROR. While a request runs, the object is
 * registered as a connectivity listener, so losing the network reports a connection error.
 * Settings must be made before callHttpProcess, because the subclasses read them while building
 * the URL.
 */
package com.pelletra.kzl.sofiafoodparadise.objects;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class AppFactory implements ImpFactory, ConnectivityReceiver.ConnectivityReceiverListener {
    private Activity activity;
    private TYPE_PROCESS type;
    /**
     * 0 means no id has been set. IngredientProcess treats any id that is not above zero as an
     * error.
     */
    private int id = 0;
    /**
     * Starts at 0. CuisineProcess and RecipeProcess refuse to run while it is zero or below, so
     * setPage must be called with a positive value first.
     */
    private int page;

    AppFactory(Activity activity) {
        this.activity = activity;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void set(TYPE_PROCESS type) {
        this.type = type;
    }

    public void set(TYPE_PROCESS type, int id) {
        this.type = type;
        this.id = id;
    }

    TYPE_PROCESS getType() {
        return type;
    }

    public int getCurrentPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Checks the activity and then connectivity before starting the task. If either check fails,
     * the error is reported synchronously on the caller's thread and no request is made.
     * Registering before execute lets a connection drop during the download report
     * CONNECTION_ERROR; onPostExecute unregisters.
     */
    void loadJsonData(String httpLink) {
        if (activity != null) {
            if (ConnectivityReceiver.isConnected(activity)) {
                ConnectivityReceiver.listeners.add(this);
                new LoadJsonTask().execute(httpLink);
            } else {
                onLoadError(TYPE_ERROR.CONNECTION_ERROR);
            }
        } else {
            onLoadError(TYPE_ERROR.NULL_PARENT);
        }
    }

    /**
     * Called on connectivity changes while registered. A drop reports CONNECTION_ERROR but does
     * not cancel the running task, whose result is still delivered through onPostExecute.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected)
            onLoadError(TYPE_ERROR.CONNECTION_ERROR);
    }

    protected abstract void onLoadDone(JSONArray result);

    protected abstract void onLoadError(TYPE_ERROR typeError);

    protected abstract void callHttpProcess(OnLoadCompleteListener listener);

    public interface OnLoadCompleteListener {
        void onLoadExecute(JSONArray result);

        void onLoadError(TYPE_ERROR typeError);
    }

    /**
     * Downloads one URL off the main thread and parses the whole body as a JSON array. The Boolean
     * result tells onPostExecute, on the main thread, whether resultJsonArray holds a usable
     * value.
     */
    private class LoadJsonTask extends AsyncTask<String, String, Boolean> {
        private JSONArray resultJsonArray = null;

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean isDone = true;
            HttpURLConnection urlConnection = null;
            String parameter = params[0];
            try {
                URL url = new URL(parameter);
                urlConnection = (HttpURLConnection) url.openConnection();
                // getInputStream throws an IOException for a failed connection or an HTTP error
                // status, which ends as a false result.
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                String result = readStream(in);
                // Convert the String to a JSONArray
                if (result != null) {
                    // A body that is valid JSON but not an array, such as an object, throws
                    // JSONException and also becomes a false result.
                    resultJsonArray = new JSONArray(result);
                } else {
                    isDone = false;
                }
            } catch (JSONException | IOException ex) {
                isDone = false;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return isDone;
        }

        /**
         * Joins the lines without their line breaks, which leaves JSON parsing unaffected. Returns
         * null on a read error, which doInBackground treats as failure.
         */
        private String readStream(InputStream in) {
            BufferedReader reader;
            StringBuilder result;
            String line;
            String resultStr = null;
            try {
                reader = new BufferedReader(new InputStreamReader(in));
                result = new StringBuilder();
                while ((line = reader.readLine()) != null)
                    result.append(line);
                reader.close();
                resultStr = result.toString();
            } catch (IOException ex) {
            }
            return resultStr;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Unregisters first, so later connectivity changes no longer reach this loader. Any
            // failure, whether network or parse, is reported as DATA_ERROR.
            ConnectivityReceiver.listeners.remove(AppFactory.this);
            if (aBoolean) {
                onLoadDone(resultJsonArray);
            } else {
                onLoadError(TYPE_ERROR.DATA_ERROR);
            }
        }
    }
}
