/*
 * Binds a gallery view holder's image view from its item layout when constructed, and clears that
 * reference on unbind.
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.bridarix.newwinnersnursery.R;

public class GalleryAdapter$GalleryViewHolder_ViewBinding implements Unbinder {
    private GalleryAdapter.GalleryViewHolder target;

    public GalleryAdapter$GalleryViewHolder_ViewBinding(GalleryAdapter.GalleryViewHolder target, View source) {
        this.target = target;
        // This throws, naming field mImageView, if the layout lacks a gallery_item view or that
        // view is not an ImageView.
        target.mImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.gallery_item, "field 'mImageView'", ImageView.class);
    }

    // Releases the bound view so the holder does not keep it alive
    @Override
    public void unbind() {
        // A second unbind finds target null and does nothing.
        if (target != null) {
            target.mImageView = null;
            target = null;
        }
    }
}
