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

import androidx.constraintlayout.motion.widget.b_2;
import androidx.fragment.app.Fragment;

import app.bridarix.com.e4e.FullScreenViewActivity;
import app.bridarix.com.e4e.utils.AppUtils;

import com.bumptech.glide.c_2;
import com.bumptech.glide.o.h;
import com.bridarix.newwinnersnursery.R;
import com.koushikdutta.async.d0.g_2;

import java.io.File;

public class FullScreenImageFragment extends Fragment {

    private String imageUrl;
    private Activity activity;

    @SuppressLint("ValidFragment")
    public FullScreenImageFragment(String url, Activity activity) {
        this.imageUrl = url;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(
                R.layout.full_screen_gallery_pager_fragment, container, false);

        // The image is loaded with R.drawable.loading_page as the placeholder. Tapping it opens
        // the full-screen viewer with the URL.
        ImageView imageView = rootView.findViewById(com.karumi.dexter.R.id.image);
        c_2.a(this)
                .a(imageUrl)
                .a(h.M().a(R.drawable.loading_page))
                .a(imageView);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FullScreenViewActivity.class);
                intent.putExtra("imageURL", imageUrl);
                intent.putExtra("imageName", b_2.g(imageUrl));
                getActivity().startActivity(intent);
            }
        });

        // Downloads only when an activity was passed in and the CAN_DOWNLOAD preference is true.
        // An absent preference counts as true.
        if(activity != null &&
                AppUtils.getPreferences(getContext()).getBoolean("CAN_DOWNLOAD", true)) {
            com.koushikdutta.ion.builder.l ion = com.koushikdutta.ion.k.c(activity);
            ion.a(imageUrl);
            ((com.koushikdutta.ion.builder.c_2) ion).a(new File(Environment.getExternalStorageDirectory().getPath()
                    + "/" + activity.getResources().getString(com.karumi.dexter.R.string.app_name) + "/"
                    + (imageUrl.substring(imageUrl.length() - 10,
                    imageUrl.length() - 1) + ".jpg"))).a(new g_2() {
                @Override
                public void a(Exception e, Object result) {
                    File file = (File) result;
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Skipped when no activity was passed in. The same call is repeated in onDetach.
        if (activity != null)
            com.koushikdutta.ion.k.b(activity).a((Object) activity);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (activity != null)
            com.koushikdutta.ion.k.b(activity).a((Object) activity);
        super.onDetach();
    }

}
