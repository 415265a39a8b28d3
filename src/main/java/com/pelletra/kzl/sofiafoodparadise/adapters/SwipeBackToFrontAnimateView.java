/*
 * Flips a row from its back face to its front face. The back view turns out and the front view
 * turns in at the same time, driven by the card_flip_right animators. When the out animation ends,
 * the back is hidden, the front is shown and the row background turns light pink.
 */
package com.pelletra.kzl.sofiafoodparadise.adapters;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.pelletra.kzl.sofiafoodparadise.R;

class SwipeBackToFrontAnimateView implements Animator.AnimatorListener{

    private View front, back, itemView;

    /**
     * The argument order is back, then front. FavoriteBinder passes the check image as back and
     * the photo as front.
     */
    SwipeBackToFrontAnimateView(Context context, View back, View front, View itemView) {
        this.front = front;
        this.back = back;
        this.itemView = itemView;

        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_right_out);
        anim.setTarget(back);
        anim.start();
        // Only the out animation is observed, and its end triggers the final visibility and colour
        // change.
        anim.addListener(this);

        AnimatorSet animIn = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_right_in);
        animIn.setTarget(front);
        animIn.start();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        back.setVisibility(View.INVISIBLE);
        front.setVisibility(View.VISIBLE);
        this.itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.content_light_pink));
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // do nothing
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // do nothing
    }
}
