package app.bridarix.com.e4e.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridarix.newwinnersnursery.R;

import java.util.List;

/**
 * The share targets: each app's name with its icon, in the order given.
 */
public class ShareAdapter extends ArrayAdapter<String> {
    private List<Drawable> icons;

    public ShareAdapter(Activity activity, List<String> names, List<Drawable> icons) {
        super(activity, R.layout.share_item, R.id.share_name, names);
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((ImageView) view.findViewById(R.id.share_icon)).setImageDrawable(icons.get(position));
        return view;
    }
}
