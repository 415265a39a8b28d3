/*
 * Constants shared across the app's screens. Interface fields are implicitly public, static and
 * final, so SOFIA_APP is fetched once, when Utils is first initialized.
 */
package com.pelletra.kzl.sofiafoodparadise;

import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;

public interface Utils {

    String LOG_TAG = "sofia_tag";

    SofiaApp SOFIA_APP = SofiaApp.getInstance();
    String EXTRA_RECIPE_OBJECT = "extra_recipe_object";
    String EXTRA_CUISINE_OBJECT = "extra_cuisine_object";
    String WEB_LINK = "http://foodapp.example/";
    String TITLE_INGREDIENT = "\u1015\u102b\u1040\u1004\u1039\u1015\u1005\u1065\u100a\u1039\u1038\u1019\u103a\u102c\u1038";
    String TITLE_PROCEDURE = "\u103b\u1015\u1004\u1039\u1006\u1004\u1039\u103b\u1015\u1033\u101c\u102f\u1015\u1039\u1015\u1036\u102f";
    String TITLE_DESCRIPTION = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u1021\u101b\u102c";
    String TITLE_NOTE = "\u1019\u103d\u1010\u1039\u1001\u103a\u1000\u1039";

    /**
     * Vibration length in milliseconds for a tap on the favorite star.
     */
    int VIBRATE_VALUE = 20;
}
