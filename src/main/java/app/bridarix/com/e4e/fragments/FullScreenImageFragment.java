/*
 * Shows one image from a URL with Glide, and a tap opens FullScreenViewActivity. When the
 * CAN_DOWNLOAD preference is on or unset, it also saves a copy to external storage through Ion.
 * The URL and activity come through the constructor and are recovered in onCreate when the system
 * rebuilds the fragment. The same activity groups the Ion requests, which are cancelled when the
 * view is destroyed or the fragment detaches.
 */
package app.bridarix.com.e4e.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.bridarix.com.e4e.FullScreenViewActivity;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarix.newwinnersnursery.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;

public class FullScreenImageFragment extends Fragment {

    private String imageUrl;
    /**
     * Used for Ion's download and cancel calls. It is null until the constructor sets it or
     * onCreate recovers it.
     */
    private Activity activity;

    public FullScreenImageFragment() {
    }

    @SuppressLint("ValidFragment")
    public FullScreenImageFragment(String url, Activity activity) {
        this.imageUrl = url;
        this.activity = activity;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system re-creates reads its URL back from the arguments, and its
        // activity is the one it is attached to.
        if (imageUrl == null) {
            imageUrl = getArguments().getString("url");
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(
                R.layout.full_screen_gallery_pager_fragment, container, false);

        ImageView imageView = rootView.findViewById(R.id.image);
        // The loading drawable shows until Glide has the image.
        Glide.with(this)
                .load(imageUrl)
                .apply(new RequestOptions().placeholder(R.drawable.loading_page))
                .into(imageView);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap passes on the URL and a file name that CommonUtils derives from it.
                Intent intent = new Intent(getActivity(), FullScreenViewActivity.class);
                intent.putExtra("imageURL", imageUrl);
                intent.putExtra("imageName", CommonUtils.getFileName(imageUrl));
                getActivity().startActivity(intent);
            }
        });

        // The target is a folder named after the app under external storage. The file name is the
        // nine characters before the URL's last one, plus ".jpg": a URL ending in "0123456789X" is
        // saved as "123456789.jpg". The completion callback ignores both the error and the file.
        if(activity != null &&
                AppUtils.getPreferences(getContext()).getBoolean("CAN_DOWNLOAD", true)) {
            Ion.with(activity).load(imageUrl).write(new File(Environment.getExternalStorageDirectory().getPath()
                    + "/" + activity.getResources().getString(R.string.app_name) + "/"
                    + (imageUrl.substring(imageUrl.length() - 10,
                    imageUrl.length() - 1) + ".jpg"))).setCallback(new FutureCallback<File>() {
                @Override
                public void onCompleted(Exception e, File result) {
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels the Ion requests grouped under the activity, so a download still running stops
        // with the view; onDetach repeats the same call.
        if (activity != null)
            Ion.getDefault(activity).cancelAll((Object) activity);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (activity != null)
            Ion.getDefault(activity).cancelAll((Object) activity);
        super.onDetach();
    }

}
