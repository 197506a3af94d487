/*
 * Keeps one live page: each turn destroys the previous page through the adapter before it
 * instantiates the new one at a wrapped position.
 */
package com.cyrelix.adlivo.pager;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** Shows one page of its adapter at a time; a swipe, or showNext, turns to the next page in a ring. */
public final class CarouselLayout extends FrameLayout
{
	private ViewPagerAdapter adapter = null;
	private Object page = null;
	private int position = 0;
	private float downX = 0;

	public CarouselLayout(Context context)
	{
		super(context);
	}

	public final void setAdapter(ViewPagerAdapter adapter)
	{
		this.adapter = adapter;
		setCurrentItem(0);
	}

	public final void setCurrentItem(int item)
	{
		if (adapter == null || adapter.getCount() <= 0)
		{
			return;
		}
		if (page != null)
		{
			adapter.destroyItem(this, page);
		}
		// Wraps any index into range, negatives included: with 3 pages, -1 gives 2 and 3 gives 0.
		position = (item % adapter.getCount() + adapter.getCount()) % adapter.getCount();
		page = adapter.instantiateItem(this, position);
	}

	public final void showNext()
	{
		setCurrentItem(position + 1);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			downX = event.getX();
		}
		else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > getWidth() / 8)
		{
			// A release more than an eighth of the width from the press turns the page, for
			// example more than 100 px on an 800 px view. A leftward swipe goes forward and a
			// rightward one goes back.
			setCurrentItem(event.getX() < downX ? position + 1 : position - 1);
		}
		return true;
	}
}
