/*
 * Binds a list of chat messages to row views, choosing one of eight layouts by sender side and
 * attachment kind: image card, audio player, download card or plain text. It wires each row's
 * controls to shared handlers. Attachment taps go through AttachmentClickListener into
 * openAttachment or openImageGallery. openAttachment either opens a file already in the download
 * directory or downloads it there with Ion, reporting through DownloadProgressListener and
 * DownloadCallback. Audio rows share one MediaPlayer: play prepares it on a worker thread, stop
 * resets it, and ReloadTask, the seek touch listener and the buffering and completion listeners
 * keep the seek bar in step.
 */
package app.bridarix.com.e4e.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bridarix.com.e4e.FullScreenGalleryPagerActivity;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.Message;
import app.bridarix.com.e4e.service.ChatAttachmentService;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.FileOpener;
import app.bridarix.com.e4e.utils.ShareHelper;
import app.bridarix.com.e4e.view.CircleImageView;
import app.bridarix.com.e4e.view.TightTextView;

import com.bridarix.newwinnersnursery.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The row view fields (buttons, seek bar, image views) hold whatever the most recent getView bound,
 * until a play press hands the player controls' fields to its own row. Listeners read these fields
 * when they fire, not the views of the row they were set on. One mediaPlayer serves every audio row
 * and holds the track of playerPosition (-1: none loaded).
 */
public class MessageAdapter extends BaseAdapter
{
    /**
     * Package-visible so that DownloadCallback can relabel it to Open after a download; null until
     * some download-card row has been bound.
     */
    Button downloadButton;
    /**
     * A single dialog serves every download. openAttachment shows it and hands it to Ion, and
     * DownloadCallback dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Reset for each attachment row in getView and set only while a PDF row is bound, where it
     * selects the fixed Open label.
     */
    boolean isPdf;
    private ProgressBar uploadProgress, attachmentProgress;
    private Button retryButton, playButton, stopButton;
    private TextView attachmentName;
    private ImageView cardImage, imageAttachment;
    List<Message> messages;
    Activity activity;
    /**
     * Null until the first audio row is bound; from then on it is reused for the adapter's
     * lifetime.
     */
    MediaPlayer mediaPlayer;
    int playerPosition = -1;
    /**
     * Track length in milliseconds, refreshed on every play press; the seek bar percentage and the
     * seek position are both derived from it.
     */
    int duration;
    SeekBar seekBar;
    /**
     * Bound to the looper of the thread that builds the adapter; ReloadTask ticks are posted to
     * it.
     */
    final Handler handler = new Handler();

    public MessageAdapter(List<Message> messages,Activity activity)
    {
        this.activity=activity;
        this.messages=messages;
        // Horizontal and determinate so Ion can report progress into it. Not cancelable, so it
        // stays up until DownloadCallback or a refused path dismisses it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("Downloading ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
    }

    @Override
    public int getCount()
    {
        return messages.size();
    }

    @Override
    public Object getItem(int position)
    {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they shift whenever messages are inserted or removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Message message=messages.get(position);
        try
        {
            // convertView is never reused. Every branch below inflates a new layout, so a recycled
            // view of a different row type cannot end up bound to the wrong data.
            LayoutInflater inflater=(LayoutInflater)this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            if(messages.get(position).isSelf())
            {
                // Own messages need both media and a type to get an attachment layout; a null type
                // falls through to the plain text layout.
                if (messages.get(position).getMedia() != null && messages.get(position).getType() != null) {
                    // Media without "http" is treated as a local file path and its type is
                    // recomputed from it. Remote media keep the type they arrived with.
                    if(!messages.get(position).getMedia().contains("http"))
                        messages.get(position).setType(FileOpener.detectType(messages.get(position)));
                    // IMAGE and AUDIO have their own layouts; every other type, documents and
                    // video alike, gets the download card.
                    if (messages.get(position).getType().equals("IMAGE")) {
                        convertView=inflater.inflate(R.layout.chat_list_item_message_image_right, null);
                        cardImage = convertView.findViewById(R.id.ivCard);
                    } else if (messages.get(position).getType().equals("AUDIO")) {
                        convertView=inflater.inflate(R.layout.chat_list_item_message_player_right, null);
                        imageAttachment = convertView.findViewById(R.id.imageview_attachment_image);
                        attachmentName = convertView.findViewById(R.id.textView_attachment_name);
                        seekBar = convertView.findViewById(R.id.seekBar_attachment);
                        playButton = convertView.findViewById(R.id.button_attachment_play);
                        // Play and stop backgrounds are set on every bind, so a freshly inflated
                        // row always shows play, never pause.
                        playButton.setBackground(activity.getResources().getDrawable(R.drawable.playp));
                        stopButton = convertView.findViewById(R.id.button_attachment_stop);
                        stopButton.setBackground(activity.getResources().getDrawable(R.drawable.stopp));
                        attachmentProgress = convertView.findViewById(R.id.progressbar_attachment);
                    } else {
                        convertView=inflater.inflate(R.layout.chat_list_item_message_download_right, null);
                        imageAttachment = convertView.findViewById(R.id.imageview_attachment_image);
                        attachmentName = convertView.findViewById(R.id.textView_attachment_name);
                        downloadButton = convertView.findViewById(R.id.button_attachment_download);
                    }

                    // Upload state of an own attachment
                    uploadProgress = convertView.findViewById(R.id.progressBar);
                    // Only own-message layouts are searched for the upload spinner and retry
                    // button.
                    retryButton = convertView.findViewById(R.id.button_attachment_retry);

                    // Status is matched by substring. "uploading" shows the spinner, hides retry
                    // and disables the download button. "failed" shows retry. Anything else,
                    // including null, hides both.
                    if(messages.get(position).getStatus()!=null && messages.get(position).getStatus().contains("uploading")) {
                        uploadProgress.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.INVISIBLE);

                        if(downloadButton!= null)
                            downloadButton.setEnabled(false);
                    } else if(messages.get(position).getStatus()!=null && messages.get(position).getStatus().contains("failed")) {
                        uploadProgress.setVisibility(View.INVISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                    } else {
                        uploadProgress.setVisibility(View.INVISIBLE);
                        retryButton.setVisibility(View.INVISIBLE);
                    }
                } else
                    convertView=inflater.inflate(R.layout.chat_list_item_message_right, null);

                // The avatar on own messages is the current student's profile image, with main_img
                // as placeholder and error image. With no image set, the layout's default stays.
                CircleImageView circleImageView= convertView.findViewById(R.id.userImage);
                if(!CommonUtils.isEmpty(AppConfig.currentStudent.getProfileImg()))
                {
                    com.squareup.picasso.RequestCreator requestCreator=Picasso.get().load(AppConfig.currentStudent.getProfileImg());
                    requestCreator.placeholder(R.drawable.main_img);
                    requestCreator.error(R.drawable.main_img);
                    requestCreator.into(circleImageView,null);
                }
            } else {
                // Unlike own messages, only media is checked before the type is compared.
                if (messages.get(position).getMedia() != null) {
                    if(!messages.get(position).getMedia().contains("http"))
                        messages.get(position).setType(FileOpener.detectType(messages.get(position)));
                    if (messages.get(position).getType().equals("IMAGE")) {
                        convertView = inflater.inflate(R.layout.chat_list_item_message_image_left, null);
                        cardImage = convertView.findViewById(R.id.ivCard);
                    } else if (messages.get(position).getType().equals("AUDIO")) {
                        convertView = inflater.inflate(R.layout.chat_list_item_message_player_left, null);
                        imageAttachment = convertView.findViewById(R.id.imageview_attachment_image);
                        attachmentName = convertView.findViewById(R.id.textView_attachment_name);
                        seekBar = convertView.findViewById(R.id.seekBar_attachment);
                        playButton = convertView.findViewById(R.id.button_attachment_play);
                        playButton.setBackground(activity.getResources().getDrawable(R.drawable.playp));
                        stopButton = convertView.findViewById(R.id.button_attachment_stop);
                        stopButton.setBackground(activity.getResources().getDrawable(R.drawable.stopp));
                        attachmentProgress = convertView.findViewById(R.id.progressbar_attachment);
                    } else {
                        convertView = inflater.inflate(R.layout.chat_list_item_message_download_left, null);
                        imageAttachment = convertView.findViewById(R.id.imageview_attachment_image);
                        attachmentName = convertView.findViewById(R.id.textView_attachment_name);
                        downloadButton = convertView.findViewById(R.id.button_attachment_download);
                    }
                } else
                    convertView = inflater.inflate(R.layout.chat_list_item_message_left, null);
            }

            // Text and date are bound only when the message has text. The sent time is stored as a
            // string and parsed to a long before formatting.
            if(messages.get(position).getMessage()!=null)
            {
                TightTextView txtMsg= convertView.findViewById(R.id.txtMsg);
                TextView tvDate= convertView.findViewById(R.id.tvDate);
                if(txtMsg!=null)
                    txtMsg.setText(message.getMessage());
                tvDate.setText(AppUtils.formatDate(Long.parseLong(message.getDateTimeSent())));
            }

            if(messages.get(position).getMedia()!=null)
            {
                // The same recomputation again, so a local file's type is detected twice per bind.
                if(!messages.get(position).getMedia().contains("http"))
                    messages.get(position).setType(FileOpener.detectType(messages.get(position)));

                // One listener per row, carrying this position for the download button or the
                // image card.
                AttachmentClickListener attachmentListener  = new AttachmentClickListener(this, position);
                // This row's player controls, which its play press hands to the fields
                final Button rowPlay = playButton, rowStop = stopButton;
                final SeekBar rowSeek = seekBar;
                final ProgressBar rowProgress = attachmentProgress;
                // A press on the row that already holds the loaded track toggles pause and resume.
                // A press on any other row first resets the player, then loads this row's media
                // before starting.
                View.OnClickListener playClickListener = v -> {
                    if (v.getId() == R.id.button_attachment_play) {
                        // Another row's track is stopped as its stop button would, then this row
                        // takes the controls
                        if (playerPosition != position)
                            stopClickListener.onClick(stopButton);
                        // The reset above still used the previous row's controls, so that row's
                        // icon and seek bar went back to the start. From here on, stop,
                        // completion, buffering and ReloadTask update this row.
                        playButton = rowPlay; stopButton = rowStop; seekBar = rowSeek; attachmentProgress = rowProgress;
                        // Stop stays disabled and the spinner visible until the worker posts back,
                        // on success or failure.
                        stopButton.setEnabled(false);
                        attachmentProgress.setVisibility(View.VISIBLE);
                        // Preparing the player may block, so it runs off the UI thread
                        new Thread(() -> {
                            // This row's loaded track keeps its source. The UI step below then
                            // pauses or resumes it instead of restarting it.
                            if (playerPosition != position) {
                                try {
                                    mediaPlayer.setDataSource(messages.get(position).getMedia());
                                    mediaPlayer.prepare();
                                    // playerPosition changes only after a successful prepare. A
                                    // failed load therefore leaves it at -1, and the next press
                                    // tries the load from the start again.
                                    playerPosition = position;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // Unplayable: the player goes back to idle, the row's controls
                                    // come back and the user is told
                                    mediaPlayer.reset();
                                    activity.runOnUiThread(() -> {
                                        stopButton.setEnabled(true);
                                        attachmentProgress.setVisibility(View.INVISIBLE);
                                        ShareHelper.showSnackbarWithOk("Cannot play file", activity);
                                    });
                                    // Returning here skips the start step, which would otherwise
                                    // run on an idle player.
                                    return;
                                }
                            }
                            activity.runOnUiThread(() -> {
                                stopButton.setEnabled(true);
                                attachmentProgress.setVisibility(View.INVISIBLE);
                                // Example: for a 200000 ms track, a seek bar at 50 later maps to
                                // 100000 ms.
                                duration = mediaPlayer.getDuration();
                                // The same button both starts and pauses. A paused or freshly
                                // prepared track starts, a playing one pauses, and the icon
                                // follows the new state.
                                if (!mediaPlayer.isPlaying()) {
                                    mediaPlayer.start();
                                    playButton.setBackground(activity.getResources().getDrawable(R.drawable.pausep));
                                } else {
                                    mediaPlayer.pause();
                                    playButton.setBackground(activity.getResources().getDrawable(R.drawable.playp));
                                }

                                // The bar holds a percentage: 30000 ms into a 120000 ms track
                                // gives 0.25 * 100 = 25.
                                seekBar.setProgress((int) ((((float) mediaPlayer.getCurrentPosition() / duration)) * 100));

                                // The refresh loop starts only while playback runs. The first tick
                                // waits 1000 ms, then ReloadTask reposts every 100 ms.
                                if (mediaPlayer.isPlaying()) {
                                    ReloadTask reloadTask = new ReloadTask(); // timer task

                                    handler.postDelayed(reloadTask, 1000);
                                }
                            });
                        }).start();
                    }
                };

                // Setting "uploading" before notifyDataSetChanged makes the rebind show the
                // spinner and hide retry. The service gets the local path, a MIME type, the row id
                // and the student id.
                View.OnClickListener retryClickListener = v -> {
                    messages.get(position).setStatus("uploading");

                    Intent mServiceIntent = new Intent(activity, ChatAttachmentService.class);
                    mServiceIntent.putExtra("mFilePath", messages.get(position).getMedia());

                    // The extension comes from the path string: ".../a.pdf" gives "pdf" and then
                    // "application/pdf". An unrecognised extension leaves the MIME type null.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(messages.get(position).getMedia());
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                    mServiceIntent.putExtra("mFileType", mimeType);
                    mServiceIntent.putExtra("mRowId", messages.get(position).getRowID());
                    mServiceIntent.putExtra("mStudentId", Integer.toString(AppConfig.currentStudent.getId()));
                    ChatAttachmentService.enqueueWork(activity, mServiceIntent);

                    notifyDataSetChanged();
                };

                // Only own messages get the retry handler, because only their layouts were
                // searched for retryButton above.
                if(messages.get(position).isSelf())
                    retryButton.setOnClickListener(retryClickListener);

                // Images load with Glide: a remote URL directly, a local path as a File decoded to
                // a bitmap. A tap on the card opens the gallery through AttachmentClickListener.
                if (messages.get(position) != null && messages.get(position).getType() != null && messages.get(position).getType().equals("IMAGE")) {
                    if(messages.get(position).getMedia().contains("http"))
                        com.bumptech.glide.Glide.with(activity).load(messages.get(position).getMedia()).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.loading_page)).into(cardImage);
                    else
                        com.bumptech.glide.Glide.with(activity).asBitmap().load(new File(messages.get(position).getMedia())).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.loading_page)).into(cardImage);

                    cardImage.setOnClickListener(attachmentListener);
                } else {
                    if(messages.get(position)!=null) {
                        isPdf = false;
                        // Each known type sets its own icon. An unrecognised type keeps the
                        // layout's icon but still reaches the download branch below.
                        if ("PDF".equals(messages.get(position).getType())) {
                            isPdf = true;
                            imageAttachment.setImageResource(R.drawable.pdf);
                            downloadButton.setOnClickListener(attachmentListener);
                        }
                        else if ("WORD".equals(messages.get(position).getType())) {
                            imageAttachment.setImageResource(R.drawable.doc);
                            downloadButton.setOnClickListener(attachmentListener);
                        }
                        else if ("EXCEL".equals(messages.get(position).getType())) {
                            imageAttachment.setImageResource(R.drawable.excel);
                            downloadButton.setOnClickListener(attachmentListener);
                        }
                        else if ("POWERPOINT".equals(messages.get(position).getType())) {
                            imageAttachment.setImageResource(R.drawable.ppt);
                            downloadButton.setOnClickListener(attachmentListener);
                        }
                        else if ("TXT".equals(messages.get(position).getType())) {
                            imageAttachment.setImageResource(R.drawable.txt);
                            downloadButton.setOnClickListener(attachmentListener);
                        }
                        else if ("VIDEO".equals(messages.get(position).getType())) {
                            imageAttachment.setImageResource(R.drawable.vidoe);
                        }
                        else if ("AUDIO".equals(messages.get(position).getType())) {
                            imageAttachment.setImageResource(R.drawable.audio);
                        }

                        attachmentName.setText(messages.get(position).getFileName());

                        // PDF rows always read Open, because AttachmentClickListener sends PDFs to
                        // PDFViewer rather than to openAttachment.
                        if (isPdf)
                            downloadButton.setText(activity.getResources().getString(R.string.open));
                        else if ("AUDIO".equals(messages.get(position).getType())) {
                            // Audio rows get the shared stop, seek and play handlers. A maximum of
                            // 99 keeps the play-press percentage in the range 0 to 99.
                            playButton.setOnClickListener(playClickListener);
                            stopButton.setOnClickListener(stopClickListener);
                            seekBar.setMax(99);
                            seekBar.setOnTouchListener(seekTouchListener);

                            // The first bind of an audio row creates the player, later binds
                            // keep it, so a playing track stays within reach of its buttons.
                            if (mediaPlayer == null) {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                                mediaPlayer.setOnCompletionListener(completionListener);
                            }
                        } else {
                            // Every other row shows Open or Download according to the message's
                            // downloaded flag, which DownloadCallback sets.
                            downloadButton.setText(messages.get(position).isDownloaded() ? activity.getResources().getString(R.string.open) : activity.getString(R.string.download));
                            downloadButton.setOnClickListener(attachmentListener);
                        }
                    }
                }
            }
        } catch(NullPointerException ex)
        {
            // A NullPointerException anywhere in binding is logged. The partly bound view is
            // returned, or the incoming convertView if nothing was inflated yet.
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * Shared by every stop button. A play press on another row also calls it directly, passing the
     * previous stop button as the view.
     */
    View.OnClickListener stopClickListener = v -> {
        if (v.getId() == R.id.button_attachment_stop) {
            // Reset returns the player to the idle state, so the next play can call setDataSource
            // again. An idle player (no track loaded) refuses stop.
            if (playerPosition != -1)
                mediaPlayer.stop();
            mediaPlayer.reset();
            // -1 marks that no track is loaded, so the next play press on any row loads its media
            // again.
            playerPosition = -1;
            playButton.setBackground(activity.getResources().getDrawable(R.drawable.playp));
            seekBar.setProgress(0);
        }
    };

    // Seeks the player to the touched position while it is playing
    View.OnTouchListener seekTouchListener = (v, event) -> {
        // Seeking applies only while the track plays; a touch on a paused track moves the thumb
        // but not playback.
        if (v.getId() == R.id.seekBar_attachment && mediaPlayer.isPlaying()) {
            // The division runs first. A duration of 200000 ms gives 2000 per step, so progress 50
            // seeks to 100000 ms. A duration under 100 ms gives a step of 0.
            int seekPosition = ((SeekBar) v).getProgress() * (this.duration / 100);
            mediaPlayer.seekTo(seekPosition);
        }

        // Returning false lets the SeekBar handle the touch itself and move its thumb.
        return false;
    };

    /**
     * When a track ends, the controls reset but playerPosition keeps the row. The next press on
     * that row starts the same track again without reloading it.
     */
    MediaPlayer.OnCompletionListener completionListener = mediaPlayer -> {
        if(mediaPlayer != null && App.getInstance() != null) {
            playButton.setBackground(activity.getResources().getDrawable(R.drawable.playp));
            seekBar.setProgress(0);
        }
    };

    /**
     * The buffering percent of a streamed source is shown as the seek bar's secondary progress.
     */
    MediaPlayer.OnBufferingUpdateListener bufferingListener = (mediaPlayer, percent) -> seekBar.setSecondaryProgress(percent);

    /**
     * Opens a one-image gallery at index 0, and only when CommonUtils.isImage accepts the media
     * value; otherwise the tap does nothing.
     */
    public void openImageGallery(int position)
    {
        if(CommonUtils.isImage(messages.get(position).getMedia()))
        {
            ArrayList<String> images = new ArrayList<>();
            images.add(messages.get(position).getMedia());
            Intent intent = new Intent(activity, FullScreenGalleryPagerActivity.class);
            intent.putStringArrayListExtra("IMAGES", images);
            intent.putExtra("POSITION", 0);
            activity.startActivity(intent);
        }
    }

    // Takes the file name between the encoded "/" and the query string of the media URL
    public String extractFileName(int position)
    {
        String fileName="";
        if(messages.get(position).getMedia()!=null)
        {
            int startIndex=messages.get(position).getMedia().indexOf("%2F");
            int endIndex=messages.get(position).getMedia().indexOf("?");
            // Example: ".../o/chat%2Fa.pdf?alt=media" gives "a.pdf", because the +3 skips the
            // three characters of "%2F". Without a "%2F" or a "?", or with the "%2F" only after
            // the "?", the name stays empty and callers fall back to getFileName().
            if(startIndex != -1 && endIndex != -1 && endIndex < messages.get(position).getMedia().length() && startIndex < endIndex)
                fileName = messages.get(position).getMedia().substring(startIndex+3, endIndex).replace('*','_');
            // split("/")[1] keeps only the second segment: "dir/a.pdf" gives "a.pdf", and "a/b/c"
            // gives "b".
            if (fileName.contains("/"))
                fileName = fileName.split("/")[1];
        }
        return fileName;
    }

    /**
     * Downloaded messages open from the download directory; all others are downloaded there first.
     * Both paths use the URL-derived name, falling back to getFileName(), with all whitespace
     * removed, so "My File.pdf" becomes "MyFile.pdf".
     */
    public void openAttachment(int position)
    {
        if(messages.get(position).isDownloaded())
        {
            String fileName=extractFileName(position);
            if (fileName.length() == 0)
                fileName=messages.get(position).getFileName();
            // downloadDirectory is joined to the name without a separator. If the directory value
            // does not end in one, the file falls outside it and the check below refuses it.
            File file = new File(AppConfig.downloadDirectory + fileName.replaceAll("\\s+",""));
            // A name whose ".." segments resolve outside the download directory is refused instead
            // of opened.
            if (!isInsideDirectory(file, AppConfig.downloadDirectory)) {
                ShareHelper.showSnackbarWithOk("Cannot open file",activity);
                return;
            }
            try {
                // ActivityNotFoundException means no installed app handles the file; any other
                // failure is only logged.
                FileOpener.openFile(activity,file);
            } catch (ActivityNotFoundException ex) {
                ShareHelper.showSnackbarWithOk("Cannot open file",activity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            progressDialog.show();
            File fileDir=new File(AppConfig.downloadDirectory);
            // A missing directory is created and passed to the media scanner, whose result
            // ScanLogListener only logs.
            if (!fileDir.exists()) {
                fileDir.mkdirs();
                MediaScannerConnection.scanFile(activity, new String[]{fileDir.toString()},
                        null, new ScanLogListener(this));
            }

            // Checked again, so a first mkdirs that did not take gets one more try before the
            // download.
            if(!fileDir.exists())
                fileDir.mkdirs();

            String fileName=extractFileName(position);
            if(fileName.length()==0)
                fileName=messages.get(position).getFileName();
            String filePath = AppConfig.downloadDirectory + fileName.replaceAll("\\s+","");
            // A refused path dismisses the dialog here, because no download callback will run to
            // do it.
            if (!isInsideDirectory(new File(filePath), AppConfig.downloadDirectory)) {
                progressDialog.dismiss();
                ShareHelper.showSnackbarWithOk("Download failed",activity);
                return;
            }
            // load() is called for its effect on this builder object. The same object is then cast
            // to reach the progress dialog, the progress listener and the target file.
            com.koushikdutta.ion.builder.LoadBuilder<com.koushikdutta.ion.builder.Builders.Any.B> loadBuilder = com.koushikdutta.ion.Ion.with(activity);
            loadBuilder.load(messages.get(position).getMedia());
            com.koushikdutta.ion.builder.Builders.Any.B downloadBuilder = (com.koushikdutta.ion.builder.Builders.Any.B) loadBuilder;
            downloadBuilder.progressDialog(progressDialog);
            downloadBuilder.progress(new DownloadProgressListener(this));
            // Ion writes the response to filePath and calls DownloadCallback for this position
            // when it finishes.
            downloadBuilder.write(new File(filePath)).setCallback(new DownloadCallback(this, position));
        }
    }

    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved first. The trailing
     * separator keeps "/data/dl2/x" from passing for "/data/dl". An IOException counts as outside,
     * and the directory itself does not count as inside.
     */
    private static boolean isInsideDirectory(File file, String directory)
    {
        try {
            String base = new File(directory).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException ex) {
            return false;
        }
    }

    // Keeps the seek bar in step with playback
    class ReloadTask implements Runnable
    {
        /**
         * Each tick sets the percentage and reposts itself after 100 ms while the track plays.
         * Once it is paused, stopped or finished the chain ends, and the next play press starts a
         * new one.
         */
        public void run()
        {
            try
            {
                seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / duration) * 100));

                if(mediaPlayer.isPlaying())
                    handler.postDelayed(this, 100);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
