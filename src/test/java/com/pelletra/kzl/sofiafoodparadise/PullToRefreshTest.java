/*
 * Pulls to refresh on three paged lists: the cuisine list, the recipe grid and one recipe's
 * cuisines. Each must reload and stop its spinner without losing rows or adding duplicates.
 */
package com.pelletra.kzl.sofiafoodparadise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PullToRefreshTest extends AppTestBase {
    @Test
    public void pullingReloadsCuisinesRecipesAndARecipesCuisines() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cuisines = main.findViewById(R.id.recyclerView);
        waitFor("page 1", () -> cuisines.getAdapter().getItemCount() == 4);
        // Scrolling to the last of the four rows asks for page 2, bringing the count to 8.
        cuisines.scrollToPosition(3);
        waitFor("page 2", () -> cuisines.getAdapter().getItemCount() == 8);
        // A pull starts again from page 1.
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeLayout);
        pull(swipe);
        // Back to 4 rather than 12, so the refresh replaced the rows instead of appending page 1.
        // The spinner must also have stopped.
        waitFor("page 1 again", () -> cuisines.getAdapter().getItemCount() == 4 && !swipe.isRefreshing());

        View recipeScreen = RecipeFragmentTest.recipeFragment(main).getView();
        RecyclerView recipes = recipeScreen.findViewById(R.id.recyclerView);
        waitFor("the recipes", () -> recipes.getAdapter().getItemCount() == 4);
        SwipeRefreshLayout recipeSwipe = recipeScreen.findViewById(R.id.swipeLayout);
        pull(recipeSwipe);
        waitFor("the recipes again", () -> !recipeSwipe.isRefreshing());
        // Still 4 after the pull, so the refreshed page replaced the old rows rather than adding
        // to them.
        assertEquals(4, recipes.getAdapter().getItemCount());

        // Its one page is all in view, so the list has also reached its end before the pull.
        RecipeDetailActivity detail = RecipeDetailActivityTest.open(2, "Salads");
        RecyclerView detailList = detail.findViewById(R.id.recyclerView);
        // Three cuisines, fewer than a page of four.
        waitFor("its cuisines", () -> detailList.getChildCount() == 3);
        SwipeRefreshLayout detailSwipe = detail.findViewById(R.id.swipeLayout);
        pull(detailSwipe);
        waitFor("its cuisines again", () -> !detailSwipe.isRefreshing());
        assertEquals(3, detailList.getAdapter().getItemCount());
        // The pull must not make a list that already reached its end report Empty.
        assertFalse(texts(detail.findViewById(R.id.coordinatorLayout)).contains("Empty"));
    }
}
