/*
 * Fills a detail screen for one cuisine: it requests the cuisine's ingredient list over HTTP, then
 * inserts titled sections for ingredients, description, procedure and note into a container view.
 * The constructor looks up the views, makes the sync button retry, and starts the first request.
 * The listener built in initData parses the reply and sends each outcome through its own
 * onLoadError, which sets the progress bar, message and retry button. addCuisineDataView decides
 * which sections exist, splitData breaks multi-line text into rows, and addView inflates each
 * section at the running index.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelletra.kzl.sofiafoodparadise.objects.AppFactory;
import com.pelletra.kzl.sofiafoodparadise.objects.Cuisine;
import com.pelletra.kzl.sofiafoodparadise.objects.ImpFactory;
import com.pelletra.kzl.sofiafoodparadise.objects.IngredientProcess;
import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CuisineIngredient {

    private FloatingActionButton fabSync;
    private ProgressBar progressBar;
    private ImageView imageMessage;
    private TextView txtMessage;
    private IngredientProcess ingredientProcess;

    /**
     * Stays null until a reply carries "ingredient_list"; when several rows do, the last one read
     * is kept.
     */
    private String ingredientList = null;
    private ViewGroup mContainerView;
    private AppCompatActivity parent;
    private Cuisine cuisine;
    /**
     * Insertion position in mContainerView; each section increments it before addView, so the
     * first section goes in at 0, the second at 1, and so on.
     */
    private int index = -1;

    CuisineIngredient(AppCompatActivity parent, Cuisine cuisine) {
        this.parent = parent;
        this.cuisine = cuisine;

        // The retry button hides itself and repeats initData; it starts hidden and is shown only
        // by the data and connection error cases.
        ingredientProcess = (IngredientProcess) SofiaApp.getInstance().getProcess(parent, SofiaApp.APP_TYPE.INGERDIENT);
        fabSync = (FloatingActionButton) parent.findViewById(R.id.fabSync);
        fabSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabSync.hide();
                initData();
            }
        });
        fabSync.hide();
        progressBar = (ProgressBar) parent.findViewById(R.id.progressBar);
        mContainerView = (ViewGroup) parent.findViewById(R.id.listItemContainer);
        imageMessage = (ImageView) parent.findViewById(R.id.imageMessage);
        txtMessage = (TextView) parent.findViewById(R.id.txtMessage);
        txtMessage.setVisibility(View.INVISIBLE);
        imageMessage.setVisibility(View.INVISIBLE);
        // The views must be looked up before this call, because initData and its listener touch
        // them at once.
        initData();
    }


    private void initData() {
        progressBar.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.INVISIBLE);
        imageMessage.setVisibility(View.INVISIBLE);
        // The id is set on the shared process before each request, so a retry asks for the same
        // cuisine.
        ingredientProcess.setId(cuisine.getId());
        ingredientProcess.callHttpProcess(new AppFactory.OnLoadCompleteListener() {
            @Override
            public void onLoadExecute(JSONArray result) {
                if (result != null) {
                    // An "empty" reply for a cuisine with a positive id still shows its
                    // description, procedure and note, only without ingredients; otherwise the
                    // empty message is shown.
                    if (result.toString().contains("empty")) {
                        if (cuisine.getId() > 0) {
                            onLoadError(ImpFactory.TYPE_ERROR.NO_ERROR);
                            addCuisineDataView();
                        } else {
                            onLoadError(ImpFactory.TYPE_ERROR.EMPTY_DATA);
                        }
                    } else {
                        try {
                            for (int i = 0; i < result.length(); i++) {
                                JSONArray jsonArray = result.getJSONObject(i).getJSONArray("result");
                                for (int y = 0; y < jsonArray.length(); y++) {
                                    JSONObject ingredientJson = jsonArray.getJSONObject(y);
                                    ingredientList = ingredientJson.getString("ingredient_list");
                                }
                            }
                            // A successful parse goes through onLoadError with NO_ERROR, just to
                            // clear the progress bar and message before the sections are added.
                            onLoadError(ImpFactory.TYPE_ERROR.NO_ERROR);
                            addCuisineDataView();
                        } catch (JSONException e) {
                            onLoadError(ImpFactory.TYPE_ERROR.DATA_ERROR);
                        }
                    }
                } else {
                    onLoadError(ImpFactory.TYPE_ERROR.DATA_ERROR);
                }
            }

            @Override
            public void onLoadError(ImpFactory.TYPE_ERROR typeError) {
                // The progress bar is hidden for every outcome; the cases differ only in message,
                // icon and retry button.
                progressBar.setVisibility(View.GONE);
                switch (typeError) {
                    case NO_ERROR:
                        imageMessage.setVisibility(View.INVISIBLE);
                        txtMessage.setVisibility(View.INVISIBLE);
                        fabSync.hide();
                        break;
                    case EMPTY_DATA:
                        imageMessage.setVisibility(View.VISIBLE);
                        txtMessage.setVisibility(View.VISIBLE);
                        // EMPTY_DATA keeps the retry button hidden and its icon unchanged, unlike
                        // the two error cases.
                        txtMessage.setText("No further data.");
                        break;
                    case DATA_ERROR:
                        imageMessage.setImageResource(R.drawable.ic_info_outline_black_24dp);
                        imageMessage.setVisibility(View.VISIBLE);
                        txtMessage.setVisibility(View.VISIBLE);
                        txtMessage.setText("Retrieve data problem.\nTry again.");
                        fabSync.show();
                        break;
                    case CONNECTION_ERROR:
                        imageMessage.setVisibility(View.VISIBLE);
                        txtMessage.setVisibility(View.VISIBLE);
                        imageMessage.setImageResource(R.drawable.ic_no_internet);
                        txtMessage.setText("No internet connection.");
                        fabSync.show();
                        break;
                }
            }
        });
    }


    private void addCuisineDataView() {
        // Ingredients get a bulleted row per line of text, and only when some were received.
        if (ingredientList != null && !TextUtils.isEmpty(ingredientList)) {
            index += 1;
            addView(Utils.TITLE_INGREDIENT, splitData(ingredientList, "[\r\n]"), SofiaApp.convertUnicodeToString("\\uD83C\\uDF31"));
        }

        String strData = cuisine.getDescription();
        // Checked against the literal text "null" too, since these fields can come from org.json's
        // getString, which turns a JSON null into "null".
        if (!TextUtils.isEmpty(strData) && !strData.equals("null")) {
            index += 1;
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(strData);
            addView(Utils.TITLE_DESCRIPTION, arrayList, null);
        }

        strData = cuisine.getProcedure();
        if (!TextUtils.isEmpty(strData) && !strData.equals("null")) {
            index += 1;
            ArrayList<String> stringArrayList = splitData(strData, "[\r\n]");
            // A procedure of a single line shows without a bullet; several lines each get the
            // bullet.
            if (stringArrayList.size() == 1) {
                addView(Utils.TITLE_PROCEDURE, stringArrayList, null);
            } else {
                addView(Utils.TITLE_PROCEDURE, stringArrayList, SofiaApp.convertUnicodeToString("\\ud83d\\udd2a"));
            }
        }

        strData = cuisine.getNote();
        if (!TextUtils.isEmpty(strData) && !strData.equals("null")) {
            index += 1;
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(strData);
            addView(Utils.TITLE_NOTE, arrayList, null);
        }
    }

    /**
     * Splits on each single CR or LF character and drops empty pieces; for example "a\r\nb" splits
     * into "a", "" and "b" and returns ["a", "b"]. The lock is the class object, shared by all
     * instances.
     */
    private ArrayList<String> splitData(String ingredientList, String regX) {
        synchronized (CuisineIngredient.class) {
            String[] strLine = ingredientList.split(regX);
            ArrayList<String> updateLine = new ArrayList<>();
            for (String strValue : strLine) {
                if (!TextUtils.isEmpty(strValue)) updateLine.add(strValue);
            }
            return updateLine;
        }
    }


    /**
     * Builds one section: a title row, then one child row per line, with the bullet hidden when
     * bullet is null.
     */
    private void addView(String title, ArrayList<String> strLines, String bullet) {
        final ViewGroup newView = (ViewGroup) LayoutInflater.from(parent)
                .inflate(R.layout.cuisine_detail_item_row, mContainerView, false);
        TextView txtTitle = (TextView) newView.findViewById(R.id.txtCuisineLabel);
        txtTitle.setTypeface(SofiaApp.getTypefaceZawGyi());
        txtTitle.setText(title);

        ViewGroup parentChildGroup = (ViewGroup) newView.findViewById(R.id.childView);
        int childIndex = 0;
        for (String data : strLines) {
            ViewGroup newChildView = (ViewGroup) LayoutInflater.from(parent)
                    .inflate(R.layout.cuisine_detail_item_child_row, parentChildGroup, false);
            TextView txtChild = (TextView) newChildView.findViewById(R.id.txtBullet);
            if (bullet == null) txtChild.setVisibility(View.GONE);
            else {
                txtChild.setVisibility(View.VISIBLE);
                txtChild.setText(bullet);
            }
            txtChild = (TextView) newChildView.findViewById(R.id.txtCuisineData);
            txtChild.setText(data);
            txtChild.setLineSpacing(0, 1.6f);
            txtChild.setTypeface(SofiaApp.getTypefaceZawGyi());
            // Rows alternate two grey backgrounds by even and odd childIndex, starting from the
            // first row.
            if (childIndex % 2 == 0)
                newChildView.setBackgroundColor(Color.parseColor("#BABABA"));
            else newChildView.setBackgroundColor(Color.parseColor("#CCCCCC"));
            parentChildGroup.addView(newChildView, childIndex);
            childIndex++;
        }
        // The section goes in at the current index, so sections keep the order in which
        // addCuisineDataView adds them.
        mContainerView.addView(newView, index);
    }
}
