/*
 * Contract for list entries whose getValue gives the text the entry stands for.
 */
package app.bridarix.com.e4e.interfaces;

import android.os.Parcelable;

/**
 * An entry of an autocomplete list. Parcelable, since lists of suggestions travel in bundles.
 */
public interface AutoCompleteSuggestion extends Parcelable {
    String getValue();
}
