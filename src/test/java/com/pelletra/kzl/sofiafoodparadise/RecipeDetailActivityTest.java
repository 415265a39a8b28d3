/*
 * Covers RecipeDetailActivity's paged list of a recipe's cuisines. The tests check loading pages
 * on scroll, opening a cuisine, the empty case, asking again for a failed page, and keeping the
 * rows when a refresh can't be parsed. open builds the activity with a Recipe extra, and other
 * test classes reuse it.
 */
package com.pelletra.kzl.sofiafoodparadise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelletra.kzl.sofiafoodparadise.objects.Cuisine;
import com.pelletra.kzl.sofiafoodparadise.objects.Recipe;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecipeDetailActivityTest extends AppTestBase {
    @Test
    public void showsARecipesCuisinesPageByPageAndOpensOne() {
        RecipeDetailActivity detail = open(1, "Noodles");
        assertEquals("Noodles", ((TextView) detail.findViewById(R.id.recipeTitle)).getText().toString());
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // At least 4 because the first page holds four rows; the wait also needs rows laid out
        // before scrolling.
        waitFor("page 1", () -> list.getAdapter().getItemCount() >= 4 && list.getChildCount() > 0);
        list.scrollToPosition(3);
        // Row 3 is the last row of page 1. Reaching it loads page 2, and the total of 6 means this
        // recipe has two cuisines on its second page.
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 6);
        list.scrollToPosition(5);
        waitFor("its last row", () -> list.findViewHolderForAdapterPosition(5) != null);
        // Row 5 is the last of the six rows, the second row of page 2.
        assertEquals("ရှမ်းခေါက်ဆွဲ", texts(list.findViewHolderForAdapterPosition(5).itemView).get(0));

        // The clicked row's cuisine goes to CuisineDetailActivity under
        // Utils.EXTRA_CUISINE_OBJECT, checked here by name.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(CuisineDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ရှမ်းခေါက်ဆွဲ",
                ((Cuisine) opened.getSerializableExtra(Utils.EXTRA_CUISINE_OBJECT)).getName());
    }

    @Test
    public void aRecipeWithoutCuisinesShowsEmpty() {
        RecipeDetailActivity detail = open(4, "Desserts");
        TextView message = detail.findViewById(R.id.txtMessage);
        // Waits for any text to appear, then checks that it is Empty; recipe 4 has no cuisines.
        waitFor("the message", () -> message.getText().length() > 0);
        assertEquals("Empty", message.getText().toString());
    }

    @Test
    public void aListAtItsLastPageLeavesAnotherFreeToPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cuisines = main.findViewById(R.id.recyclerView);
        // Pages the main cuisine list through 4, 8 and 12 rows. After each count, scrolling to the
        // last row asks for the next page.
        for (int count : new int[]{4, 8, 12}) {
            waitFor(count + " cuisines", () -> cuisines.getAdapter().getItemCount() == count);
            cuisines.scrollToPosition(count - 1);
        }
        // This list must still page from 4 to 6 rows, so reaching the end of the cuisine list
        // doesn't stop paging here.
        RecyclerView list = open(1, "Noodles").findViewById(R.id.recyclerView);
        waitFor("page 1", () -> list.getAdapter().getItemCount() >= 4);
        list.scrollToPosition(3);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void aFailedPageIsAskedForAgainOnTheNextScroll() throws Exception {
        RecyclerView list = open(1, "Noodles").findViewById(R.id.recyclerView);
        waitFor("page 1", () -> list.getAdapter().getItemCount() >= 4 && list.getChildCount() > 0);
        failThePageAfterFourThenScrollBackDown(list);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void aRefreshThatFailsToParseKeepsTheRows() throws Exception {
        RecipeDetailActivity detail = open(2, "Salads");
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor("the rows", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        // The body parses as JSON but its cuisine lacks fields the rows need; the three rows
        // already shown must stay.
        pullWhileAnswering(detail, "[{\"result\":[{\"cuisine_id\":2}],\"total_page\":1}]");
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** The recipe's screen, opened as the grid opens it. */
    static RecipeDetailActivity open(int id, String name) {
        // Only the id and name are set; the name becomes the title checked in the first test.
        Recipe recipe = new Recipe();
        recipe.setId(id);
        recipe.setName(name);
        return Robolectric.buildActivity(RecipeDetailActivity.class,
                new Intent().putExtra(Utils.EXTRA_RECIPE_OBJECT, recipe)).setup().get();
    }
}
