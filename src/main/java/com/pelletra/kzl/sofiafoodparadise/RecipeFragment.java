/*
 * Shows recipes fetched from the server in a two-column grid, with pull-down to reload.
 * getNewInstance hands in the coordinator layout and the app singleton. onCreateView builds the
 * grid and progress view, then initRecipe requests page 1 of all recipes through the recipe
 * process. The response reaches onLoadExecute, which rebuilds the list, or onLoadError; both stop
 * the refresh spinner and hide the progress view.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelletra.kzl.sofiafoodparadise.adapters.RecipeGridAdapter;
import com.pelletra.kzl.sofiafoodparadise.objects.AppFactory;
import com.pelletra.kzl.sofiafoodparadise.objects.ImpFactory;
import com.pelletra.kzl.sofiafoodparadise.objects.Recipe;
import com.pelletra.kzl.sofiafoodparadise.objects.RecipeProcess;
import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeFragment extends Fragment implements AppFactory.OnLoadCompleteListener {

    private CoordinatorLayout coordinatorLayout;
    private SofiaApp sofiaApp;

    private ArrayList<Recipe> recipeArrayList;
    private RecipeGridAdapter recipeGridAdapter;

    private DisplayFormat displayFormat;
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * The fields are set directly, not through fragment arguments, so a fragment built with the
     * no-argument constructor has them null. onCreateView falls back to Utils.SOFIA_APP for
     * sofiaApp.
     */
    public static RecipeFragment getNewInstance(CoordinatorLayout coordinatorLayout) {
        RecipeFragment recipeFragment = new RecipeFragment();
        recipeFragment.coordinatorLayout = coordinatorLayout;
        recipeFragment.sofiaApp = Utils.SOFIA_APP;

        return recipeFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recipe_fragment, container, false);

        if (sofiaApp == null) {
            sofiaApp = Utils.SOFIA_APP;
        }

        /*
         * Initialize Pull down to refresh layout
         */
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initRecipe();
            }
        });

        /*
         * Initialize Content on list object and adapter
         */
        recipeArrayList = new ArrayList<Recipe>();
        recipeGridAdapter = new RecipeGridAdapter(recipeArrayList);

        /*
         * Initialize recycler view
         */
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new MarginDecoration(getActivity(), MarginDecoration.MARGIN_TYPE.TWO_DP));
        recyclerView.setAdapter(recipeGridAdapter);

        GridLayoutManager recycler_layout_manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(recycler_layout_manager);

        displayFormat = new DisplayFormat(
                view.findViewById(R.id.layoutContainer)
                , coordinatorLayout);

        // Runs on every view creation, so each new view reloads the grid from page 1.
        initRecipe();

        return view;
    }

    /**
     * The progress view is shown only for loads not started by a pull-down, so it never appears
     * together with the swipe spinner. Every call asks for page 1 of the full list, and no further
     * pages are requested here.
     */
    private void initRecipe() {

        if (!swipeRefreshLayout.isRefreshing()) {
            displayFormat.showProgressView();
        }

        // The process is looked up on each load and given this fragment as its listener.
        RecipeProcess recipeProcess = (RecipeProcess) sofiaApp.getProcess(getActivity(), SofiaApp.APP_TYPE.RECIPE);
        recipeProcess.set(ImpFactory.TYPE_PROCESS.ALL);
        recipeProcess.setPage(1);
        recipeProcess.callHttpProcess(this);

    }

    /**
     * Redraws the grid from the current list without a new request. Before onCreateView has
     * created the adapter it does nothing.
     */
    public void refreshAdapter() {
        if (recipeGridAdapter != null) {
            recipeGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadExecute(JSONArray jsonArray) {
        try {
            synchronized (this) {
                // Each response replaces the whole list. Rows go straight into recipeArrayList,
                // and the adapter is told only after all of them are read.
                recipeArrayList.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    Recipe recipe = new Recipe();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Each array element maps its categorie_id, categorie_name and categorie_photo
                    // fields onto one Recipe.
                    recipe.setId(jsonObject.getInt("categorie_id"));
                    recipe.setName(jsonObject.getString("categorie_name"));
                    recipe.setPhoto(jsonObject.getString("categorie_photo"));

                    recipeArrayList.add(recipe);
                }

                displayFormat.hideProgressView(ImpFactory.TYPE_ERROR.NO_ERROR);
                recipeGridAdapter.notifyDataSetChanged();

                swipeRefreshLayout.setRefreshing(false);
            }

        } catch (JSONException ex) {
            onLoadError(ImpFactory.TYPE_ERROR.DATA_ERROR);
        }
    }

    /**
     * Leaves the current rows in place; only the spinner stops and the progress view shows the
     * error type.
     */
    @Override
    public void onLoadError(ImpFactory.TYPE_ERROR typeError) {
        swipeRefreshLayout.setRefreshing(false);
        displayFormat.hideProgressView(typeError);
    }

}
