/*
 * Checks the recipe grid tab: four recipes in two columns in a fixed order, and a tap that opens
 * RecipeDetailActivity with that recipe. recipeFragment finds the tab's fragment among those held
 * by the activity's support FragmentManager. Other tests use it to reach the grid.
 */
package com.pelletra.kzl.sofiafoodparadise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelletra.kzl.sofiafoodparadise.objects.Recipe;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecipeFragmentTest extends AppTestBase {
    @Test
    public void gridShowsAllRecipesInTwoColumnsAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = recipeFragment(main).getView().findViewById(R.id.recyclerView);
        // Four children means every recipe is laid out.
        waitFor("the recipes", () -> grid.getChildCount() == 4);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Noodles", texts(grid.getChildAt(0)).get(0));
        assertEquals("Desserts", texts(grid.getChildAt(3)).get(0));

        // Child 1 is the second recipe, Salads.
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Salads", ((Recipe) opened.getSerializableExtra(Utils.EXTRA_RECIPE_OBJECT)).getName());
    }

    static RecipeFragment recipeFragment(MainActivity main) {
        // The recipe tab is never selected here, yet its fragment is expected among those already
        // created.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecipeFragment) return (RecipeFragment) fragment;
        }
        // An AssertionError makes a missing tab fail the calling test rather than return null.
        throw new AssertionError("no recipe tab");
    }
}
