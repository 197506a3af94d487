package com.cyrelix.adlivo.pager;

import android.view.View;

/** Makes the pages a CarouselLayout shows, one at a time. */
public abstract class ViewPagerAdapter
{
	public abstract int getCount();

	/** Adds the page at position to the collection and returns the object standing for it. */
	public abstract Object instantiateItem(View collection, int position);

	public abstract void destroyItem(View collection, Object view);

	public abstract boolean isViewFromObject(View view, Object object);
}
