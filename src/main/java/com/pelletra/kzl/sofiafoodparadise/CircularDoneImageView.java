/*
 * An image view that paints a filled circle the width of the view, with a bold text mark centered
 * on it, before the base ImageView draws its image. Every constructor runs init, which sets
 * software rendering, the default circle color and the text paint. setCircleColor changes the
 * circle color and requests a redraw.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelletra.kzl.sofiafoodparadise.objects.SofiaApp;

public class CircularDoneImageView extends ImageView
{
	private TextPaint numberPaint;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircularDoneImageView(Context context)
	{
		super(context);
		init();
	}

	public CircularDoneImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CircularDoneImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init()
	{
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		setCircleColor(R.color.colorBackgroundDonCircle);
		numberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		numberPaint.setColor(ContextCompat.getColor(getContext(), R.color.appTextSecondaryColorPinkDark));
		numberPaint.setTypeface(Typeface.DEFAULT_BOLD);
		numberPaint.setTextSize(32 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// This returns before super.onDraw, so in the layout editor neither the circle nor the
		// image is drawn.
		if (isInEditMode())
		{
			return;
		}

		float x = Math.round(canvas.getWidth() * 0.5f);
		float y = Math.round(canvas.getHeight() * 0.5f);
		// The radius is half the canvas width. For a 96-pixel-wide canvas, the circle sits at x 48
		// with radius 48 and touches both side edges.
		float r = x;
		canvas.drawCircle(x, y, r, paint);
		String strDone = SofiaApp.convertUnicodeToString("\\u2713");
		float fixedXOffset = numberPaint.measureText(strDone) * 0.5f;
		float fixedYOffset = numberPaint.getFontMetrics().ascent * -0.25f;
		canvas.drawText(strDone, x - fixedXOffset, y + fixedYOffset, numberPaint);
		// Called last, so the image is painted over the circle and the mark.
		super.onDraw(canvas);
	}

	public void setCircleColor(@ColorRes int color)
	{
		paint.setColor(ContextCompat.getColor(getContext(), color));
		invalidate();
	}
}
