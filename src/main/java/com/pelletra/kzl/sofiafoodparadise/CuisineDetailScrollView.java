/*
 * A scroll view that reports touch and scroll phases to a single OnCustomListener. A touch down
 * calls onTouchDown, and each scroll change goes to onScrollChanged or onScrollEnd, depending on
 * the offset and on the isMove and isUp flags set from touch events.
 */
package com.pelletra.kzl.sofiafoodparadise;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CuisineDetailScrollView extends ScrollView
{
	OnCustomListener listener;
	boolean isMove = false;
	boolean isUp = false;

	public CuisineDetailScrollView(Context context)
	{
		super(context);
		init(context);
	}

	public CuisineDetailScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public CuisineDetailScrollView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {}

	interface OnCustomListener
	{
		void onScrollChanged(CuisineDetailScrollView original, int l, int t, int oldl, int oldt);

		void onScrollEnd();

		void onTouchDown();
	}

	public void onSetCustomListener(OnCustomListener listener)
	{
		this.listener = listener;
	}


	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null)
		{
			// Within 2 pixels of the top, the scroll counts as ongoing only while a drag is active
			// and the finger is down. Otherwise onScrollEnd is sent.
			if (t >= 0 && t <= 2)
			{
				if (isMove && !isUp)
				{
					listener.onScrollChanged(this, l, t, oldl, oldt);
				}
				else
				{
					listener.onScrollEnd();
				}
			}
			else if (t < 0)
			{
				// A negative offset is passed on as its absolute value, so -10 is reported as 10.
				listener.onScrollChanged(this, l, -t, oldl, oldt);
			}
			else
			{
				listener.onScrollChanged(this, l, t, oldl, oldt);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			isUp = false;
			if (listener != null)
			{
				listener.onTouchDown();
			}
		}
		else if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			isUp = true;
			if (getScrollY() <= 0)
			{
				isMove = false;
				// On release at or above the top, isMove is cleared and a zero scroll is fed in.
				// With isUp true, this reaches onScrollEnd.
				onScrollChanged(0, 0, 0, 0);
			}
		}
		else if (ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			isMove = true;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		super.onRestoreInstanceState(state);
	}
}
