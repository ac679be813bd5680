/*
 * Shows one image of a list as a pager page, loaded with Picasso. A tap opens a full-screen
 * gallery of the whole list's URLs and descriptions at this page's position. The constructor takes
 * the list and position and also stores them as JSON and an int in the fragment arguments, which
 * onCreate reads back when the no-argument constructor was used. downloadImage writes the current
 * image into the download directory under a cleaned name and shows progress in a dialog made in
 * onCreate; onDestroy cancels a write that is still running.
 */
package app.bridarix.com.e4e.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.bridarix.com.e4e.FullScreenGalleryPagerActivity;
import app.bridarix.com.e4e.models.medicalCare.ImageWithDescriptionQuestion;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import runtime.permission.helper.PermissionHelper;

public class ImagePagerFragment extends Fragment {
	ProgressDialog progressDialog;
	private ImageView imageView;
	private List<ImageWithDescriptionQuestion> images;
	private ImageWithDescriptionQuestion currentImage;
	private Activity activity;
	private int position;
	private Future<String> stringDownload;
	private Future<File> fileDownload;


	/**
	 * Used on re-creation; images stays null here, which onCreate takes as its cue to restore from
	 * the arguments.
	 */
	public ImagePagerFragment() {
	}

	@SuppressLint("ValidFragment")
	public ImagePagerFragment(FragmentActivity activity, List<ImageWithDescriptionQuestion> images, int position) {
		this.images = images;
		this.activity = activity;
		// position must be a valid index into images. The current image is fixed here, and the
		// images and position are also saved in the arguments for a fragment the system re-creates.
		this.currentImage = images.get(position);
		this.position = position;
		Bundle args = new Bundle();
		// The whole list goes in as one JSON string, which onCreate parses back into an array.
		args.putString("images", new Gson().toJson(images));
		args.putInt("position", position);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arrays.asList gives a fixed-size list backed by the parsed array; the host activity
		// comes from the attached fragment, as no constructor argument supplied it.
		if (images == null) {
			images = Arrays.asList(new Gson().fromJson(getArguments().getString("images"), ImageWithDescriptionQuestion[].class));
			position = getArguments().getInt("position");
			currentImage = images.get(position);
			activity = getActivity();
		}
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle("Downloading ...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflate the layout for this fragment
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_images_with_description_pager, container, false);
		imageView = (ImageView) v.findViewById(R.id.ivCard);
		// Inside the lambda, this is the fragment itself, which ImageDownloadPermissionCallback
		// receives.
		View.OnClickListener clickListener = view -> {
			int id = view.getId();
			if (id == R.id.button_attachment_download) {
				// From Android 6.0 storage access is checked at run time; earlier versions
				// download at once.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						downloadImage();

					} else {

						PermissionHelper.request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new ImageDownloadPermissionCallback(this));

					}
				} else {
					downloadImage();
				}
			} else if (id == R.id.ivCard) {
				Intent intent = new Intent(getActivity(), FullScreenGalleryPagerActivity.class);
				// URLs and descriptions are built in the same order, so one POSITION index fits
				// both lists.
				List<String> imageUrls = java9.util.stream.StreamSupport.stream(images).map(image -> image.url)
						.collect(java9.util.stream.Collectors.toList());
				List<String> descriptions = java9.util.stream.StreamSupport.stream(images).map(image -> image.description)
						.collect(java9.util.stream.Collectors.toList());
				intent.putExtra("IMAGES", (Serializable) imageUrls);
				intent.putExtra("description", (Serializable) descriptions);
				intent.putExtra("POSITION", position);
				getActivity().startActivity(intent);
			}
		};

		if (currentImage != null) {
			RequestCreator creator = Picasso.get().load(currentImage.url);
			// NO_CACHE skips Picasso's memory-cache lookup, so each new view loads the image
			// again; the loading drawable covers both waiting and failure.
			creator.memoryPolicy(MemoryPolicy.NO_CACHE);
			creator.placeholder(R.drawable.loading_page);
			creator.error(R.drawable.loading_page);
			creator.into(imageView, null);
			imageView.requestLayout();
			imageView.setOnClickListener(clickListener);
		}
		return v;
	}

	/**
	 * The name comes from currentImage.name with all whitespace removed and is then cut down by
	 * baseFileName, so "My Photo.jpg" is saved as "MyPhoto.jpg".
	 */
	public void downloadImage() {
		File output = new File(AppConfig.downloadDirectory);
		if (!output.exists()) {
			output.mkdirs();
			MediaScannerConnection.scanFile(getActivity(), new String[]{output.toString()}, null, new MediaScanLogger(this));
		}
		if (!output.exists()) {
			output.mkdirs();
		}
		String attachmentName = currentImage.name;
		String otherPart = baseFileName(attachmentName.replaceAll("\\s+", ""));
		String fileName = AppConfig.downloadDirectory + otherPart;
		File loc = new File(fileName);
		// Progress is the percentage of bytes received, so 300 of 1,200 gives 25.
		fileDownload = Ion.with(getActivity())
				.load(currentImage.url)
				.progressDialog(progressDialog)
				.progress((downloaded, total) -> progressDialog.setProgress((int) ((double) downloaded / (double) total * 100))
				)
				.write(loc);
		// Dismisses the dialog whether or not the write succeeded.
		fileDownload.setCallback((e, result) -> {
					if (result != null) {
						ShareHelper.showSnackbarWithOk("File downloaded", getActivity());
					} else if (e != null) {
						ShareHelper.showSnackbarWithOk("Download failed", getActivity());
					}
					progressDialog.dismiss();
				});
	}

	/**
	 * Keeps the text after the last '/' and turns "." or ".." into underscores, so the name never
	 * refers to the folder or its parent.
	 */
	private static String baseFileName(String name) {
		String base = name.substring(name.lastIndexOf('/') + 1);
		return base.equals("..") || base.equals(".") ? base.replace('.', '_') : base;
	}

	/**
	 * Clears the snackbar through ShareHelper and cancels any request still in flight.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ShareHelper.dismissSnackbar();
		if (stringDownload != null) {
			stringDownload.cancel();
			stringDownload = null;
		}
		if (fileDownload != null) {
			fileDownload.cancel(true);
			fileDownload = null;
		}


	}

	/**
	 * Hands permission results to PermissionHelper, the same helper the download path uses to
	 * request access.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
	}
}
