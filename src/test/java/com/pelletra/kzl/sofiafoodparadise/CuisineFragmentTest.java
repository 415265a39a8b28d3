/*
 * Tests the cuisine list on the main screen. Each test starts from a first page of four rows. row
 * and letter scroll the cuisine list or the alphabet strip to a position and wait until its view
 * holder exists. The tests cover row texts, paging by scrolling to the last row, filtering by
 * letter with a toast when nothing matches, and a failed page being asked for again.
 */
package com.pelletra.kzl.sofiafoodparadise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class CuisineFragmentTest extends AppTestBase {
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recyclerView);
        // childCount > 0 waits for the rows to be laid out, not only counted.
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
    }

    @Test
    public void rowsShowNameTextRecipesAndStar() throws Exception {
        assertEquals(Arrays.asList("Mohinga", "Rice noodles in a fish broth with lemongrass.", "Noodles"), texts(row(0)));
        // A "null" description gives way to the procedure.
        assertEquals(Arrays.asList("Laphet Thoke", "Mix the tea leaves with the beans and nuts.", "Salads"), texts(row(1)));
        assertEquals(View.GONE, row(0).findViewById(R.id.txtNew).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imgButtonFavorite).getVisibility());
    }

    @Test
    public void scrollingAppendsPagesUpToTheLast() throws Exception {
        // Scrolling to the last row asks for the next page of four, so 4 rows become 8, then 12.
        for (int count : new int[]{8, 12}) {
            row(list.getAdapter().getItemCount() - 1);
            waitFor(count + " rows", () -> list.getAdapter().getItemCount() == count);
        }
        assertEquals("ရှမ်းခေါက်ဆွဲ", texts(row(11)).get(0));
        // Past total_page no loading row is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds of looper time the count has not grown, so no page past the last was
        // asked for.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void lettersFilterTheListOrToastAndGoBack() throws Exception {
        // A letter that finds nothing from "All" goes back to all cuisines, and paging goes on with them.
        letter(5).performClick();
        waitFor("the toast", () -> ShadowToast.shownToastCount() == 1);
        assertTrue(letter(0).isPressed());
        // Row 3 is the last of four, so reaching it loads page 2 of all cuisines, giving 8 rows.
        row(3);
        waitFor("page 2 of all", () -> list.getAdapter().getItemCount() == 8);
        // Scrolls back to the top before the next filter.
        row(0);

        letter(1).performClick();
        waitFor("Latin names", () -> texts(row(2)).contains("Ohn No Khao Swe"));
        // The next page is asked for as "az", as the first was.
        assertEquals("Shan Noodles", texts(row(3)).get(0));
        // Page 2 of this filter adds three rows to the first four.
        waitFor("page 2 of A-Z", () -> list.getAdapter().getItemCount() == 7);

        letter(26).performClick();
        // childCount 2 makes sure both filtered rows are laid out before row 0 is read.
        waitFor("names under ma", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("မုန့်ဟင်းခါး", texts(row(0)).get(0));

        letter(5).performClick();
        waitFor("the toast", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Record not found for ဃ", ShadowToast.getTextOfLatestToast());
        // A letter that finds nothing while another letter is chosen keeps that letter's two rows
        // and its pressed button.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(letter(26).isPressed());
        assertFalse(letter(5).isPressed());
    }

    @Test
    public void aFailedPageIsAskedForAgainOnTheNextScroll() throws Exception {
        failThePageAfterFourThenScrollBackDown(list);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 8);
        // Row 4 is the first row of page 2.
        assertEquals("Shan Noodles", texts(row(4)).get(0));
    }

    /** The list's row at position, scrolled into view. */
    private View row(int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The alphabet strip's button at position, scrolled into view. */
    private View letter(int position) {
        RecyclerView alphabet = main.findViewById(R.id.recyclerViewAlphabet);
        alphabet.scrollToPosition(position);
        waitFor("letter " + position, () -> alphabet.findViewHolderForAdapterPosition(position) != null);
        return alphabet.findViewHolderForAdapterPosition(position).itemView;
    }
}
