/*
 * Keeps one process-wide list of progress listeners and pushes each progress update to them. The
 * list is a CopyOnWriteArrayList, so a notify loop walks a snapshot, and listeners added or
 * removed during a notify do not break the loop. Duplicates are allowed: a listener added twice is
 * called twice.
 */
package cn.xt800;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 静态的回调注册类 */
public final class CallbackRegistry {

    private static List<ProgressListener> listeners;

    static {
        listeners = new CopyOnWriteArrayList<ProgressListener>();
    }

    /** 通知进度变化 */
    public static void notifyProgress(int progress, int max) {
        // A listener that throws only has its stack trace printed, so the listeners after it are
        // still called.
        for (ProgressListener pl : listeners) {
            try {
                pl.onProgress(progress, max);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /** 添加进度变化监听器 */
    public static void addListener(ProgressListener progressListener) {
        // Null is refused here so that notifyProgress never has to skip null entries.
        if (progressListener == null) throw new NullPointerException();
        listeners.add(progressListener);
    }

    /** 移除进度变化监听器 */
    public static void removeListener(ProgressListener progressListener) {
        // Removes only the first matching entry and does nothing if the listener is absent.
        listeners.remove(progressListener);
    }
}
