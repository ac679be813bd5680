/*
 * Uses the platform dialog row layout for each app name and puts the icon from the same index to
 * the left of the text.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.bridarix.com.e4e.utils.AppUtils;

import java.util.List;

/**
 * Rows of the share dialog: each app's name with its icon, in the order of the lists given.
 */
public class ShareAdapter extends ArrayAdapter<String> {

    /**
     * Icons are read by position, so this list must hold at least as many icons as there are
     * names.
     */
    private final List<Drawable> appIcons;

    public ShareAdapter(Activity activity, List<String> appNames, List<Drawable> appIcons) {
        super(activity, android.R.layout.select_dialog_item, android.R.id.text1, appNames);
        this.appIcons = appIcons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of select_dialog_item is the text1 TextView, so the row returned by super can
        // be cast.
        TextView row = (TextView) super.getView(position, convertView, parent);
        Drawable icon = appIcons.get(position);
        int size = AppUtils.dpToPx(32, getContext());
        // setCompoundDrawables draws with the bounds already set on the drawable, so the icon is
        // first sized to 32 dp square here.
        icon.setBounds(0, 0, size, size);
        row.setCompoundDrawables(icon, null, null, null);
        row.setCompoundDrawablePadding(AppUtils.dpToPx(12, getContext()));
        return row;
    }
}
