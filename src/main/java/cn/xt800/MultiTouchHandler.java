/*
 * Translates touches on a RemoteView into remote mouse events sent through XTService. handleTouch
 * tracks raw actions first. One finger moves the cursor, as a trackpad or in absolute mode; a
 * second finger either pinch-zooms or, when lifted quickly, right-clicks; an armed drag holds the
 * primary button. Every event except a second finger going down is then fed to a GestureDetector,
 * whose onScroll moves the cursor or sends wheel steps, while DoubleTapListener handles clicks
 * using these same fields.
 */
package cn.xt800;

import android.graphics.PointF;
import android.os.SystemClock;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 处理多点触摸事件，支持单点拖动和缩放。
 */
public final class MultiTouchHandler implements GestureDetector.OnGestureListener{
  /**
   * Set while a pinch changes the scale. It suppresses the right click and scrolling, and is
   * cleared when the last finger lifts, after clampZoom.
   */
  static boolean zoomed;

  /**
   * When true, touch points become desktop coordinates by adding the scroll offset and dividing by
   * the scale; when false, finger deltas nudge the cursor like a trackpad.
   */
  public static boolean absoluteMode;
  /**
   * downTime and upTime bound a press. DoubleTapListener uses their difference to reject slow
   * taps, and a drag starts only 200 ms after downTime.
   */
  long downTime;
  long upTime;
  /**
   * dragArmed, set by a double tap, lets ACTION_MOVE drag with the primary button held.
   * doubleTapArmed lasts until ACTION_UP only if no drag happened, and there it becomes dragging.
   */
  boolean dragArmed;
  boolean doubleTapArmed;
  boolean dragging;
  boolean moved;
  boolean tapping;
  boolean scrollDone;
  /**
   * Touch mode values for idle, one finger and pinch; touchMode holds one of them.
   */
  final int modeIdle;
  final int modePinch;
  final int modeSingle;
  private long lastMoveTime;
  private long secondFingerDownTime;
  private long lastUpTime;
  int touchMode;
  RemoteView view;
  /**
   * Finger spacing at the last applied zoom step and at the latest move. Their ratio scales the
   * view, and a small difference lets a two-finger scroll act as a wheel.
   */
  float oldDistance;
  float newDistance;
  private GestureDetector detector;
  /**
   * Y of the previous wheel step; it decides the wheel direction.
   */
  private float lastY;

  /**
   * Reference point for relative moves, in screen coordinates in trackpad mode and in desktop
   * coordinates after absolute-mode updates.
   */
  private PointF lastPoint = new PointF(0, 0);

  public MultiTouchHandler(RemoteView view) {
    dragArmed = false;
    doubleTapArmed = false;
    dragging = false;
    moved = false;
    tapping = false;
    scrollDone = false;
    oldDistance = 1.0f;
    newDistance = 1.0f;
    modeIdle = 0;
    modeSingle = 1;
    touchMode = modeIdle;
    modePinch = 2;
    lastY = 0;

    this.view = view;
    // 默认为轨迹板模式
    absoluteMode = false;
    detector = new GestureDetector(this);
    detector.setOnDoubleTapListener(new DoubleTapListener(this));
  }
  /** 两指间距离 */
  private static float spacing(MotionEvent event) {
    // Needs at least two pointers. Points (0,0) and (30,40) give a spacing of 50.
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return FloatMath.sqrt(x * x + y * y);
  }

  /** 触摸事件处理。 */
  public final boolean handleTouch(MotionEvent event) {
    boolean handledByGD = true;
    // Masking removes the pointer index, so POINTER_DOWN and POINTER_UP match whichever finger
    // caused them.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        downTime = SystemClock.uptimeMillis();
        touchMode = modeSingle;
        // Desktop x is (x + scrollOffset.x) / scale; x 100, offset 50 and scale 0.5 give 300. A
        // button-free event then moves the remote cursor there.
        if (absoluteMode) {
          view.moveCursor((event.getX() + RemoteView.scrollOffset.x) / view.scale, (event.getY() + RemoteView.scrollOffset.y) / view.scale);
          lastPoint.set((event.getX() + RemoteView.scrollOffset.x) / view.scale, (event.getY() + RemoteView.scrollOffset.y) / view.scale);
          XTService.pointerFlags = 0;
          XTService.getInstance().sendPointerEvent(
              (int) view.cursorPosition.x, (int) view.cursorPosition.y,
              XTService.pointerFlags);
        }else{
          lastPoint.set(event.getX(), event.getY());
        }
      break;
      case MotionEvent.ACTION_POINTER_UP:
        // Lifting one of two fingers ends a pinch and cancels an armed drag, so the remaining
        // finger takes the single-finger path.
        touchMode = modeIdle;
        dragArmed = false;
        Log.d("XTMultiTouch", "ACTION_POINTER_UP");
      break;
      case MotionEvent.ACTION_UP:
        Log.i("XTMultiTouch", "ACTION_UP");
        upTime = SystemClock.uptimeMillis();
        lastUpTime = SystemClock.uptimeMillis();
        // Right click when there was no drag, no zoom, and the last finger lifted within 100 ms of
        // the second finger landing: second down at 5000 and up at 5080 qualifies. Resetting the
        // times keeps a later lift from repeating it.
        if (!moved && (lastUpTime - secondFingerDownTime) <= 100 && !zoomed) {
          XTService.pointerFlags = (int)(XTService.pointerFlags | XTService.secondaryButtonMask);
          XTService.getInstance().sendPointerEvent((int)view.cursorPosition.x, (int)view.cursorPosition.y, XTService.pointerFlags);
          XTService.pointerFlags = (int)(XTService.pointerFlags & ~XTService.secondaryButtonMask);
          XTService.getInstance().sendPointerEvent((int)view.cursorPosition.x, (int)view.cursorPosition.y, XTService.pointerFlags);
          downTime = 0; // 重置时间
          secondFingerDownTime = 0;
        }
        if (zoomed) {// 缩放时收手指的处理
          zoomed = false;
          view.clampZoom();
        }
        // A finished drag releases the primary button: the event carries 0, and pointerFlags loses
        // the button bit.
        if (moved) {
          XTService.pointerFlags = (int)(XTService.pointerFlags & ~XTService.primaryButtonMask);
          XTService.getInstance().sendPointerEvent((int)view.cursorPosition.x, (int)view.cursorPosition.y, 0);
          moved = false;
          dragArmed = false;
        }
        // This runs before the detector sees the same ACTION_UP, so dragging is already set when
        // DoubleTapListener.onDoubleTapEvent decides whether to send its double click.
        if (doubleTapArmed) {
          dragging = true;
        }
        // In absolute mode the lift moves the cursor to the final point, sends two button-free
        // events and redraws the view.
        if (absoluteMode) {
          view.moveCursor((event.getX() + RemoteView.scrollOffset.x) / view.scale, (event.getY() + RemoteView.scrollOffset.y) / view.scale);
          XTService.pointerFlags = 0;
          XTService.getInstance().sendPointerEvent((int)view.cursorPosition.x, (int)view.cursorPosition.y, XTService.pointerFlags);
          XTService.pointerFlags = (int)(XTService.pointerFlags & ~XTService.primaryButtonMask);
          XTService.getInstance().sendPointerEvent((int)view.cursorPosition.x, (int)view.cursorPosition.y, XTService.pointerFlags);
          view.postInvalidate();
          lastPoint.set((event.getX() + RemoteView.scrollOffset.x) / view.scale, (event.getY() + RemoteView.scrollOffset.y) / view.scale);
        }
      break;
      case MotionEvent.ACTION_MOVE:
        lastMoveTime = SystemClock.uptimeMillis();
        // 移动超过200毫秒默认为拖动
        if (touchMode == modePinch) {
          // 双指滑动，缩放视图
          newDistance = spacing(event);
          // A step applies only when the fingers are over 10 px apart and the spacing changed by
          // more than 20 px. Old 100 and new 150 multiply the scale by 1.5, and 150 becomes the
          // new baseline.
          if (newDistance > 10f && Math.abs(newDistance - oldDistance) > 20) {
            zoomed = true;
            float pinch = newDistance / oldDistance;
            oldDistance = newDistance;
            view.setScale(pinch * view.scale);
          }
        } else {
          // 视为拖动
          if (dragArmed && (lastMoveTime - downTime > 200)) {
            Log.d("XTMultiTouch", "ACTION_MOVE");
            moved = true;
            doubleTapArmed = false;
            view.moveCursor(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
            XTService.pointerFlags = (int)(XTService.pointerFlags | XTService.primaryButtonMask);
            XTService.getInstance().sendPointerEvent((int)view.cursorPosition.x, (int)view.cursorPosition.y, XTService.pointerFlags);
            lastPoint.set(event.getX(), event.getY());
          } else {
            // 绝对定位模式
            if (absoluteMode) {
                view.moveCursor((event.getX() + RemoteView.scrollOffset.x) / view.scale, (event.getY() + RemoteView.scrollOffset.y) / view.scale);
                XTService.pointerFlags = 0;
                XTService.getInstance().sendPointerEvent((int)view.cursorPosition.x, (int)view.cursorPosition.y, XTService.pointerFlags);
                lastPoint.set((event.getX() + RemoteView.scrollOffset.x) / view.scale, (event.getY() + RemoteView.scrollOffset.y) / view.scale);
            }
          }
        }
      break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // These times feed the quick-lift right click in ACTION_UP. lastY is the start point for
        // wheel steps, and a spacing over 10 px switches to pinch mode.
        downTime = SystemClock.uptimeMillis();
        secondFingerDownTime = SystemClock.uptimeMillis();
        lastPoint.set(event.getX(), event.getY());
        lastY = event.getY();
        oldDistance = spacing(event);
        if (oldDistance > 10f) {
          Log.d("Infor", "oldDist" + oldDistance);
          touchMode = modePinch;
        }
        // 第二根手指按下时不交给手势检测器
        return handledByGD;
      default:
      break;
    }
    // handledByGD is always true here, so every other event reaches the detector and its result is
    // returned.
    if (handledByGD) {
      handledByGD = detector.onTouchEvent(event);
    }
    return handledByGD;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    // Runs after handleTouch has handled the same ACTION_DOWN, so lastPoint is reset to screen
    // coordinates even in absolute mode.
    downTime = SystemClock.uptimeMillis();
    lastPoint.set(event.getX(), event.getY());
    return false;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent event) {
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    float x = e2.getX();
    float y = e2.getY();
    if (!zoomed) {
      // With two fingers whose spacing changed by less than 20 px, each scroll callback sends one
      // wheel notch, as a press plus a zero-flag event. The notch is down if Y grew since the last
      // step.
      if (e2.getPointerCount() == 2 &&  Math.abs(newDistance - oldDistance) < 20) {
          if(y > lastY){// 滚轮向下
              XTService.pointerFlags = (int) XTService.wheelDownMask;
              XTService.getInstance().sendPointerEvent((int)view.cursorPosition.x, (int)view.cursorPosition.y, XTService.pointerFlags);
              XTService.getInstance().sendPointerEvent((int)view.cursorPosition.x, (int)view.cursorPosition.y, 0);
          }else{
              XTService.pointerFlags = (int) XTService.wheelUpMask;
              XTService.getInstance().sendPointerEvent((int)view.cursorPosition.x, (int)view.cursorPosition.y, XTService.pointerFlags);
              XTService.getInstance().sendPointerEvent((int)view.cursorPosition.x, (int)view.cursorPosition.y, 0);
          }
          XTService.pointerFlags = 0;
          lastY = y;
          return true;
      }
      // Trackpad mode moves the cursor by the delta since lastPoint. Absolute moves happen in
      // handleTouch, and true is returned even while zoomed.
      if (!absoluteMode) {
        view.moveCursor(x-lastPoint.x, y-lastPoint.y);
        XTService.pointerFlags = 0;
        XTService.getInstance().sendPointerEvent((int)view.cursorPosition.x, (int)view.cursorPosition.y, XTService.pointerFlags);
        view.postInvalidate();
        lastPoint.set(x, y);
      }
    }
    return true;
  }

  @Override
  public void onShowPress(MotionEvent event) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    Log.d("test", "onSingleTapUp");
    return false;
  }

}
