/*
 * Holds a view and a rectangle, so code off the UI thread can post it there; invalidate with a
 * rectangle is meant to be called on the UI thread.
 */
package cn.xt800;

import android.view.View;

/**
 * Invalidates one region of a view on the thread that runs it.
 */
final class ViewInvalidator implements Runnable
{
	private final View view;
	private final int left;
	private final int top;
	private final int right;
	private final int bottom;

	ViewInvalidator(View view, int left, int top, int right, int bottom)
	{
		this.view = view;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	public final void run()
	{
		// Marks only the rectangle from left, top to right, bottom (in the view's own coordinates)
		// as dirty, so just that part is drawn again.
		view.invalidate(left, top, right, bottom);
	}
}
