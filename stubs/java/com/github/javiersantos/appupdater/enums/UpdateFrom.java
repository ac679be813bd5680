/*
 * Only GOOGLE_PLAY exists here; the library's UpdateFrom has further sources such as GITHUB and
 * XML.
 */
package com.github.javiersantos.appupdater.enums;

/**
 * Stand-in for AppUpdater's UpdateFrom (library not served): the store asked for the latest version.
 */
public enum UpdateFrom {
    GOOGLE_PLAY
}
