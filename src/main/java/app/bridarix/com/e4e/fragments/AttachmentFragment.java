/*
 * Shows one notification attachment as a pager page and picks its layout by the attachment's type:
 * a picture that opens a full-screen gallery, an in-page audio player, or a card whose button
 * opens a PDF or video screen or downloads and opens other files. For the other file types, the
 * attachment's download label acts as state. While it equals the localized download string,
 * downloadAttachment starts a request to the upload URL. Once saveToStorage has written the file,
 * it switches the label to open, and from then on downloadAttachment opens the saved file. Both
 * methods build the same local name through getAttachmentFileName and baseFileName. The audio
 * player is created with the view and released in onDestroyView: a worker thread prepares it, and
 * the UI thread starts it, pauses it and moves the seek bar.
 */
package app.bridarix.com.e4e.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.bridarix.com.e4e.FullScreenGalleryPagerActivity;
import app.bridarix.com.e4e.PDFViewer;
import app.bridarix.com.e4e.VideoPlayer;
import app.bridarix.com.e4e.models.notification.NotificationsAttachmentsList;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.FileOpener;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bridarix.newwinnersnursery.R;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import logging.util.Logger;
import runtime.permission.helper.PermissionCallback;
import runtime.permission.helper.PermissionHelper;

public class AttachmentFragment extends Fragment {
	/**
	 * Horizontal, determinate dialog built in onCreate and shared by this page's downloads:
	 * downloadAttachment shows it, and saveToStorage feeds it progress and dismisses it when its
	 * write ends.
	 */
	ProgressDialog progressDialog;
	private ImageView cardImage;
	private ImageView attachmentImage;
	private TextView nameText;
	private Button downloadButton;
	/**
	 * The attachment this page shows; it is null on a system-recreated instance and is cleared
	 * again in onDestroy.
	 */
	private NotificationsAttachmentsList attachment;
	/**
	 * Every attachment of the same list, which openGallery scans to collect the image URLs in
	 * order.
	 */
	private List<NotificationsAttachmentsList> attachments;
	private Activity activity;
	/**
	 * Kept so onDestroy can cancel a request that is still in flight.
	 */
	private Future<String> stringDownload;
	/**
	 * The file write started by saveToStorage, also cancelled in onDestroy.
	 */
	private Future<File> fileDownload;
	/**
	 * Set in onCreateView for PDF attachments so the button reads open instead of the attachment's
	 * download label.
	 */
	boolean isPdf;
	MediaPlayer mediaPlayer;
	// True while the player holds the track: a paused or finished track starts again without loading.
	boolean trackLoaded;
	/**
	 * Track length in milliseconds, read again on each play tap; the seek bar and seek math both
	 * divide by it.
	 */
	int duration;
	SeekBar seekBar;
	private Button playButton;
	private Button stopButton;
	private ProgressBar progressBar;
	/**
	 * Bound to the looper of the thread that creates the fragment; it carries the once-a-second
	 * seek bar updates that onDestroyView clears.
	 */
	final Handler handler = new Handler();

	/**
	 * Takes the text between the first "%2F" and the first "?" of the URL and turns '*' into '_'.
	 * For example, ".../o/docs%2Fa*b.pdf?alt=media" gives "a_b.pdf". It returns "" when the URL is
	 * null, lacks either marker or has its first "%2F" after the "?", and callers then fall back
	 * to getName().
	 */
	public String getAttachmentFileName() {
		if (attachment.getUrl() != null) {
			int posStarting = attachment.getUrl().indexOf("%2F");
			int posEnding = attachment.getUrl().indexOf("?");
			if (posEnding != -1) {
				if (posStarting != -1 && posStarting < posEnding) {
					if (posEnding < attachment.getUrl().length()) {
						// Adding 3 skips the three characters of "%2F" itself.
						String attachmentName = attachment.getUrl().substring(posStarting + 3, posEnding);
						attachmentName = attachmentName.replace('*', '_');
						// When the part still holds a '/', only the piece after the first one is
						// kept, so "x/y.pdf" becomes "y.pdf" and "a/b/c" becomes "b".
						if (attachmentName.contains("/"))
							return attachmentName.split("/")[1];
						else
							return attachmentName;
					}
				}
			}
		}
		return "";
	}


	/**
	 * Takes the attachment, the host activity used for permission checks, intents and Glide, and
	 * the full list for the gallery; none of them go into the fragment arguments.
	 */
	@SuppressLint("ValidFragment")
	public AttachmentFragment(NotificationsAttachmentsList attachment, Activity activity, List<NotificationsAttachmentsList> attachments) {
		this.attachment = attachment;
		this.activity = activity;
		this.attachments = attachments;
	}

	/**
	 * The one the system calls when it recreates the fragment; such a page has no attachment and
	 * shows nothing, as the pager makes its pages anew.
	 */
	public AttachmentFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One dialog per fragment; because it is not cancelable, it closes only through dismiss().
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
		View rootView;
		// IMAGE gets the picture layout and AUDIO the player layout; every other type, a null type
		// or no attachment at all gets the download card layout.
		if (attachment != null && attachment.getType() != null && attachment.getType().equals("IMAGE")) {
			rootView = inflater.inflate(R.layout.fragment_notification_pager, container, false);
			cardImage = (ImageView) rootView.findViewById(R.id.ivCard);
			// Lets the feed's share button find the picture of the page it is on.
			cardImage.setTag(attachment.getUrl());
		} else if (attachment != null && attachment.getType() != null && attachment.getType().equals("AUDIO")) {
			rootView = inflater.inflate(R.layout.notification_pager_item_player, container, false);
			attachmentImage = (ImageView) rootView.findViewById(R.id.imageview_attachment_image);
			nameText = (TextView) rootView.findViewById(R.id.textView_attachment_name);
			seekBar = (SeekBar) rootView.findViewById(R.id.seekBar_attachment);
			playButton = (Button) rootView.findViewById(R.id.button_attachment_play);
			playButton.setBackground(getResources().getDrawable(R.drawable.playp));
			stopButton = (Button) rootView.findViewById(R.id.button_attachment_stop);
			stopButton.setBackground(getResources().getDrawable(R.drawable.stopp));
			progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_attachment);
		} else {
			rootView = inflater.inflate(R.layout.notification_pager_item_download, container, false);
			attachmentImage = (ImageView) rootView.findViewById(R.id.imageview_attachment_image);
			nameText = (TextView) rootView.findViewById(R.id.textView_attachment_name);
			downloadButton = (Button) rootView.findViewById(R.id.button_attachment_download);
		}

		// One listener serves both the card's button and the picture, and it tells them apart by
		// view id.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				if (id == R.id.button_attachment_download) {
					// From Android 6.0 (API 23) storage access is granted at run time, so it is
					// checked before acting; older versions act at once.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

							// PDF and VIDEO open their own screens with the remote URL and the
							// name to save under, falling back to getName() when the URL gives
							// none; all other types go through downloadAttachment.
							if ("PDF".equals(attachment.getType())) {
								Intent intent = new Intent(activity, PDFViewer.class);
								String attachmentName = getAttachmentFileName();
								if (attachmentName.length() == 0)
									attachmentName = attachment.getName();
								intent.putExtra("SAVE_FILE", false);
								intent.putExtra("NAME", attachment.getName());
								intent.putExtra("NAME_TO_BE_SAVED", attachmentName);
								intent.putExtra("REAL_NAME", attachment.getRealName());
								if (attachment.getUrl() != null)
									intent.putExtra("AttachmentUrl", attachment.getUrl());
								startActivity(intent);
							} else if ("VIDEO".equals(attachment.getType())) {
								Intent intent = new Intent(activity, VideoPlayer.class);
								String attachmentName = getAttachmentFileName();
								if (attachmentName.length() == 0)
									attachmentName = attachment.getName();
								intent.putExtra("NAME", attachment.getName());
								intent.putExtra("NAME_TO_BE_SAVED", attachmentName);
								intent.putExtra("REAL_NAME", attachment.getRealName());
								if (attachment.getUrl() != null)
									intent.putExtra("AttachmentUrl", attachment.getUrl());
								startActivity(intent);
							} else
								downloadAttachment();

						} else {

							// onGranted() repeats the same PDF, VIDEO or download action as the granted
							// branch, and onDenied() does nothing.
							PermissionHelper.request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
								@Override
								public void onGranted() {
									if ("PDF".equals(attachment.getType())) {
										Intent intent = new Intent(activity, PDFViewer.class);
										String attachmentName = getAttachmentFileName();
										if (attachmentName.length() == 0)
											attachmentName = attachment.getName();
										intent.putExtra("SAVE_FILE", false);
										intent.putExtra("NAME_TO_BE_SAVED", attachmentName);
										intent.putExtra("NAME", attachment.getName());
										if (attachment.getUrl() != null)
											intent.putExtra("AttachmentUrl", attachment.getUrl());
										startActivity(intent);
									} else if ("VIDEO".equals(attachment.getType())) {
										Intent intent = new Intent(activity, VideoPlayer.class);
										String attachmentName = getAttachmentFileName();
										if (attachmentName.length() == 0)
											attachmentName = attachment.getName();
										intent.putExtra("NAME", attachment.getName());
										intent.putExtra("NAME_TO_BE_SAVED", attachmentName);
										intent.putExtra("REAL_NAME", attachment.getRealName());
										if (attachment.getUrl() != null)
											intent.putExtra("AttachmentUrl", attachment.getUrl());
										startActivity(intent);
									} else
										downloadAttachment();
								}

								@Override
								public void onDenied() {

								}
							});

						}
					} else {
						if ("PDF".equals(attachment.getType())) {
							Intent intent = new Intent(activity, PDFViewer.class);
							String attachmentName = getAttachmentFileName();
							if (attachmentName.length() == 0)
								attachmentName = attachment.getName();
							intent.putExtra("SAVE_FILE", false);
							intent.putExtra("NAME_TO_BE_SAVED", attachmentName);
							intent.putExtra("NAME", attachment.getName());
							startActivity(intent);
						} else if ("VIDEO".equals(attachment.getType())) {
							Intent intent = new Intent(activity, VideoPlayer.class);
							String attachmentName = getAttachmentFileName();
							if (attachmentName.length() == 0)
								attachmentName = attachment.getName();
							intent.putExtra("NAME", attachment.getName());
							intent.putExtra("NAME_TO_BE_SAVED", attachmentName);
							intent.putExtra("REAL_NAME", attachment.getRealName());
							if (attachment.getUrl() != null)
								intent.putExtra("AttachmentUrl", attachment.getUrl());
							startActivity(intent);
						} else
							downloadAttachment();
					}
				} else if (id == R.id.ivCard) {
					openGallery();
				}
			}
		};

		// IMAGE pages load the URL with Glide behind a loading placeholder, and a tap opens the
		// gallery; every other attachment gets an icon and name below.
		if (attachment != null && attachment.getType() != null && attachment.getType().equals("IMAGE")) {
			Glide.with(activity).load(attachment.getUrl()).apply(new RequestOptions().placeholder(R.drawable.loading_page))
					.into(cardImage);
			cardImage.setOnClickListener(clickListener);
		} else if (attachment != null) {
			if ("PDF".equals(attachment.getType())) {
				isPdf = true;
				attachmentImage.setImageResource(R.drawable.pdf);
				downloadButton.setOnClickListener(clickListener);

			} else if ("WORD".equals(attachment.getType())) {
				attachmentImage.setImageResource(R.drawable.doc);
				downloadButton.setOnClickListener(clickListener);

			} else if ("EXCEL".equals(attachment.getType())) {
				attachmentImage.setImageResource(R.drawable.excel);
				downloadButton.setOnClickListener(clickListener);
			} else if ("POWERPOINT".equals(attachment.getType())) {
				attachmentImage.setImageResource(R.drawable.ppt);
				downloadButton.setOnClickListener(clickListener);
			} else if ("TXT".equals(attachment.getType())) {
				attachmentImage.setImageResource(R.drawable.txt);
				downloadButton.setOnClickListener(clickListener);
			} else if ("VIDEO".equals(attachment.getType())) {
				attachmentImage.setImageResource(R.drawable.vidoe);
			} else if ("AUDIO".equals(attachment.getType())) {
				attachmentImage.setImageResource(R.drawable.audio);
			}
			// Runs for every non-IMAGE attachment, AUDIO included, since its layout also holds a
			// name view.
			nameText.setText(attachment.getRealName());
			// Button label: open for PDF and play for VIDEO. WORD, EXCEL, POWERPOINT, TXT and any
			// other type show the attachment's own label. AUDIO uses its play and stop buttons
			// instead.
			if (isPdf) {
				downloadButton.setText(getActivity().getResources().getString(R.string.open));
			} else if ("VIDEO".equals(attachment.getType())) {
				downloadButton.setText(getActivity().getResources().getString(R.string.play));
				downloadButton.setOnClickListener(clickListener);
			} else if ("AUDIO".equals(attachment.getType())) {
				playButton.setOnClickListener(playClickListener);
				stopButton.setOnClickListener(stopClickListener);
				// Max 99, against a percentage from updateSeekBarProgress and buffering
				// percentages from bufferingListener.
				seekBar.setMax(99);
				seekBar.setOnTouchListener(seekTouchListener);
				// A fresh player for each view; it stays idle until the first play tap sets its
				// data source.
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
				mediaPlayer.setOnCompletionListener(completionListener);
			} else {
				downloadButton.setText(attachment.getAttachmentDownload());
				downloadButton.setOnClickListener(clickListener);
			}
		}
		return rootView;
	}

	public void downloadAttachment() {
		// A label equal to the localized download string means the file is not saved yet, so a
		// request starts to the upload URL with the bearer header and a 60-second timeout. Any
		// other label means the file should already be on disk.
		if (attachment.getAttachmentDownload() != null && attachment.getAttachmentDownload().equals(getActivity().getResources().getString(R.string.download))) {
			progressDialog.show();
			stringDownload = Ion.with(getActivity()).load(AppConfig.uploadUrl + attachment.getName())
					.setTimeout(60 * 1000).setHeader("Authorization", AppConfig.bearerToken)
					.asString();
			stringDownload.setCallback(new DialogResultCallback(AttachmentFragment.this));
		} else {
			// The local path is derived exactly as in saveToStorage, so the two must change
			// together: the name from the URL or getName(), all whitespace removed, base name
			// only.
			String attachmentName = getAttachmentFileName();
			if (attachmentName.length() == 0)
				attachmentName = attachment.getName();
			File output = new File(AppConfig.downloadDirectory + baseFileName(attachmentName.replaceAll("\\s+", "")));
			try {
				FileOpener.openFile(activity, output);
			} catch (ActivityNotFoundException e) {
				ShareHelper.showSnackbarWithOk("Cannot open file", activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps only the text after the last '/' and turns a bare "." or ".." into "_" or "__", so the
	 * name never refers to the download folder or its parent; "docs/a.pdf" gives "a.pdf".
	 */
	private static String baseFileName(String name) {
		String base = name.substring(name.lastIndexOf('/') + 1);
		return base.equals("..") || base.equals(".") ? base.replace('.', '_') : base;
	}

	/**
	 * Cancels any request still running and drops the views and the attachment; the player was
	 * already released in onDestroyView.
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
		attachmentImage = null;
		nameText = null;
		downloadButton = null;
		attachment = null;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The player and the seek bar updates made with this view end with it.
		handler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			trackLoaded = false;
		}
	}

	/**
	 * Runs only when CommonUtils.isImage accepts the URL. It collects the IMAGE URLs in list order
	 * and starts the gallery at the current one: for [PDF, IMAGE a, IMAGE b] with b showing,
	 * images is [a, b] and POSITION is 1. With repeated URLs, the last match sets the index.
	 */
	public void openGallery() {
		if (CommonUtils.isImage(attachment.getUrl())) {
			int index = 0;
			ArrayList<String> images = new ArrayList<>();
			for (int i = 0; i < attachments.size(); i++) {
				if ("IMAGE".equals(attachments.get(i).getType())) {
					images.add(attachments.get(i).getUrl());
					if (attachments.get(i).getUrl().equals(attachment.getUrl())) {
						index = images.size() - 1;
					}
				}
			}
			Intent intent = new Intent(getActivity(), FullScreenGalleryPagerActivity.class);
			intent.putStringArrayListExtra("IMAGES", images);
			intent.putExtra("POSITION", index);
			getActivity().startActivity(intent);

		}
	}

	/**
	 * Writes downloadUrl into the download directory under the same name downloadAttachment later
	 * opens. It first creates the directory and asks the media scanner to index it when newly
	 * made, then streams the file with progress.
	 */
	public void saveToStorage(String downloadUrl) {


		File output = new File(AppConfig.downloadDirectory);
		if (!output.exists()) {
			output.mkdirs();
			MediaScannerConnection.scanFile(getActivity(), new String[]{output.toString()}, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							Logger.debug("ExternalStorage", "Scanned " + path + ":");
							Logger.debug("ExternalStorage", "-> uri=" + uri);
						}
					});
		}
		// Tries mkdirs again if the first attempt left no directory.
		if (!output.exists()) {
			output.mkdirs();
		}
		String attachmentName = getAttachmentFileName();
		if (attachmentName.length() == 0)
			attachmentName = attachment.getName();
		String otherPart = baseFileName(attachmentName.replaceAll("\\s+", ""));
		String fileName = AppConfig.downloadDirectory + otherPart;
		File loc = new File(fileName);
		fileDownload = Ion.with(getActivity())
				.load(downloadUrl)
				.progressDialog(progressDialog)
				.progress(new ProgressCallback() {
					@Override
					public void onProgress(long downloaded, long total) {
						// Percent of bytes received, so 512 of 2048 bytes gives 25.
						progressDialog.setProgress((int) ((double) downloaded / (double) total * 100));
					}
				}).write(loc);
		// Runs once the write ends: a snackbar reports success or error, and the dialog is
		// dismissed in every outcome.
		fileDownload.setCallback(new FutureCallback<File>() {
					@Override
					public void onCompleted(Exception e, File result) {
						if (result != null) {
							ShareHelper.showSnackbarWithOk("File downloaded", getActivity());
							// The label on the attachment is what downloadAttachment checks on the
							// next tap, and the button text mirrors it.
							attachment.setAttachmentDownload(getActivity().getResources().getString(R.string.open));
							downloadButton.setText(getActivity().getResources().getString(R.string.open));

						} else if (e != null) {
							ShareHelper.showSnackbarWithOk("Download failed", getActivity());
						}
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Hands the request code and results to PermissionHelper, through which the button's click
	 * asked for storage access.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
	}

	// Moves the seek bar to the playback position and repeats every second while playing
	void updateSeekBarProgress() {
		// Position over duration as a percentage, so 30,000 ms into a 120,000 ms track gives 25.
		seekBar.setProgress((int) ((float) mediaPlayer.getCurrentPosition() / (float) duration * 100));
		if (mediaPlayer.isPlaying()) {
			Runnable updater = new Runnable() {
				public void run() {
					updateSeekBarProgress();
				}
			};
			// A pause ends the chain: the pending tick runs once more, finds the player not
			// playing and posts nothing.
			handler.postDelayed(updater, 1000);
		}
	}

	View.OnClickListener playClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.button_attachment_play) {
				// Stop stays disabled and the spinner shows while the worker may be preparing the
				// player; both are restored on the UI thread.
				stopButton.setEnabled(false);
				progressBar.setVisibility(View.VISIBLE);
				// prepare() blocks until the stream is ready, so it runs off the UI thread;
				// starting, pausing and the view updates happen back on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The data source is set only when no track is loaded. A tap during playback
						// skips this and pauses on the UI thread.
						boolean prepared = true;
						if (!mediaPlayer.isPlaying() && !trackLoaded) {
							try {
								mediaPlayer.setDataSource(attachment.getUrl());
								mediaPlayer.prepare();
								trackLoaded = true;
							} catch (Exception e) {
								e.printStackTrace();
								prepared = false;
							}
						}
						final boolean failed = !prepared;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The view, and with it the player, may be gone by now.
								if (mediaPlayer == null) {
									return;
								}
								stopButton.setEnabled(true);
								progressBar.setVisibility(View.INVISIBLE);
								// An unprepared player cannot start: it is reset for the next tap.
								if (failed) {
									mediaPlayer.reset();
									ShareHelper.showSnackbarWithOk("Cannot play file", activity);
									return;
								}
								// Read on every tap, so it is set before the first seek bar update
								// divides by it.
								duration = mediaPlayer.getDuration();
								// The same button toggles playback: it starts an idle player and
								// pauses a playing one, and the icon shows the next action.
								if (!mediaPlayer.isPlaying()) {
									mediaPlayer.start();
									playButton.setBackground(getResources().getDrawable(R.drawable.pausep));
								} else {
									mediaPlayer.pause();
									playButton.setBackground(getResources().getDrawable(R.drawable.playp));
								}
								updateSeekBarProgress();
							}
						});


					}
				}).start();
			}
		}
	};
	View.OnClickListener stopClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.button_attachment_stop) {
				// stop() followed by reset() puts the player back into its idle state, which needs
				// a new data source, so trackLoaded is cleared.
				mediaPlayer.stop();
				mediaPlayer.reset();
				trackLoaded = false;
				playButton.setBackground(getResources().getDrawable(R.drawable.playp));
				seekBar.setProgress(0);
			}
		}
	};
	View.OnTouchListener seekTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.seekBar_attachment) {
				if (mediaPlayer.isPlaying()) {
					SeekBar sb = (SeekBar) v;
					// duration / 100 is integer division, so a 245,000 ms track at progress 50
					// seeks to 2,450 × 50 = 122,500 ms; seeking happens only while playing.
					int playPositionInMillisecconds = (duration / 100) * sb.getProgress();
					mediaPlayer.seekTo(playPositionInMillisecconds);
				}
			}
			// Returning false leaves the event to the SeekBar, which moves its own thumb.
			return false;
		}
	};
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// The parameter shadows the player field; the context check guards getResources(),
			// which needs the fragment to be attached.
			if (mediaPlayer != null && AttachmentFragment.this.getContext() != null) {
				playButton.setBackground(getResources().getDrawable(R.drawable.playp));
				seekBar.setProgress(0);
			}
		}
	};
	/** Updates the SeekBar secondary progress by the amount of data already buffered. */
	MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			seekBar.setSecondaryProgress(percent);
		}
	};

}
