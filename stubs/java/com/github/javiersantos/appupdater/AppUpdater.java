package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

/**
 * Stand-in for AppUpdater (library not served): checks the store for a newer version than the
 * installed one and, if there is one, offers it in a dialog. No store can be reached here, so the
 * latest version known is the installed one: the installed version is always found current.
 */
public class AppUpdater {

    private final Context context;
    private UpdateFrom updateFrom;
    private Display display;
    private String title;
    private String content;
    private String buttonUpdate;
    private String buttonDismiss;
    private boolean cancelable = true;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        this.updateFrom = updateFrom;
        return this;
    }

    public AppUpdater setDisplay(Display display) {
        this.display = display;
        return this;
    }

    public AppUpdater setTitleOnUpdateAvailable(String title) {
        this.title = title;
        return this;
    }

    public AppUpdater setTitleOnUpdateAvailable(int titleRes) {
        return setTitleOnUpdateAvailable(context.getString(titleRes));
    }

    public AppUpdater setContentOnUpdateAvailable(String content) {
        this.content = content;
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(int contentRes) {
        return setContentOnUpdateAvailable(context.getString(contentRes));
    }

    public AppUpdater setButtonUpdate(String text) {
        this.buttonUpdate = text;
        return this;
    }

    public AppUpdater setButtonUpdate(int textRes) {
        return setButtonUpdate(context.getString(textRes));
    }

    public AppUpdater setButtonDismiss(String text) {
        this.buttonDismiss = text;
        return this;
    }

    public AppUpdater setButtonDismiss(int textRes) {
        return setButtonDismiss(context.getString(textRes));
    }

    /** The app passes null (no "don't show again" button), which is all this stand-in offers. */
    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    public AppUpdater setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void start() {
        String installed = installedVersion();
        String latest = latestVersion();
        // Every display but DIALOG also stops here, where AppUpdater would show a snackbar or a
        // notification instead.
        if (installed == null || latest == null || latest.equals(installed) || display != Display.DIALOG) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(buttonUpdate, (dialog, which) -> context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName()))))
                .setNegativeButton(buttonDismiss, null)
                .show();
    }

    private String installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version the store (updateFrom) offers; with no store reachable, the installed one. */
    private String latestVersion() {
        // Any other source, such as GitHub, a JSON or XML file or another store, gives null, so
        // start() shows nothing, where AppUpdater would fetch that source.
        return updateFrom == UpdateFrom.GOOGLE_PLAY ? installedVersion() : null;
    }
}
