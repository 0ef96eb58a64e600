/*
 * Slides the current page by stepping its left margin: the background loop adds the step,
 * publishes the margin and waits a frame until reachedTarget holds, then returns the clamped
 * margin. Layout changes happen only in onProgressUpdate and onPostExecute, on the UI thread.
 */
package cn.xt800;

import android.os.AsyncTask;

public final class SlidingAnimTask extends AsyncTask {

	public SlidingAnimTask() {
	}

	@Override
	protected Object doInBackground(final Object[] objAr) {
		final Integer[] intAr = (Integer[]) objAr;
		
		int i = SlidingSwitcherView.pageParams.leftMargin;
		
		// The first step is applied before testing, e.g. margin 0 with step -20 starts at -20.
		i += intAr[0].intValue();
		while (!SlidingSwitcherView.reachedTarget(i,
				intAr[0])) {
			publishProgress(new Integer[] { Integer
					.valueOf(i) });
			SlidingSwitcherView.waitFrame();
			i += intAr[0].intValue();
		}
		return Integer.valueOf(SlidingSwitcherView
						.clampMargin(i));
	}

	@Override
	protected void onPostExecute(Object obj) {
		final Integer integer = (Integer) obj;
		SlidingSwitcherView.pageParams.leftMargin = integer.intValue();
		SlidingSwitcherView.currentPage
				.setLayoutParams(SlidingSwitcherView.pageParams);
		return;
	}

	@Override
	protected void onProgressUpdate(final Object[] objAr) {
		final Integer[] intAr = (Integer[]) objAr;
		SlidingSwitcherView.pageParams.leftMargin = intAr[0]
				.intValue();
		SlidingSwitcherView.currentPage
				.setLayoutParams(SlidingSwitcherView.pageParams);
		return;
	}

}
