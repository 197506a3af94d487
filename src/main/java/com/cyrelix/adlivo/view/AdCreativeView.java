/*
 * Each child keeps its design box in its tag as a float array: text size, then x, y, width and
 * height. onMeasure scales the width, height and text size into exact child sizes, and onLayout
 * scales x and y into positions. The view itself takes whatever size its parent offers.
 */
package com.cyrelix.adlivo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A banner creative drawn in a fixed design space (for example 640x100): images and texts are
 * placed in design units and scaled with their text sizes to the view's size.
 */
public final class AdCreativeView extends ViewGroup
{
	private final int designWidth;
	private final int designHeight;

	public AdCreativeView(Context context, int designWidth, int designHeight)
	{
		super(context);
		this.designWidth = designWidth;
		this.designHeight = designHeight;
	}

	public final ImageView addImage(Drawable drawable, int x, int y, int width, int height)
	{
		ImageView view = new ImageView(getContext());
		view.setImageDrawable(drawable);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		place(view, 0, x, y, width, height);
		return view;
	}

	public final TextView addText(String text, float textSize, int x, int y, int width, int height)
	{
		TextView view = new TextView(getContext());
		view.setText(text);
		place(view, textSize, x, y, width, height);
		return view;
	}

	private void place(View view, float textSize, int x, int y, int width, int height)
	{
		// An image passes a text size of 0, which onMeasure reads as no text scaling.
		view.setTag(new float[] { textSize, x, y, width, height });
		addView(view);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// With a 640x100 design in a 320x50 view, both scales are 0.5: a 200x60 box measures
		// 100x30 and a text size of 24 becomes 12 px.
		float sx = width / (float) designWidth;
		float sy = height / (float) designHeight;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			float[] box = (float[]) child.getTag();
			// Text scales by the vertical factor only, and a text size of 0 or less keeps the
			// TextView's own size.
			if (child instanceof TextView && box[0] > 0)
			{
				((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, box[0] * sy);
			}
			child.measure(MeasureSpec.makeMeasureSpec((int) (box[3] * sx), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((int) (box[4] * sy), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		float sx = (r - l) / (float) designWidth;
		float sy = (b - t) / (float) designHeight;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			float[] box = (float[]) child.getTag();
			int left = (int) (box[1] * sx);
			int top = (int) (box[2] * sy);
			// Positions are truncated to whole pixels and sizes come from onMeasure, so in the
			// example a box at x 41 lands at 20.
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
