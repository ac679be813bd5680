/*
 * This handler lacks the library's onBlocked and onJustBlocked callbacks.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the Permissions library's PermissionHandler (library not served): told whether the
 * permissions asked for through {@link Permissions#check} were granted.
 */
public abstract class PermissionHandler {

    public abstract void onGranted();

    /** Some permission was refused; does nothing unless overridden. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
