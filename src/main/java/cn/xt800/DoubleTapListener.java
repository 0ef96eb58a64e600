/*
 * Turns double taps and confirmed single taps into remote mouse clicks for a MultiTouchHandler,
 * sharing its timing and drag flags. A double tap only arms those flags. The double click is sent
 * later from onDoubleTapEvent, once the handler's ACTION_UP has set dragging. A short single tap
 * clicks at the current cursor position.
 */
package cn.xt800;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
  final MultiTouchHandler owner;

  DoubleTapListener(final MultiTouchHandler owner) {
    super();
    this.owner = owner;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    // Arming both flags lets the handler's ACTION_MOVE start a drag, and lets its ACTION_UP set
    // dragging when no drag happened.
    owner.dragArmed = true;
    owner.doubleTapArmed = true;
    return false;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e) {
    Log.d("test", "onDoubleTapEvent");
    if (owner.dragging) {
      // Sends press, release, press, release of the primary button at the cursor, which is a
      // double click. It then clears all three flags so the sequence is sent only once.
      XTService.pointerFlags = (int)(XTService.pointerFlags | XTService.primaryButtonMask);
      XTService.getInstance().sendPointerEvent((int)owner.view.cursorPosition.x, (int)owner.view.cursorPosition.y, XTService.pointerFlags);
      XTService.pointerFlags = (int)(XTService.pointerFlags & ~XTService.primaryButtonMask);
      XTService.getInstance().sendPointerEvent((int)owner.view.cursorPosition.x, (int)owner.view.cursorPosition.y, XTService.pointerFlags);
      XTService.pointerFlags = (int)(XTService.pointerFlags | XTService.primaryButtonMask);
      XTService.getInstance().sendPointerEvent((int)owner.view.cursorPosition.x, (int)owner.view.cursorPosition.y, XTService.pointerFlags);
      XTService.pointerFlags = (int)(XTService.pointerFlags & ~XTService.primaryButtonMask);
      XTService.getInstance().sendPointerEvent((int)owner.view.cursorPosition.x, (int)owner.view.cursorPosition.y, XTService.pointerFlags);
      owner.dragging = false;
      owner.dragArmed = false;
      owner.doubleTapArmed = false;
    }
    return false;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    Log.d("test", "onSingleTapConfirmed==" + e.getPointerCount()+"==="+e.getAction());
    // A press longer than 250 ms is not a click: down at 1000 and up at 1300 gives 300, so this
    // returns false.
    if ((owner.upTime - owner.downTime) > 250) {
      return false;
    } else {
      XTService.pointerFlags = (int)(XTService.pointerFlags | XTService.primaryButtonMask);
      XTService.getInstance().sendPointerEvent((int)owner.view.cursorPosition.x, (int)owner.view.cursorPosition.y, XTService.pointerFlags);
      XTService.pointerFlags = (int)(XTService.pointerFlags & ~XTService.primaryButtonMask);
      XTService.getInstance().sendPointerEvent((int)owner.view.cursorPosition.x, (int)owner.view.cursorPosition.y, XTService.pointerFlags);
      return true;
    }
  }
}
