/*
 * Drives the cuisine detail screen the way a user reaches it. fromList builds the main screen,
 * waits for its list, taps a row and takes the intent that tap starts; open then builds the detail
 * screen from that intent. The screen's sections appear after a load, so tests wait on sections,
 * which keeps only children of listItemContainer that hold a label view; titles takes each
 * section's first text. Further tests cover a failed load and its retry, a gallery given new photo
 * links, and photo pages surviving a rebuild of the screen.
 */
package com.pelletra.kzl.sofiafoodparadise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelletra.kzl.sofiafoodparadise.objects.Cuisine;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CuisineDetailActivityTest extends AppTestBase {
    @Test
    public void showsTitlePhotosDotsAndSections() {
        CuisineDetailActivity detail = open(fromList(0));
        assertEquals("Mohinga", ((StringLeftToRightAnimationView) detail.findViewById(R.id.cuisineTitle)).getText());
        ViewGroup dots = detail.findViewById(R.id.container_indicator);
        // There is one radio button per photo; clicking the third moves the pager to page 2 and
        // checks that button.
        assertEquals(3, dots.getChildCount());
        dots.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(((RadioButton) dots.getChildAt(2)).isChecked());

        waitFor("the sections", () -> sections(detail).size() == 4);
        // Each ingredient line follows its own bullet text, after the section title.
        assertEquals(Arrays.asList(Utils.TITLE_INGREDIENT, "\uD83C\uDF31", "Catfish 500 g", "\uD83C\uDF31", "Rice noodles 1 kg",
                "\uD83C\uDF31", "Lemongrass 3 stalks"), texts(sections(detail).get(0)));
        assertEquals(Arrays.asList(Utils.TITLE_DESCRIPTION, "Rice noodles in a fish broth with lemongrass."), texts(sections(detail).get(1)));
        // subList(0, 3) checks only the title, the first bullet and the first step.
        assertEquals(Arrays.asList(Utils.TITLE_PROCEDURE, "\uD83D\uDD2A", "Boil the fish."), texts(sections(detail).get(2)).subList(0, 3));
        assertEquals(Arrays.asList(Utils.TITLE_NOTE, "Best eaten in the morning."), texts(sections(detail).get(3)));
    }

    @Test
    public void leavesOutMissingSectionsAndBulletsOnlySeveralLines() {
        // Laphet Thoke: description "null", a one-line procedure.
        CuisineDetailActivity laphet = open(fromList(1));
        waitFor("the sections", () -> sections(laphet).size() == 3);
        assertEquals(Arrays.asList(Utils.TITLE_INGREDIENT, Utils.TITLE_PROCEDURE, Utils.TITLE_NOTE), titles(laphet));
        // A one-line procedure shows no bullet, unlike Mohinga's procedure of several lines.
        assertEquals(Arrays.asList(Utils.TITLE_PROCEDURE, "Mix the tea leaves with the beans and nuts."), texts(sections(laphet).get(1)));

        // The stand-in holds no ingredient list for Nan Gyi Thoke and answers "empty".
        Cuisine nanGyi = new Cuisine();
        nanGyi.setId(5);
        nanGyi.setName("Nan Gyi Thoke");
        nanGyi.setDescription("Thick noodles with chicken curry.");
        nanGyi.setProcedure("Toss the noodles with the curry.");
        nanGyi.setNote("");
        // The empty note drops the Note section, and the photo text "null" leaves no dots, as
        // checked below.
        nanGyi.setPhoto("null");
        CuisineDetailActivity detail = open(new Intent().putExtra(Utils.EXTRA_CUISINE_OBJECT, nanGyi));
        waitFor("the sections", () -> sections(detail).size() == 2);
        assertEquals(Arrays.asList(Utils.TITLE_DESCRIPTION, Utils.TITLE_PROCEDURE), titles(detail));
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.container_indicator)).getChildCount());
    }

    @Test
    public void aFailedLoadShowsItsMessageAndRetryLoadsAgain() throws Exception {
        Intent intent = fromList(0);
        HttpServer bad = answering("not json", new CountDownLatch(0));
        useProxy(bad.getAddress().getPort());
        // The proxy points at the failing server only after fromList has loaded the list from the
        // good API, so only the detail load fails.
        CuisineDetailActivity detail = open(intent);
        TextView message = detail.findViewById(R.id.txtMessage);
        FloatingActionButton retry = detail.findViewById(R.id.fabSync);
        waitFor("the message", () -> message.getVisibility() == View.VISIBLE);
        assertEquals("Retrieve data problem.\nTry again.", message.getText().toString());
        waitFor("the retry button", () -> retry.getVisibility() == View.VISIBLE);
        bad.stop(0);

        useProxy(api.getPort());
        // The proxy is back on the API before the tap, so the retried load succeeds and the
        // message turns INVISIBLE.
        retry.performClick();
        waitFor("the sections", () -> sections(detail).size() == 4);
        assertEquals(View.INVISIBLE, message.getVisibility());
    }

    @Test
    public void newPhotosReplaceThePagesAndDots() {
        CuisineDetailActivity detail = open(fromList(0));
        // A second gallery over the same container; setStrPhotos takes links joined by commas.
        CuisinePhotoViewGallery gallery = new CuisinePhotoViewGallery(detail, detail.findViewById(R.id.container_image_switcher));
        gallery.setStrPhotos(PHOTO + "a.png," + PHOTO + "b.png");
        waitFor("two pages", () -> photoLinks(detail).size() == 2);
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.container_indicator)).getChildCount());

        gallery.setStrPhotos(PHOTO + "c.png");
        // The dots are cleared at once, while the new page is still being waited for.
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.container_indicator)).getChildCount());
        waitFor("the new page", () -> photoLinks(detail).equals(Arrays.asList(PHOTO + "c.png")));
    }

    @Test
    public void photoPagesKeepTheirLinksWhenTheScreenIsBuiltAgain() {
        ActivityController<CuisineDetailActivity> controller = Robolectric.buildActivity(CuisineDetailActivity.class, fromList(0)).setup();
        // recreate destroys the screen and builds it again; the pages must still carry the links
        // they had before.
        controller.recreate();
        waitFor("the pages", () -> !photoLinks(controller.get()).isEmpty());
        assertEquals(Arrays.asList(PHOTO + "mohinga1.png", PHOTO + "mohinga2.png"), photoLinks(controller.get()));
    }

    /**
     * Photo paths fall under /photo/, which AppTestBase.answering leaves out of its request count.
     */
    private static final String PHOTO = "http://api.foodapp.example/photo/";

    /** The links of the photo pages that the screen holds, in page order. */
    private static List<String> photoLinks(CuisineDetailActivity detail) {
        List<String> links = new ArrayList<>();
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            // Only photo pages count; other fragments in the manager are skipped.
            if (fragment instanceof CuisinePhotoFragment) links.add(((CuisinePhotoFragment) fragment).photoLink);
        }
        return links;
    }

    private static List<String> titles(CuisineDetailActivity detail) {
        List<String> titles = new ArrayList<>();
        for (View section : sections(detail)) titles.add(texts(section).get(0));
        return titles;
    }

    private static List<View> sections(CuisineDetailActivity detail) {
        ViewGroup container = detail.findViewById(R.id.listItemContainer);
        List<View> sections = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Children without a label view are not counted as sections.
            if (container.getChildAt(i).findViewById(R.id.txtCuisineLabel) != null) sections.add(container.getChildAt(i));
        }
        return sections;
    }

    /** The intent that a tap on the cuisine list's row starts. */
    static Intent fromList(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // More children than position means the tapped row is laid out and has a view holder.
        waitFor("page 1", () -> list.getChildCount() > position);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Returns the intent the tap started; each call builds a new main screen.
        return shadowOf(main).getNextStartedActivity();
    }

    static CuisineDetailActivity open(Intent intent) {
        // setup moves the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(CuisineDetailActivity.class, intent).setup().get();
    }
}
