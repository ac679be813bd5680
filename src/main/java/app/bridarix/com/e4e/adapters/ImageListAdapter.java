/*
 * Shows a list of image URLs and lets the user pick one. Tapping an image puts its position into
 * the hosting activity's intent, sets RESULT_OK and finishes the activity. One shared click
 * listener serves every row and finds its row through the holder that onBindViewHolder saves as
 * the image view's tag.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.bridarix.com.e4e.utils.CommonUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.bridarix.newwinnersnursery.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter {
    private ArrayList<String> images;
    private Activity activity;

    public ImageListAdapter(ArrayList<String> images, Activity activity) {
        this.images = images;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        viewHolder.imageView.setTag(viewHolder);
        viewHolder.imageView.setOnClickListener(clickListener);
        // An empty URL starts no load.
        if(!CommonUtils.isEmpty(images.get(position))){
            RequestCreator requestCreator = Picasso.get().load(images.get(position));
            // NO_CACHE skips the memory cache lookup, so each bind loads the image again instead
            // of taking it from memory.
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            requestCreator.error(R.drawable.loading_page);
            requestCreator.placeholder(R.drawable.loading_page);
            requestCreator.into(viewHolder.imageView, null);
        }

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageViewHolder vh = (ImageViewHolder)v.getTag();
            // getAdapterPosition gives the row's current position, which stays correct after items
            // move. The index goes back to the caller under "POSITION" in the same intent that
            // started this activity.
            int pos = vh.getAdapterPosition();
            Intent data = activity.getIntent();
            data.putExtra("POSITION",pos);
            activity.setResult(Activity.RESULT_OK,data);
            activity.finish();
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_text_view, parent, false);
        return new ImageViewHolder(view);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.image);
        }
    }
}
