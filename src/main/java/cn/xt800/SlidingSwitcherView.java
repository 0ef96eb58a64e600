/*
 * Keeps its state in static fields so SlidingAnimTask and the intro code can drive it. pageIndex
 * names the page to show, and targetMargin turns it into a left margin for currentPage.
 * refreshCurrentPage applies that margin at once, while scrollLeft animates towards it.
 * onSizeChanged fixes every page to the view's width, and dispatchDraw paints the dots over the
 * pages.
 */
package cn.xt800;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The intro's paging view: a horizontal row of pages (its children), each as wide as the view.
 * The first page's left margin shifts the whole row, so moving it by one width shows the next
 * page. A dot per page is drawn at the bottom, the current one filled.
 */
public class SlidingSwitcherView extends LinearLayout
{
	/**
	 * Set by the constructor, so it refers to the last view made; updateDots invalidates it.
	 */
	static SlidingSwitcherView instance;
	public static int pageCount;
	public static int pageIndex;
	/** The first page and its layout params; SlidingAnimTask moves its leftMargin. */
	public static View currentPage;
	public static LinearLayout.LayoutParams pageParams;
	static int pageWidth;

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlidingSwitcherView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		instance = this;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// With no children, currentPage stays null and refreshCurrentPage does nothing.
		pageCount = getChildCount();
		if (pageCount > 0)
		{
			currentPage = getChildAt(0);
			pageParams = (LinearLayout.LayoutParams) currentPage.getLayoutParams();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		pageWidth = w;
		// Posted because the size arrives during layout, so the params change and margin reset run
		// after that pass.
		post(new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < getChildCount(); i++)
				{
					View page = getChildAt(i);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) page.getLayoutParams();
					params.width = pageWidth;
					// Weight 0 stops the layout from stretching pages beyond the fixed width.
					params.weight = 0;
					page.setLayoutParams(params);
				}
				// Reapplies the margin with the new width so the same page stays in view.
				refreshCurrentPage();
			}
		});
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		// Dots have a radius of 4 dp and centres 4 radii apart, so a row of n dots spans (4n - 2)
		// radii. With 3 pages, density 2 (radius 8) and width 480, the first centre is (480 - 80)
		// / 2 + 8 = 208, followed by 240 and 272.
		float radius = getResources().getDisplayMetrics().density * 4;
		float x = (getWidth() - (pageCount * 4 - 2) * radius) / 2 + radius;
		for (int i = 0; i < pageCount; i++)
		{
			dotPaint.setStyle(i == pageIndex ? Paint.Style.FILL : Paint.Style.STROKE);
			// Centres sit 3 radii above the bottom edge.
			canvas.drawCircle(x + i * 4 * radius, getHeight() - 3 * radius, radius, dotPaint);
		}
	}

	/** The left margin that shows the current page. */
	static int targetMargin()
	{
		// A pageIndex past the last page is clamped to it. For example, pageIndex 2 with width 480
		// gives -960.
		return -Math.min(pageIndex, pageCount - 1) * pageWidth;
	}

	/** Slides the row left to the current page. */
	public static void scrollLeft()
	{
		// Each frame moves a tenth of the width, so a page takes about ten frames (a width of 480
		// gives -48). The step is at least 1 pixel, so narrow views still move.
		new SlidingAnimTask().execute(new Integer[] { Integer.valueOf(-Math.max(1, pageWidth / 10)) });
	}

	/** Shows the current page at once. */
	public static void refreshCurrentPage()
	{
		if (currentPage != null)
		{
			pageParams.leftMargin = targetMargin();
			currentPage.setLayoutParams(pageParams);
		}
	}

	public static void updateDots()
	{
		if (instance != null)
		{
			instance.invalidate();
		}
	}

	/** After the last page: closes the intro on the UI thread. */
	public static void finishIntro()
	{
		XTApplication.postToUi(new IntroFinishTask());
	}

	/** True once a margin moving by step has reached the current page. */
	public static boolean reachedTarget(int margin, Integer step)
	{
		// A negative step moves left, so the margin has arrived once it is at or below the target;
		// a positive step, once it is at or above.
		return step.intValue() < 0 ? margin <= targetMargin() : margin >= targetMargin();
	}

	public static int clampMargin(int margin)
	{
		// Returns the target whatever margin is passed in.
		return targetMargin();
	}

	/** Waits one animation frame. */
	public static void waitFrame()
	{
		try
		{
			// About 10 ms per frame; an interrupt only ends the wait early.
			Thread.sleep(10);
		}
		catch (InterruptedException e)
		{
		}
	}
}
