/*
 * Only DIALOG exists here; the library's Display also has SNACKBAR and NOTIFICATION.
 */
package com.github.javiersantos.appupdater.enums;

/**
 * Stand-in for AppUpdater's Display (library not served): how an available update is shown.
 */
public enum Display {
    DIALOG
}
