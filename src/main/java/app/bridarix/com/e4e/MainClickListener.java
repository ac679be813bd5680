/*
 * On click, hides the main screen's tags container when it is expanded; otherwise it expands the
 * app bar with animation and shows the container 300 ms later.
 */
package app.bridarix.com.e4e;

import android.os.Handler;
import android.view.View;

class MainClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    MainClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        if (mainActivity.tagsExpanded) {
            mainActivity.hideTagsContainer();
        } else {
            mainActivity.mAppBarLayout.setExpanded(true, true);
            new Handler().postDelayed(mainActivity::showTagsContainer, 300);
        }
    }
}
