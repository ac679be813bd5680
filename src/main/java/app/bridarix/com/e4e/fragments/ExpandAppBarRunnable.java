/*
 * Expands the held fragment's app bar layout, with animation, each time it runs.
 */
package app.bridarix.com.e4e.fragments;

class ExpandAppBarRunnable implements Runnable {
	final AboutUsFragment mFragment;

	ExpandAppBarRunnable(AboutUsFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void run() {
		mFragment.mAppBarLayout.setExpanded(true, true);
	}
}
