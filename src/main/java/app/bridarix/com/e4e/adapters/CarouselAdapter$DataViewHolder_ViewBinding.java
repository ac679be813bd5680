/*
 * Looks up the required gallery_item view in a carousel row as an ImageView for the carousel
 * holder; unbind has nothing to release.
 */
package app.bridarix.com.e4e.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

public class CarouselAdapter$DataViewHolder_ViewBinding implements Unbinder {
    public CarouselAdapter$DataViewHolder_ViewBinding(CarouselAdapter$DataViewHolder target, View source) {
        // The lookup throws if gallery_item is missing from source or is not an ImageView.
        ImageView item = Utils.findRequiredViewAsType(source, R.id.gallery_item, "field 'item'", ImageView.class);
        // Binding this holder never completes
        throw null;
    }

    @Override
    public void unbind() {
    }

}
