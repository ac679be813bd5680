/*
 * Settings screen that builds its preference list from the settingsfragment XML resource once the
 * base onCreate has run.
 */
package app.bridarix.com.e4e.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.bridarix.newwinnersnursery.R;

public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settingsfragment);
    }
}
