/*
 * Static helpers for sharing and on-screen messages. Snackbar helpers build a styled bar and
 * remember it in currentSnackbar so dismissSnackbar can close it. shareNotification and
 * shareAttachment build the static shareIntent and then call showShareChooser, which lists the
 * apps able to handle that intent in a dialog. When an attachment is not on disk, the chain runs
 * through AttachmentDownloadCallback and ShareAfterDownloadCallback before reaching the chooser,
 * which then reads whatever shareIntent holds at that moment. createImageChooserIntent offers
 * camera apps beside a gallery pick, and loginWithSavedCredentials starts the token request that
 * TokenRefreshCallback completes.
 */
package app.bridarix.com.e4e.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import app.bridarix.com.e4e.adapters.ShareAdapter;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.notification.Notifications;
import app.bridarix.com.e4e.models.notification.NotificationsAttachment;
import app.bridarix.com.e4e.session.AppConfig;

import com.bridarix.newwinnersnursery.R;
import com.google.android.material.snackbar.Snackbar;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import logging.util.Logger;

public class ShareHelper {
    /**
     * Holds only the most recent snackbar; showing a new one replaces the reference, so
     * dismissSnackbar cannot reach older ones.
     */
    private static Snackbar currentSnackbar;
    /**
     * Written by shareNotification and shareAttachment and read by showShareChooser, so one of
     * those builders must run before the chooser is shown.
     */
    static Intent shareIntent;


    /**
     * Reloads the preferences into AppConfig.preferences first because the request reads the saved
     * username and password from them; missing values are sent as empty strings, and
     * TokenRefreshCallback handles the reply.
     */
    public static void loginWithSavedCredentials(Activity activity) {
        AppConfig.preferences = AppUtils.getActivityPreferences(activity);
        App.getSecondaryService()
                .getAccessToken("password",AppConfig.preferences.getString("username", ""),
                        AppConfig.preferences.getString("password",""),
                        "my-trusted-client").enqueue(new TokenRefreshCallback(activity));
    }

    /**
     * All snackbar helpers follow one pattern: LENGTH_LONG is passed as the duration (the
     * indefinite variants pass LENGTH_INDEFINITE), the message text is made white, and the
     * background is dark gray. The snackbar is kept in currentSnackbar so dismissSnackbar can
     * reach it.
     */
    public static void showSnackbarWithOk(String message, Activity activity) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // Tapping the action dismisses the snackbar, whatever the listener does.
        snackbar.setAction(activity.getResources().getString(R.string.ok), new EmptyClickListener());
        currentSnackbar = snackbar;
        currentSnackbar.setActionTextColor(activity.getResources().getColor(R.color.primaryColor));
        View sbView = currentSnackbar.getView();
        ((TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text)).setTextColor(Color.WHITE);
        sbView.setBackgroundColor(Color.parseColor("#323232"));
        currentSnackbar.show();
    }

    public static void showSnackbar(String message, Activity activity) {
        // No action is set, so the bar shows only the message.
        currentSnackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        currentSnackbar.setActionTextColor(activity.getResources().getColor(R.color.primaryColor));
        View sbView = currentSnackbar.getView();
        ((TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text)).setTextColor(Color.WHITE);
        sbView.setBackgroundColor(Color.parseColor("#323232"));
        currentSnackbar.show();
    }

    /**
     * Shares a notification image. The intent carries the title as subject and the body plus
     * AppConfig.shareMessage as text. A copy already in the download folder is shared as it is;
     * otherwise the drawable is saved first. With neither the file nor a drawable, no chooser is
     * shown. The result is false on every path.
     */
    public static boolean shareNotification(Activity activity, Notifications notification, Drawable drawable, String fileName) {
        shareIntent = new Intent("android.intent.action.SEND");
        // Opens the chosen target as its own document task in the recents list.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        if (notification != null) {
            shareIntent.putExtra("android.intent.extra.SUBJECT", notification.getTitle() + "\n");
            shareIntent.putExtra("android.intent.extra.TEXT", notification.getBody() + "\n" + AppConfig.shareMessage);
        } else {
            // Without a notification there is no subject, and the text starts with a newline.
            shareIntent.putExtra("android.intent.extra.TEXT", "" + "\n" + AppConfig.shareMessage);
        }
        shareIntent.setType(AppConfig.mimeTypeImage);
        String filePath = AppConfig.downloadDirectory + "/" + fileName;
        if (new File(filePath).exists()) {
            showShareChooser(activity, notification, filePath);
        } else if (drawable != null) {
            String shareFile = null;
            // Anything but a GIF must be a BitmapDrawable here, or the cast throws.
            if (!CommonUtils.getMimeType(fileName).equals("image/gif")) {
                shareFile = CommonUtils.saveBitmap(((BitmapDrawable) drawable).getBitmap(), fileName);
            } else {
                File sharePath = new File(AppConfig.downloadDirectory);
                // The folder is created here because this branch writes the file itself instead of
                // going through saveBitmap.
                sharePath.mkdirs();
                try {
                    // GIFs are written out from the drawable's raw buffer
                    ByteBuffer byteBuffer = ((com.bumptech.glide.load.resource.gif.GifDrawable) drawable).getBuffer();
                    shareFile = sharePath.toString() + "/" + fileName;
                    FileOutputStream stream = new FileOutputStream(new File(shareFile));
                    byte[] bytes = new byte[byteBuffer.capacity()];
                    ((ByteBuffer) byteBuffer.duplicate().clear()).get(bytes);
                    stream.write(bytes, 0, bytes.length);
                    stream.close();
                } catch (Exception e) {
                    Logger.warn("TAG", "Error saving image file: " + e.getMessage());
                }
            }
            // shareFile stays null when the GifDrawable cast or getBuffer fails, and then no
            // chooser opens.
            if (shareFile != null) {
                showShareChooser(activity, notification, shareFile);
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * Builds a gallery pick chooser with every camera app as an extra initial choice. Each camera
     * intent gets its own output file from createImageFile, and each call overwrites
     * AppConfig.capturedImagePath, so after the loop it names the file made for the last camera
     * app. With no camera apps the chooser offers only the pick.
     */
    public static Intent createImageChooserIntent(Activity activity) throws IOException {
        List<Intent> allIntents=new ArrayList();
        Intent captureIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Iterator iterator = activity.getPackageManager().queryIntentActivities(captureIntent,0).iterator();
        while (iterator.hasNext()) {
           ResolveInfo res = (ResolveInfo) iterator.next();
           String packageName = res.activityInfo.packageName;
           Intent intent = new Intent(captureIntent);
           Uri uri = null;
           try {
               uri = Uri.fromFile(createImageFile(activity));
           } catch (Exception e) {
               e.printStackTrace();
           }
           intent.putExtra("output",uri);
           // setComponent pins each copy to one camera activity, so the chooser lists them
           // separately.
           intent.setComponent(new ComponentName(res.activityInfo.packageName,res.activityInfo.name));
           intent.setPackage(packageName);
           allIntents.add(intent);
       }
       Intent pickIntent = new Intent();
       pickIntent.setType("image/*");
       pickIntent.setAction("android.intent.action.PICK");
        Intent chooserIntent = Intent.createChooser(pickIntent,"Choose");
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS",allIntents.toArray(new Parcelable[allIntents.size()]));
       return chooserIntent;
    }

    /**
     * Returns null when the folder neither exists nor can be created. The path is also stored in
     * AppConfig.capturedImagePath and in the "lastcuptureImage" preference so it can be read back after
     * the capture.
     */
    private static File createImageFile(Activity activity) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory("Pictures"), AppConfig.appName);
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            // Timestamps have one-second resolution, so two calls in the same second produce the
            // same name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            AppConfig.capturedImagePath = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
            AppUtils.getActivityPreferences(activity).edit().putString("lastcuptureImage", AppConfig.capturedImagePath).apply();
            return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }
        return null;
    }

    /**
     * Same styling as the other helpers, but with the caller's action text and listener.
     */
    public static void showSnackbarWithAction(String message, Activity relatedActivity, String actionText, OnClickListener actionListener) {
        Snackbar snackbar = Snackbar.make(relatedActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.setAction(actionText, actionListener);
        currentSnackbar = snackbar;
        currentSnackbar.setActionTextColor(relatedActivity.getResources().getColor(R.color.primaryColor));
        View sbView = currentSnackbar.getView();
        ((TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text)).setTextColor(Color.WHITE);
        sbView.setBackgroundColor(Color.parseColor("#323232"));
        currentSnackbar.show();
    }


    /**
     * Anchors the bar to the given view instead of the activity's content root.
     */
    public static void showMessageOnView(View view, String message, Activity activity) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(activity.getResources().getString(R.string.ok), new MessageOnViewOkListener());
        currentSnackbar = snackbar;
        currentSnackbar.setActionTextColor(activity.getResources().getColor(R.color.primaryColor));
        View sbView = currentSnackbar.getView();
        ((TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text)).setTextColor(Color.WHITE);
        sbView.setBackgroundColor(Color.parseColor("#323232"));
        currentSnackbar.show();
    }

    /**
     * Shares the attachment at attachmentIndex according to its MIME type. Text is shared without a
     * file, and images are written from the bitmap. Any other type is fetched first and shared
     * from the callback; that route needs a non-null notification. Every path returns false.
     */
    public static boolean shareAttachment(Activity activity, String mimeType, Notifications notification, Bitmap bitmap, String fileName, int attachmentIndex) {
        shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        if (notification != null) {
            shareIntent.putExtra("android.intent.extra.SUBJECT", notification.getTitle() + "\n");
            shareIntent.putExtra("android.intent.extra.TEXT", notification.getBody() + "\n" + AppConfig.shareMessage);
        } else {
            shareIntent.putExtra("android.intent.extra.TEXT", "" + "\n" + AppConfig.shareMessage);
        }
        shareIntent.setType(mimeType);
        if (mimeType != AppConfig.mimeTypeText) {
            String filePath = AppConfig.downloadDirectory + "/" + fileName;
            if (new File(filePath).exists()) {
                showShareChooser(activity, notification, filePath);
            } else {
                // Images not on disk are written from the bitmap and shared at once.
                if (mimeType.equals(AppConfig.mimeTypeImage)) {
                    filePath = CommonUtils.saveBitmap(bitmap, fileName);
                    showShareChooser(activity, notification, filePath);
                } else {
                    // the server answers with the download location, which is fetched next
                    LoadBuilder loadBuilder = com.koushikdutta.ion.Ion.with(activity);
                    loadBuilder.load(AppConfig.uploadUrl + notification.getNotificationsAttachmentsList().get(attachmentIndex).getName());
                    com.koushikdutta.ion.builder.Builders.Any.B requestBuilder = (com.koushikdutta.ion.builder.Builders.Any.B) loadBuilder;
                    // The request goes to AppConfig.uploadUrl plus the attachment's stored name,
                    // sent with the current AppConfig.bearerToken.
                    requestBuilder.setHeader("Authorization", AppConfig.bearerToken);
                    // shareAttachment returns before the download finishes; the chooser appears
                    // later from ShareAfterDownloadCallback.
                    requestBuilder.asString().setCallback(new AttachmentDownloadCallback(activity, notification, attachmentIndex));
                }
            }
        } else {
            // Text shares pass no file, which makes showShareChooser hide the excluded app.
            showShareChooser(activity, notification, null);
        }
        return false;
    }


    /**
     * Like showMessageOnView, anchored to anchorView, but with its own OK listener.
     */
    public static void showMessageAnchored(String message, Activity activity, View anchorView) {
        Snackbar snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(activity.getResources().getString(R.string.ok), new AnchoredMessageOkListener());
        currentSnackbar = snackbar;
        currentSnackbar.setActionTextColor(activity.getResources().getColor(R.color.primaryColor));
        View sbView = currentSnackbar.getView();
        ((TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text)).setTextColor(Color.WHITE);
        sbView.setBackgroundColor(Color.parseColor("#323232"));
        currentSnackbar.show();
    }


    /**
     * Affects only the last snackbar shown; before any has been shown nothing happens.
     */
    public static void dismissSnackbar() {
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }
    }

    /**
     * Stays up until dismissed, for example by its OK action or by dismissSnackbar.
     */
    public static void showIndefiniteSnackbar(String message, Activity relatedActivity) {
        Snackbar snackbar = Snackbar.make(relatedActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(relatedActivity.getResources().getString(R.string.ok), new IndefiniteSnackbarOkListener());
        currentSnackbar = snackbar;
        currentSnackbar.setActionTextColor(relatedActivity.getResources().getColor(R.color.primaryColor));
        View sbView = currentSnackbar.getView();
        ((TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text)).setTextColor(Color.WHITE);
        sbView.setBackgroundColor(Color.parseColor("#323232"));
        currentSnackbar.show();
    }


    public static void showIndefiniteSnackbarWithAction(String message, String actionText, OnClickListener actionListener, Activity relatedActivity) {
        Snackbar snackbar = Snackbar.make(relatedActivity.findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(actionText, actionListener);
        currentSnackbar = snackbar;
        View sbView = currentSnackbar.getView();
        // With a null actionText the message text keeps its default color; only the background is
        // styled.
        if (actionText != null) {
            currentSnackbar.setActionTextColor(relatedActivity.getResources().getColor(R.color.primaryColor));
            ((TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text)).setTextColor(Color.WHITE);
        }
        sbView.setBackgroundColor(Color.parseColor("#323232"));
        currentSnackbar.show();
    }

    /**
     * Lists the activities that match shareIntent in a Share Via dialog, leaving out one app,
     * matched by task affinity, in two cases: text-only shares (shareFile null), and files whose
     * notification attachment type is PDF, WORD, EXCEL, POWERPOINT or TXT. A file share with no
     * notification or no attachment keeps that app.
     */
    public static void showShareChooser(Activity activity, Notifications notification, String shareFile) {
        boolean isDocumentFile;
        List<ResolveInfo> shareApps = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
        List<String> appNames = new ArrayList();
        List<Drawable> appIcons = new ArrayList();
        List<ResolveInfo> validApps = new ArrayList();
        for (ResolveInfo info : shareApps) {
            String task = info.activityInfo.taskAffinity;
            // Facebook is left out for text-only shares and for document attachments
            boolean hideFacebook = shareFile == null;
            if (shareFile != null && notification != null && notification.getNotificationsAttachment() != null) {
                NotificationsAttachment attachment = notification.getNotificationsAttachment();
                isDocumentFile = "PDF".equals(attachment.getType()) || "WORD".equals(attachment.getType()) || "EXCEL".equals(attachment.getType()) || "POWERPOINT".equals(attachment.getType()) || "TXT".equals(attachment.getType());
                // The type check replaces the text-only default, so once a file is present the
                // type alone decides.
                hideFacebook = isDocumentFile;
            }
            if (hideFacebook && task != null && task.equals("com.facebook.katana")) {
                Log.e("Share Util", "Cannot share text only on Facebook so don't show it as a share option");
                continue;
            }
            validApps.add(info);
            appNames.add(info.loadLabel(activity.getPackageManager()).toString());
            appIcons.add(info.loadIcon(activity.getPackageManager()));
        }
        // Refilling shareApps with only the kept apps keeps its indexes in step with appNames and
        // appIcons, so a dialog position picks the matching app in ShareTargetClickListener.
        shareApps.clear();
        shareApps.addAll(validApps);
        ShareAdapter adapter = new ShareAdapter(activity, appNames, appIcons);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Share Via").setAdapter(adapter, new ShareTargetClickListener(shareApps, shareFile, activity, notification));
        builder.create().show();
    }

    /**
     * Same as showIndefiniteSnackbarWithAction, but anchored to relativeView.
     */
    public static void showIndefiniteSnackbarOnView(View relativeView, String message, String actionText, OnClickListener actionListener, Activity relatedActivity) {
        Snackbar snackbar = Snackbar.make(relativeView, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(actionText, actionListener);
        currentSnackbar = snackbar;
        View snackBarView = currentSnackbar.getView();
        if (actionText != null) {
            currentSnackbar.setActionTextColor(relatedActivity.getResources().getColor(R.color.primaryColor));
            ((TextView) snackBarView.findViewById(com.google.android.material.R.id.snackbar_text)).setTextColor(Color.WHITE);
        }
        snackBarView.setBackgroundColor(Color.parseColor("#323232"));
        currentSnackbar.show();
    }
}
