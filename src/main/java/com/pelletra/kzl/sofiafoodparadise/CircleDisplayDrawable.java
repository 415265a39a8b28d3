/*
 * Draws a filled grey circle with a bold red number centered on it, placed at the center of
 * another drawable's bounds. setCountNumber must run first: until it stores those bounds and the
 * number text, draw paints nothing.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;

class CircleDisplayDrawable extends Drawable
{
	private Paint paint;
	private TextPaint numberPaint;
	private String strNumber;

	CircleDisplayDrawable(Context context)
	{
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#E0E0E0"));

		numberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		numberPaint.setColor(Color.parseColor("#D50000"));
		numberPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// 14 scaled pixels are converted to pixels with scaledDensity, so the size follows the
		// user's font-size setting.
		numberPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	private Rect rect;

	@Override
	public void draw(@NonNull Canvas canvas)
	{
		if (rect != null)
		{
			float x = rect.centerX();
			float y = rect.centerY();
			float r = 22.0f;
			canvas.drawCircle(x, y, r, paint);
			// Half the text width moves x left to center the number. Ascent is negative, so
			// multiplying it by -0.4 gives a downward shift that brings the glyphs near the
			// circle's vertical center.
			float fixedXOffset = numberPaint.measureText(strNumber) * 0.5f;
			float fixedYOffset = numberPaint.getFontMetrics().ascent * -0.4f;
			canvas.drawText(strNumber, x - fixedXOffset, y + fixedYOffset, numberPaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}

	void setCountNumber(Drawable d, int number)
	{
		rect = d.getBounds();
		strNumber = String.valueOf(number);
		invalidateSelf();
	}
}
