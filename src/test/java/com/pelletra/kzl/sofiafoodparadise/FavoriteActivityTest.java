/*
 * Drives FavoriteActivity over a DataStoreFormat that is seeded with one cuisine favourite and one
 * recipe favourite before each test. The tests cover newest-first order, selecting rows by their
 * images, deleting the selection from the menu, the select-all text, back handling and opening a
 * cuisine's detail. Deletions are checked in the store as well as in the list. The selectAll
 * helper idles the main looper before reading the checkbox, so text set by posted work is in
 * place.
 */
package com.pelletra.kzl.sofiafoodparadise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelletra.kzl.sofiafoodparadise.datastore.DataStoreFormat;
import com.pelletra.kzl.sofiafoodparadise.objects.Cuisine;
import com.pelletra.kzl.sofiafoodparadise.objects.Favorite;
import com.pelletra.kzl.sofiafoodparadise.objects.Recipe;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class FavoriteActivityTest extends AppTestBase {
    private DataStoreFormat store;

    @Before
    public void storeTwo() {
        store = DataStoreFormat.getInstance(RuntimeEnvironment.getApplication());
        Cuisine cuisine = new Cuisine();
        cuisine.setId(1);
        cuisine.setName("Mohinga");
        cuisine.setProcedure("Boil the fish.");
        cuisine.setPhoto("null");
        store.setObject(cuisine);
        Recipe recipe = new Recipe();
        recipe.setId(2);
        recipe.setName("Salads");
        // Stored second, so the recipe is the newer favourite and appears as row 0 below.
        store.setObject(recipe);
    }

    @Test
    public void selectedFavouritesAreDeleted() {
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView list = favorites.findViewById(R.id.recyclerView);
        waitFor("the rows", () -> list.getChildCount() == 2);
        // Newest first.
        assertEquals(Arrays.asList("Salads"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("Mohinga", "Boil the fish."), texts(list.getChildAt(1)));

        // Tapping a row's image selects it; the assertion that follows waits for that row's done
        // mark to appear.
        list.getChildAt(0).findViewById(R.id.imageRecipe).performClick();
        waitFor("the selection", () -> list.getChildAt(0).findViewById(R.id.imageDoneRecipe).getVisibility() == View.VISIBLE);
        // With one of the two rows picked, the select-all checkbox shows the count, 1, instead of
        // its label.
        assertEquals("1", selectAll(favorites).getText().toString());
        // Only the recipe row is selected, so only the recipe is removed and the Mohinga cuisine
        // stays.
        shadowOf(favorites).clickMenuItem(R.id.actionDelete);

        List<Favorite> left = store.getObject();
        assertEquals(1, left.size());
        assertEquals("Mohinga", left.get(0).getCuisine().getName());
        waitFor("one row", () -> list.getChildCount() == 1);
        assertEquals("Mohinga", texts(list.getChildAt(0)).get(0));
    }

    @Test
    public void selectingAllBackAndOpeningARow() {
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView list = favorites.findViewById(R.id.recyclerView);
        waitFor("the rows", () -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.imageRecipe).performClick();
        list.getChildAt(1).findViewById(R.id.imageCuisine).performClick();
        // With both rows picked, the checkbox reads Select All rather than 2.
        assertEquals("Select All", selectAll(favorites).getText().toString());
        // Tapping the done mark unselects.
        waitFor("the done mark", () -> list.getChildAt(1).findViewById(R.id.imageDoneCuisine).getVisibility() == View.VISIBLE);
        list.getChildAt(1).findViewById(R.id.imageDoneCuisine).performClick();
        assertEquals("1", selectAll(favorites).getText().toString());

        // Back first leaves selection, then closes.
        favorites.onBackPressed();
        // INVISIBLE, not GONE, once selection ends.
        assertEquals(View.INVISIBLE, selectAll(favorites).getVisibility());
        // Every favourite's selected flag is cleared, not only the checkbox hidden.
        for (Favorite favorite : favorites.favoriteAdapter.getFavoriteList()) assertFalse(favorite.isSelected());
        assertFalse(favorites.isFinishing());

        // With selection now off, tapping the cuisine name opens CuisineDetailActivity with that
        // cuisine, id 1, as a serializable extra.
        list.getChildAt(1).findViewById(R.id.btnCuisineName).performClick();
        Intent opened = shadowOf(favorites).getNextStartedActivity();
        assertEquals(CuisineDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, ((Cuisine) opened.getSerializableExtra(Utils.EXTRA_CUISINE_OBJECT)).getId());

        favorites.onBackPressed();
        // With no selection left, a second back finishes the screen.
        assertTrue(favorites.isFinishing());
    }

    @Test
    public void noFavouritesShowEmpty() {
        // Removes both seeded favourites before the screen is built, so it starts with none.
        for (Favorite favorite : store.getObject()) store.delete(favorite);
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals("Empty", ((TextView) favorites.findViewById(R.id.txtMessage)).getText().toString());
    }

    private static CheckBox selectAll(FavoriteActivity favorites) {
        shadowOf(Looper.getMainLooper()).idle();
        return favorites.findViewById(R.id.checkSelectAll);
    }
}
