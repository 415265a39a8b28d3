package com.pelletra.kzl.sofiafoodparadise;

import android.content.Context;

/**
 * The support library's divider, under the name FavoriteActivity uses.
 */
class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
    DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
