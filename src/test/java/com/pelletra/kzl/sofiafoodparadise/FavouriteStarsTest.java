/*
 * Checks that the favourite star adds and removes the stored favourite for cuisines and recipes,
 * both on the list row and in a detail screen's toolbar menu. After each click the test reads
 * DataStoreFormat and the resource id the star's drawable was created from, through Robolectric's
 * shadow. The cuisine detail is opened on the list's first row with CuisineDetailActivityTest
 * helpers, and the recipe detail with RecipeDetailActivityTest.open. State set on one screen is
 * therefore checked on the other.
 */
package com.pelletra.kzl.sofiafoodparadise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreFormat;
import com.pelletra.kzl.sofiafoodparadise.objects.Cuisine;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class FavouriteStarsTest extends AppTestBase {
    @Test
    public void cuisineStarsStoreAndRemoveTheFavourite() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor("page 1", () -> list.getChildCount() > 0);
        // Row 0 is cuisine id 1. The store is checked straight after the click, but the drawable
        // only after a wait, since the row's background changes later.
        star(list).performClick();
        assertEquals(List.of(1), cuisineIds(main));
        waitFor("the gold star", () -> resId(star(list).getBackground()) == R.drawable.style_favorite_state_favorite);
        // A second click on the same row removes the favourite again.
        star(list).performClick();
        assertEquals(List.of(), cuisineIds(main));
        waitFor("the plain star", () -> resId(star(list).getBackground()) == R.drawable.style_favorite_state_normal_light);

        CuisineDetailActivity detail = CuisineDetailActivityTest.open(CuisineDetailActivityTest.fromList(0));
        // The detail opens unstarred because the list clicks above left no favourite. Its plain
        // star is the normal_white resource, not the list's normal_light.
        assertEquals(R.drawable.style_favorite_state_normal_white, menuStar(detail));
        shadowOf(detail).clickMenuItem(R.id.actionMenuFavorite);
        assertEquals(List.of(1), cuisineIds(main));
        assertEquals(R.drawable.style_favorite_state_favorite, menuStar(detail));
        shadowOf(detail).clickMenuItem(R.id.actionMenuFavorite);
        assertEquals(List.of(), cuisineIds(main));
        assertEquals(R.drawable.style_favorite_state_normal_white, menuStar(detail));
    }

    @Test
    public void recipeStarsStoreAndRemoveTheFavourite() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = RecipeFragmentTest.recipeFragment(main).getView().findViewById(R.id.recyclerView);
        waitFor("the recipes", () -> grid.getChildCount() > 0);
        ImageButton gridStar = grid.getChildAt(0).findViewById(R.id.imgButtonFavorite);
        // The grid's star changes its image drawable rather than its background, so this test
        // reads getDrawable where the cuisine test reads getBackground.
        gridStar.performClick();
        waitFor("the gold star", () -> resId(((ImageButton) grid.getChildAt(0).findViewById(R.id.imgButtonFavorite)).getDrawable())
                == R.drawable.style_favorite_state_favorite);
        // The stored recipe has id 1, the same id the detail screen is opened with next.
        assertEquals(1, DataStoreFormat.getInstance(main).getFavoriteRecipe().get(0).getId());

        RecipeDetailActivity detail = RecipeDetailActivityTest.open(1, "Noodles");
        // Already starred on opening, because it reads the store that the grid click just wrote.
        assertEquals(R.drawable.style_favorite_state_favorite, menuStar(detail));
        shadowOf(detail).clickMenuItem(R.id.actionMenuFavorite);
        assertEquals(0, DataStoreFormat.getInstance(main).getFavoriteRecipe().size());
        assertEquals(R.drawable.style_favorite_state_normal_white, menuStar(detail));
        shadowOf(detail).clickMenuItem(R.id.actionMenuFavorite);
        assertEquals(1, DataStoreFormat.getInstance(main).getFavoriteRecipe().size());
    }

    private static View star(RecyclerView list) {
        // Looked up by adapter position 0 rather than child 0, so it follows whichever view holder
        // is bound to the first item.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgButtonFavorite);
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int menuStar(Activity activity) {
        // Idles the main looper first so any icon change posted to the main thread has run before
        // the icon is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return resId(toolbar.getMenu().findItem(R.id.actionMenuFavorite).getIcon());
    }

    private static List<Integer> cuisineIds(Activity activity) {
        List<Integer> ids = new ArrayList<>();
        // Ids are kept in store order, so comparing with List.of(1) also fails if the favourite
        // was stored twice.
        for (Cuisine cuisine : DataStoreFormat.getInstance(activity).getFavoriteCuisine()) {
            ids.add(cuisine.getId());
        }
        return ids;
    }
}
