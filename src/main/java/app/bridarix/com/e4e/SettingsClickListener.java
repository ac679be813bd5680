/*
 * Refreshes the tags on any click by calling the settings activity's refreshTags; which view was
 * clicked makes no difference.
 */
package app.bridarix.com.e4e;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final SettingsActivity settingsActivity;

    SettingsClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(View view) {
        settingsActivity.refreshTags();
    }
}
