/*
 * Gives every item of a RecyclerView the same margin on all four sides. The size is read in pixels
 * from a dimension resource chosen by the enum passed to the constructor.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public enum MARGIN_TYPE {
        FOUR_DP,
        TWO_DP
    }

    public MarginDecoration(Context context, MARGIN_TYPE marginType) {
        switch (marginType) {
            case TWO_DP:
                margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
                break;
            case FOUR_DP:
                margin = context.getResources().getDimensionPixelSize(R.dimen.card_view_margin);
                break;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side gets the full margin, so two neighbouring items end up twice the margin apart.
        outRect.set(margin, margin, margin, margin);
    }
}
