/*
 * Shows one recipe's cuisines in a paged list loaded from the server, with pull-down refresh, and
 * lets the user star the recipe as a favorite in local storage. onCreate builds the views, then
 * reads the recipe from the launching intent and requests page 1 through the cuisine process.
 * Responses come back to onLoadExecute or onLoadError, which fill the adapter's list and hide the
 * progress view. Scrolling to the end appends the next page behind a temporary loading row, and
 * currentPage, pageCount and isLoadMore tie these callbacks together. The star is rebuilt from the
 * store each time the menu is invalidated.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletra.kzl.sofiafoodparadise.adapters.RecipeDetailAdapter;
import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreFormat;
import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreHelper;
import com.pelletra.kzl.sofiafoodparadise.objects.AppFactory;
import com.pelletra.kzl.sofiafoodparadise.objects.Cuisine;
import com.pelletra.kzl.sofiafoodparadise.objects.CuisineProcess;
import com.pelletra.kzl.sofiafoodparadise.objects.ImpFactory;
import com.pelletra.kzl.sofiafoodparadise.objects.Recipe;
import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeDetailActivity extends AppCompatActivity implements AppFactory.OnLoadCompleteListener, SwipeRefreshLayout.OnRefreshListener {

    private RecipeDetailAdapter recipeDetailAdapter;
    private ArrayList<Cuisine> cuisineArrayList;
    private DisplayFormat displayFormat;
    private Vibrator vibrator;
    private CuisineProcess cuisineProcess;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * pageCount comes from "total_page" in the last response. currentPage is the page most
     * recently requested, or the one before it once a load-more has failed.
     */
    private int pageCount = 0, currentPage = 1, recipe_id = 0;
    /**
     * True from the moment a loading row is added until removeLoadingLayout drops it. While true,
     * further scroll-end events are ignored and the next response is appended instead of replacing
     * the list.
     */
    private boolean isLoadMore = false;
    /**
     * Comes from the launching intent. initFavoriteId refreshes its favorite id from the store,
     * where 0 means the recipe is not stored.
     */
    private Recipe recipe = null;
    /**
     * Mirrors the icon last shown on the star, so a tap deletes or stores the recipe according to
     * what the user sees.
     */
    private boolean isFavorite = false;
    private DataStoreHelper dataStoreHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Set before any menu build, because onCreateOptionsMenu reads the favorites through it.
        dataStoreHelper = DataStoreFormat.getInstance(this);

        // The action bar title is blanked; the recipe name goes to the recipeTitle view instead.
        setTitle("");

        // initGui must run before initData, because the first request's callbacks use the adapter,
        // progress view and refresh layout that initGui creates.
        initGui();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_star, menu);

        final MenuItem mnuFavoriteStar = menu.findItem(R.id.actionMenuFavorite);

        // Re-read from the store on every build, so after a toggle the invalidated menu shows the
        // new state.
        initFavoriteId();

        if (recipe != null && recipe.getFavoriteId() > 0) {
            mnuFavoriteStar.setIcon(R.drawable.style_favorite_state_favorite);
            isFavorite = true;
        } else {
            mnuFavoriteStar.setIcon(R.drawable.style_favorite_state_normal_white);
            isFavorite = false;
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionMenuFavorite:
                vibrator.vibrate(Utils.VIBRATE_VALUE);
                // Either branch changes only the store. invalidateOptionsMenu then rebuilds the
                // menu, and onCreateOptionsMenu re-reads the favorite id to flip the icon and
                // isFavorite.
                if (isFavorite) {
                    if (dataStoreHelper != null && recipe != null && recipe.getFavoriteId() > 0) {
                        dataStoreHelper.delete(recipe.getFavoriteId());
                    }
                } else {
                    if (dataStoreHelper != null && recipe != null && recipe.getFavoriteId() <= 0) {
                        dataStoreHelper.setObject(recipe);
                    }
                }
                invalidateOptionsMenu();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initGui() {

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        displayFormat = new DisplayFormat(
                findViewById(R.id.layoutContainer)
                , coordinatorLayout);

        /*
         * Initialize Pull down refresh layout
         */
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        /*
         * Initialize adapter
         */
        cuisineArrayList = new ArrayList<Cuisine>();
        recipeDetailAdapter = new RecipeDetailAdapter(cuisineArrayList);

        /*
         * Initialize recycler view
         */
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(recipeDetailAdapter);

        recyclerView.setVisibility(View.INVISIBLE);

        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            void onHide() {

            }

            @Override
            void onShow() {

            }

            @Override
            void onLoadMore() {
                if (!isLoadMore) {
                    // currentPage moves on only when the next page is requested, so a refresh
                    // never asks for a page past the last.
                    if (currentPage < pageCount) {
                        // a null item is shown as the loading row
                        cuisineArrayList.add(null);
                        recipeDetailAdapter.notifyItemInserted(cuisineArrayList.size() - 1);
                        isLoadMore = true;

                        // The request goes out after a 1 s delay and reads currentPage only then.
                        // For example, with currentPage 1 and pageCount 3 it asks for page 2,
                        // which onRetrieveCuisineData stores as the new currentPage.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HidingScrollListener.isLoadingError = false;
                                onRetrieveCuisineData(currentPage + 1);
                            }
                        }, 1000);
                    }
                }
            }
        });

    }

    private void initData() {
        SofiaApp sofiaApp = Utils.SOFIA_APP;

        Intent intent = getIntent();
        if (intent != null) {
            recipe = (Recipe) intent.getSerializableExtra(Utils.EXTRA_RECIPE_OBJECT);

            initToolbarTitle(recipe.getName());
            recipe_id = recipe.getId();

            // Without a positive recipe id, cuisineProcess stays null, and every later load,
            // refresh or load-more request is skipped.
            if (recipe_id > 0) {
                cuisineProcess = (CuisineProcess) sofiaApp.getProcess(this, SofiaApp.APP_TYPE.CUISINE);

                onRetrieveCuisineData(1);
            }

            // Rebuilds the menu now that recipe is set, so the star reflects its stored favorite
            // state.
            invalidateOptionsMenu();
        } else {
            Toast.makeText(this, "Data Synchronize Error", Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbarTitle(String recipeName) {
        TextView txtRecipeTitle = (TextView) findViewById(R.id.recipeTitle);
        txtRecipeTitle.setText(recipeName);
        txtRecipeTitle.setTypeface(SofiaApp.getTypefaceZawGyi());
    }

    /**
     * The page argument becomes currentPage before the request; a later refresh reloads that page,
     * and onLoadError steps back from it.
     */
    private void onRetrieveCuisineData(int currentPage) {
        if (cuisineProcess != null) {
            this.currentPage = currentPage;

            cuisineProcess.set(ImpFactory.TYPE_PROCESS.RECIPE_ID);
            cuisineProcess.setPage(currentPage);
            cuisineProcess.callHttpProcess(this, recipe_id);
        }
    }

    /**
     * Matches the recipe against the stored favorites with ArrayList.contains and indexOf, which
     * use Recipe.equals, and copies the stored favorite id. With no match the id is reset to 0.
     */
    private void initFavoriteId() {
        ArrayList<Recipe> favoriteRecipeList = dataStoreHelper.getFavoriteRecipe();

        if (recipe != null) {
            if (favoriteRecipeList.contains(recipe)) {
                Recipe favoriteRecipe = favoriteRecipeList.get(favoriteRecipeList.indexOf(recipe));
                recipe.setFavoriteId(favoriteRecipe.getFavoriteId());
            } else {
                recipe.setFavoriteId(0);
            }
        }

    }

    @Override
    public void onLoadExecute(JSONArray jsonArray) {
        try {
            synchronized (this) {
                // The response is classified by searching its text. "result" means data; otherwise
                // "empty" shows the empty state. With neither, only the spinner and the loading row
                // go.
                if (jsonArray.toString().contains("result")) {
                    ArrayList<Cuisine> tempArray = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        JSONArray jArray = jsonObject.getJSONArray("result");

                        // Each object carries its own result array and total_page. With several
                        // objects their rows are joined and the last total_page wins.
                        pageCount = jsonObject.getInt("total_page");

                        for (int y = 0; y < jArray.length(); y++) {
                            Cuisine cuisine = new Cuisine();
                            JSONObject jObject = jArray.getJSONObject(y);

                            cuisine.setId(jObject.getInt("cuisine_id"));
                            cuisine.setName(jObject.getString("cuisine_name"));
                            cuisine.setPhoto(jObject.getString("cuisine_photo"));
                            cuisine.setDescription(jObject.getString("cuisine_description"));
                            cuisine.setProcedure(jObject.getString("cuisine_procedure"));
                            cuisine.setNote(jObject.getString("cuisine_note"));

                            tempArray.add(cuisine);
                        }
                    }

                    // Items are parsed into tempArray first, so a JSONException partway through
                    // appends no partial page and leaves the shown rows as they were.
                    // A load-more appends after dropping the loading row. Any other load replaces
                    // the list.
                    if (isLoadMore == true) {
                        removeLoadingLayout();
                    } else {
                        cuisineArrayList.clear();
                    }
                    cuisineArrayList.addAll(tempArray);

                    recipeDetailAdapter.notifyDataSetChanged();

                    displayFormat.hideProgressView(ImpFactory.TYPE_ERROR.NO_ERROR);
                } else if (jsonArray.toString().contains("empty")) {
                    displayFormat.hideProgressView(ImpFactory.TYPE_ERROR.EMPTY_DATA);
                }
                // A load-more that brought no rows drops its loading row too, so paging can go on.
                if (isLoadMore == true) {
                    removeLoadingLayout();
                }

                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (JSONException ex) {
            onLoadError(ImpFactory.TYPE_ERROR.DATA_ERROR);
        }
    }

    /**
     * Drops the last list item, which is the null loading row while a load-more runs. It then
     * redraws, clears isLoadMore and resets the static HidingScrollListener.isLoading flag.
     */
    private void removeLoadingLayout() {
        if (cuisineArrayList.size() > 0) {
            cuisineArrayList.remove(cuisineArrayList.size() - 1);
        }
        // After the removal, size() equals the index the removed row had. For example, 11 items
        // with the loading row last leave size 10, which is the removed position.
        recipeDetailAdapter.notifyItemRemoved(cuisineArrayList.size());

        recipeDetailAdapter.notifyDataSetChanged();
        isLoadMore = false;
        HidingScrollListener.isLoading = false;
    }

    /**
     * On a first load or a refresh the list keeps its current rows; only the progress view shows
     * the error.
     */
    @Override
    public void onLoadError(ImpFactory.TYPE_ERROR typeError) {
        swipeRefreshLayout.setRefreshing(false);
        displayFormat.hideProgressView(typeError);
        // A failed load-more steps back a page, so that the user's next scroll asks for it again.
        if (isLoadMore == true) {
            currentPage--;
            HidingScrollListener.isLoadingError = true;
            removeLoadingLayout();
        }
    }

    /**
     * Reloads currentPage rather than page 1. Since isLoadMore is false, the response replaces the
     * whole list with that one page, so after paging to page 3 a refresh leaves only page 3's
     * rows.
     */
    @Override
    public void onRefresh() {
        onRetrieveCuisineData(currentPage);
    }

}
