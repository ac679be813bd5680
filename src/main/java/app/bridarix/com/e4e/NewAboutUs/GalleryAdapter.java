/*
 * Shows a list of gallery images in a RecyclerView and opens GalleryPagerActivity on a tap. Each
 * bound row loads its image URL through Glide, center-cropped with a loading placeholder, and
 * fades the view in over one second. A tap puts a copy of the whole image list and the tapped
 * position into a Bundle, then starts the pager activity with it from the stored context.
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.GalleryPagerActivity;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarix.newwinnersnursery.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<GalleryImage> images;

    public GalleryAdapter(Context context, List<GalleryImage> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder makes only GalleryViewHolder instances.
        GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
        Glide.with(context).load(images.get(position).getImgUrl()).apply(RequestOptions.centerCropTransform().placeholder(R.drawable.loading_page)).into(galleryViewHolder.mImageView);

        // A new animation starts on every bind, so a recycled row scrolling back into view fades
        // in again.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000);
        galleryViewHolder.mImageView.startAnimation(animation);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        return new GalleryViewHolder(view);
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mImageView;

        GalleryViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills mImageView from the item layout, so the holder is usable as
            // soon as construction ends.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = this.getAdapterPosition();
            Bundle bundle = new Bundle();
            // putParcelableArrayList needs an ArrayList, so the adapter's list is copied into one;
            // the copy holds the same GalleryImage objects.
            ArrayList<GalleryImage> images = new ArrayList<>();
            images.addAll(GalleryAdapter.this.images);
            bundle.putInt("Position", position);
            bundle.putParcelableArrayList("Gallery_images", images);

            Intent gallery = new Intent(context, GalleryPagerActivity.class);
            gallery.putExtras(bundle);
            context.startActivity(gallery);
        }
    }
}
