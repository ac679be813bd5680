package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-report service (not served): the static calls the app makes,
 * which report nothing here.
 */
public class Crashlytics {

    public static void log(String msg) {
    }

    public static void setString(String key, String value) {
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }
}
