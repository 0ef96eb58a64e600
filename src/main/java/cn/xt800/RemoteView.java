/*
 * Displays the remote frame bitmap scaled by an image matrix, scrolls so the cursor stays near the
 * middle, and paints a cursor picture over it. updateFitScale sets fitScale and minScale whenever
 * the image or the view size changes. setScale changes the current scale, clampZoom keeps it in
 * range, and both updateFitScale and clampZoom push their result to the seek bar through
 * RemoteActivity.setZoomProgress. cursorPosition is in remote-image pixels. Touches go to
 * MultiTouchHandler and keys to XTService, and the modifier flags are shared with RemoteActivity.
 */
package cn.xt800;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.xt800.dialog.XTUtils;

public class RemoteView extends ImageView{       
	private final Paint selectionPaint = new Paint();
	private static String TAG = "RemoteView";

	private float minScale = 0.2F;
	private float fitScale = 1.0F;
	float scale = fitScale;
	private final Paint cursorPaint = new Paint();
	/**
	 * 鼠标指针位置
	 */
	public PointF cursorPosition = new PointF(0,0);

	private Bitmap cursorBitmap;
	private Rect imageRect = new Rect();
	private Rect drawingRect = new Rect();
	private final Rect currentRect = new Rect();
	private final Rect tempRect = new Rect();
	/**
	 * Static, so it holds the last scroll applied by any RemoteView; onDraw replaces it when the
	 * scroll changes.
	 */
	static Point scrollOffset = new Point();

	private MultiTouchHandler touchController;
	InputMethodManager inputMethodManager = null;
	public boolean shiftDown = false;
	public boolean ctrlDown = false;
	public boolean altDown = false;
	public boolean winDown = false;
	public boolean specialKeyboardShown = false;


	public RemoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}


	public RemoteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);  
		initView();
	}

	/**
	 * 加载视图
	 */
	private void initView() {
		updateFitScale();

		selectionPaint.setColor(Color.YELLOW);
		selectionPaint.setStrokeWidth(5);
		selectionPaint.setStyle(Paint.Style.STROKE);

		cursorPaint.setColor(Color.RED);

		setFocusable(true);

		touchController = new MultiTouchHandler(RemoteView.this);

		//本地映像
		cursorBitmap = BitmapFactory.decodeResource(XTApplication.getInstance().getResources(), R.drawable.mouse_on);

		inputMethodManager = (InputMethodManager) this.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * 更新缩放比例
	 */
	private void updateFitScale() {
		// fitScale uses only the height ratio, while minScale is the smaller of the two ratios. A
		// 1600x900 image in a 1200x900 view gives relW 0.75 and relH 1.0, so minScale is 0.75 and
		// fitScale is 1.0. Scale and zoom bar are reset only when fitScale changes.
		if ( getDrawable() != null ) 
		{
			BitmapDrawable drawable = (BitmapDrawable) getDrawable();
			imageRect = drawable.getBounds();
			getDrawingRect(drawingRect);
			int imageWidth = imageRect.width();
			int imageHeight = imageRect.height();

			if (( imageWidth > 0 )
					&& (imageHeight  > 0))
			{
				float relW = (float) drawingRect.width() / (float) imageWidth;
				float relH = (float) drawingRect.height() / (float) imageHeight;
				float minRel = Math.min(relW, relH);
				float newFitScale = (float) drawingRect.height() / (float) imageHeight;
				minScale = minRel;

				if ( newFitScale != fitScale ) {
					fitScale = newFitScale;
					setScale(fitScale);
					RemoteActivity ra = XTApplication.getInstance().getRemoteActivity();

					if ( ra != null ) {
						ra.setZoomProgress(fitScale);
					}
				}
			}
		}
	}

	public final void clampZoom() {
		float newScale;

		// Keeps scale at or above minScale and caps it at 2.0 once it is 1.0 or more. With
		// minScale 0.75, 0.5 becomes 0.75, 0.9 stays, and 3.0 becomes 2.0.
		if ( minScale >= scale ) {
			newScale = minScale;
		} else if ( scale < 1.0F ) {
			newScale = Math.max( scale, minScale );
		} else { //1:1-2X
			newScale = Math.min( scale, 2.0F );
		}

		setScale( newScale );
		RemoteActivity ra = XTApplication.getInstance().getRemoteActivity();

		if ( ra != null ) {
			ra.setZoomProgress( newScale );
		}
	}

	public final void setScale(float newScale) {
		// The matrix only scales; panning comes from scrollTo in onDraw.
		if ( scale != newScale ) {
			scale = newScale;
			getDrawingRect(new Rect());
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			this.setImageMatrix(matrix);
		}
	}

	/**
	 * 移动鼠标指针
	 */
	public final void moveCursor(float deltaX, float deltaY) {
		// In relative mode the arguments are an offset added to the cursor; in absolute mode they
		// are the new position. Either way the result is clamped to the image rectangle: from
		// (100, 50), an offset of (-150, 20) gives (0, 70).
		if (!MultiTouchHandler.absoluteMode) {
			deltaX += cursorPosition.x;
			deltaY += cursorPosition.y;
		}

		float x = deltaX < 0 ? 0 : Math.min(imageRect.width(), deltaX);
		float y = deltaY < 0 ? 0 : Math.min(imageRect.height(), deltaY);
		cursorPosition.set(x, y);
	}

	public final void resetModifiers() {
		// With all flags false, the four sends below are all key-ups (0), releasing Shift, Ctrl,
		// Alt and Win on the remote.
		shiftDown = false;
		ctrlDown = false;
		altDown = false;
		winDown = false;
		specialKeyboardShown = false;
		//键码表中100-103依次为Shift、Ctrl、Alt、Win
		XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(100), shiftDown ?
		1 : 0);
		XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(101), ctrlDown ?
		1 : 0);
		XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(102), altDown ?
		1 : 0);
		XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(103), winDown ?
		1 : 0);
	}

	/**
	 * 显示键盘
	 */
	public final void showKeyboard() {
		inputMethodManager.showSoftInput(this,
				InputMethodManager.SHOW_FORCED);
	}

	public final void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		getDrawingRect(currentRect);

		// A change in view size since the last fit recomputes fitScale and minScale.
		if ((currentRect.width() != drawingRect.width())
				|| (currentRect.height() != drawingRect.height()))
		{
			updateFitScale();
		}

		Rect viewRect = new Rect();
		getDrawingRect(viewRect);

		Point scroll = new Point();

		// At minScale there is no pan. Otherwise the scroll puts the scaled cursor in the middle
		// of the view, clamped to 0 through scaled image size minus view size. Cursor (800, 400)
		// at scale 2, in a 1200x900 view with a 1600x900 image, gives 1600-600 = 1000 and 800-450
		// = 350, inside the limits 2000 and 900.
		if ( scale == minScale ) {
			scroll.set( 0, 0 );
		} else {
			scroll.x = (int) (cursorPosition.x * scale);
			scroll.y = (int) (cursorPosition.y * scale);

			scroll.x -= viewRect.width() / 2;
			scroll.y -= viewRect.height() / 2;
			BitmapDrawable drawable = (BitmapDrawable) getDrawable();

			if ( drawable != null ) {
				Rect rect = drawable.getBounds();

				if (( scroll.x < 0 )
						|| ( rect.width() * scale <= viewRect.width() ) )
				{
					scroll.x = 0;
				} else {
					int maxScroll = (int) (rect.width() * scale) - viewRect.width();

					if ( ( scroll.x > maxScroll ) && ( maxScroll > 0 ) ) {
						scroll.x = maxScroll;
					}
				}

				if (( scroll.y < 0) || (rect.height() * scale <= viewRect.height() ) ) {
					scroll.y = 0;
				} else {
					int maxScroll = (int) (rect.height() * scale) - viewRect.height();

					if ( ( scroll.y > maxScroll) && ( maxScroll > 0 ) ) {
						scroll.y = maxScroll;
					}
				}
			}
		}

		//图像小于视图时居中
		if (imageRect.height() * scale < currentRect.height()) {
			// A negative scroll of half the spare space centres the image: a height of 900 at
			// scale 0.75 is 675 in a 900-high view, so scroll.y drops by 112.
			scroll.y = (int) (scroll.y - (currentRect.height() - imageRect.height() * scale) / 2.0F);
		}

		if (imageRect.width() * scale < currentRect.width()) {
			scroll.x = (int) (scroll.x - (currentRect.width() - imageRect.width() * scale) / 2.0F);
		}

		if ((scrollOffset.x != scroll.x) || (scrollOffset.y != scroll.y)) {
			scrollOffset = scroll;
		}

		super.scrollTo(scroll.x, scroll.y);
		// The canvas is already shifted by the scroll, so drawing at the scaled image position
		// puts the cursor over the matching remote pixel.
		canvas.drawBitmap(this.cursorBitmap, cursorPosition.x * scale, cursorPosition.y * scale,null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按住Shift或Alt时键码取负
		if ( event.isShiftPressed() || event.isAltPressed() ) {
			//Shift和Alt键本身不发送
			if ( ( keyCode == KeyEvent.KEYCODE_SHIFT_LEFT ) || ( keyCode == KeyEvent.KEYCODE_ALT_LEFT ) ) {
				return true;
			}

			// The negative code makes the table lookup use its entry for the modified key.
			keyCode = -keyCode;
		}
		// The on-screen Shift adds 100 to letter codes, so KEYCODE_A (29) becomes 129; a code
		// already negated above is outside this range.
		if( keyCode >= KeyEvent.KEYCODE_A && keyCode<=KeyEvent.KEYCODE_Z && shiftDown){
			keyCode += 100;
		}

		// Unmapped keys send nothing, and mapped ones are sent as a down then an up. The
		// unmodified key code still goes to the base class.
		if(XTUtils.keyCodeMap.containsKey(keyCode)){
			XTService.getInstance().sendKeyEvent( XTUtils.keyCodeMap.get(keyCode), 1 );
			XTService.getInstance().sendKeyEvent(XTUtils.keyCodeMap.get(keyCode), 0);
		}
		return super.onKeyDown(event.getKeyCode(), event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every touch is consumed, even when there is no handler.
		if ( touchController != null ) {
			touchController.handleTouch( event );
		}
		return true;
	}

	@Override
	public void postInvalidate(int left, int top, int right, int bottom) {
		// Invalidation is posted to the view's own queue, so it can be requested from any thread.
		post(new ViewInvalidator(this, left, top, right, bottom));
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Each image setter recomputes the fit, since the bounds and ratios depend on the new
		// drawable.
		super.setImageBitmap( bitmap );
		updateFitScale();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable( drawable );
		updateFitScale();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource( resId );
		updateFitScale();
	}
}
