/*
 * Opens the about screen and checks its text and that the text has a typeface. It then taps each
 * of the two images and checks the view intent that each tap starts.
 */
package com.pelletra.kzl.sofiafoodparadise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTestBase {
    @Test
    public void showsTheTextAndOpensBothPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView txtAbout = about.findViewById(R.id.txtAbout);
        assertEquals(about.getString(R.string.about_text), txtAbout.getText().toString());
        assertNotNull(txtAbout.getTypeface());

        about.findViewById(R.id.imgFacebook).performClick();
        // getNextStartedActivity takes intents in start order, so each one is read right after its
        // own click.
        Intent facebook = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/ExamplePage/", facebook.getDataString());

        about.findViewById(R.id.imgBlogger).performClick();
        assertEquals("http://blog.example", shadowOf(about).getNextStartedActivity().getDataString());
    }
}
