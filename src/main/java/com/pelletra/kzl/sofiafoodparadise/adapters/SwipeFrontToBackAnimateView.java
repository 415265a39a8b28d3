/*
 * Flips a row from its front face to its back face. The front turns out and the back turns in
 * together, driven by the card_flip_left animators. When the out animation ends, the front is
 * hidden, the back is shown and the row takes the selected colour.
 */
package com.pelletra.kzl.sofiafoodparadise.adapters;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.pelletra.kzl.sofiafoodparadise.R;

class SwipeFrontToBackAnimateView implements Animator.AnimatorListener {

    private View front, back, itemView;

    /**
     * FavoriteBinder passes the photo as front and the check image as back.
     */
    SwipeFrontToBackAnimateView(Context context, View front, View back, View itemView) {
        this.front = front;
        this.back = back;
        this.itemView = itemView;

        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_left_out);
        anim.setTarget(front);
        anim.start();

        AnimatorSet animIn = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.card_flip_left_in);
        animIn.setTarget(back);
        animIn.start();

        // Only the out animation is observed, and its end triggers the final visibility and colour
        // change.
        anim.addListener(this);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        front.setVisibility(View.INVISIBLE);
        back.setVisibility(View.VISIBLE);
        this.itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.colorSelected));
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
