package cn.xt800;

/** 进度变化监听器 */
public interface ProgressListener {

    /** 当进度变化时，该方法被调用 */
    public void onProgress(int progress, int max);
}
