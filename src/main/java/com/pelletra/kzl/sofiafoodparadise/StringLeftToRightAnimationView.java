/*
 * Draws a single line of text, centered vertically, and scrolls it leftward as a marquee when it
 * is wider than the view. The first frame shows the text at the left edge for 4 s. onDraw then
 * shifts it 100 px per second, scheduling its own next frame until the text has moved far enough
 * or 10 s pass, and then starts over. setText, setTextColor and touches change the paint color,
 * which the next frame uses.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;

public class StringLeftToRightAnimationView extends View {

    TextPaint textPaint;
    String defaultString;
    String strValue = "";
    boolean isUpdate = false, isFirst = true, isChangeTextColor = false;
    /**
     * The frame delay is 1000 / 70, which integer division makes 14 ms.
     */
    int framesPerSecond = 70;
    /**
     * Longest scroll in milliseconds before the text jumps back to the start; startTime marks when
     * the current scroll began.
     */
    long animationDuration = 10000, startTime;


    public StringLeftToRightAnimationView(Context context) {
        super(context);
        init(context);
    }

    public StringLeftToRightAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StringLeftToRightAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        SofiaApp.setTypefaceContext(context);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(SofiaApp.getTypefaceZawGyi());
        // Paint text size is in pixels, taken as-is from the integer resource.
        textPaint.setTextSize(context.getResources().getInteger(R.integer.defaultTextSize));

        defaultString = context.getString(R.string.strLoading);
        strValue = defaultString;

        startTime = System.currentTimeMillis();

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        float textOffsetX;
        float textOffsetY;
        float startY;
        // The color is chosen only on the first frame after setText: the loading string is red,
        // and other text is star_dark unless setTextColor has set a color.
        if (isUpdate == true) {
            if (strValue.equals(defaultString) == true) {
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorRed900));
            } else {
                if (isChangeTextColor == false) {
                    textPaint.setColor(ContextCompat.getColor(getContext(), R.color.star_dark));
                }
            }

            isUpdate = false;
        }

        // The baseline sits 40% of the ascent below the middle. For example, a 100 px tall view
        // with ascent -30 draws at 50 + 12 = 62.
        startY = Math.round(canvas.getHeight() * 0.5f);

        textOffsetX = textPaint.measureText(strValue);
        textOffsetY = textPaint.getFontMetrics().ascent;
        textOffsetY *= -0.4f;

        if (textOffsetX > canvas.getWidth()) {
            if (isFirst == true) {
                canvas.drawText(strValue, 0, startY + textOffsetY, textPaint);
                isFirst = false;
                postInvalidateDelayed(4000);
                startTime = System.currentTimeMillis() + 4000;
            } else {
                // Not below 0, so a redraw during the 4 s hold keeps the text at its start.
                long currentTime = Math.max(0, System.currentTimeMillis() - startTime);

                // The text moves at 100 px per second, so 2500 ms into the scroll it is shifted
                // 250 px left.
                long moveBy = currentTime * 100 / 1000;

                moveBy = moveBy * -1;

                canvas.drawText(strValue, moveBy, startY + textOffsetY, textPaint);

                // Stops once the shift reaches 1.25 times the text width or the 10 s cap. Text 500
                // px wide stops after 625 px, at about 6.25 s, while 1200 px of text hits the cap
                // after 1000 px.
                if (currentTime < animationDuration && (moveBy * -1) * 0.8 < textOffsetX) {
                    postInvalidateDelayed(1000 / framesPerSecond);
                } else {
                    // Resetting isFirst makes the next frame redraw at the left edge and hold for
                    // another 4 s.
                    isFirst = true;
                    startTime = System.currentTimeMillis();

                    postInvalidate();
                }
            }

        } else {
            canvas.drawText(strValue, 0, startY + textOffsetY, textPaint);
        }

    }


    public void setText(String mStrValue) {
        isUpdate = true;
        strValue = mStrValue == null ? "" : mStrValue;
        invalidate();
    }


    public void setTextSize(float mTextSize) {
        textPaint.setTextSize(mTextSize);
        invalidate();
    }


    /**
     * Passing false leaves the current typeface unchanged.
     */
    public void setBold(boolean isBold) {
        if (isBold == true) {
            textPaint.setTypeface(Typeface.create(SofiaApp.getTypefaceZawGyi(), Typeface.BOLD));
            invalidate();
        }
    }


    public void setTextColor(int mColor) {
        isChangeTextColor = true;
        textPaint.setColor(mColor);
        invalidate();
    }

    public String getText() {
        return strValue;
    }

    /**
     * The text is gold while pressed and star_dark afterward, which replaces any color given
     * through setTextColor.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorTextGold));
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.star_dark));
                invalidate();
                break;
        }

        return super.onTouchEvent(event);
    }
}
