/*
 * Two small helpers: a case-insensitive whole-text match for typed answers, and setting an image
 * view from a drawable resource.
 */
package base.app.common.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * Text matching and image setting for the report answers.
 */
public class TextUtils {

    /** True when the text, lower-cased and trimmed, is the given word. */
    public static boolean matches(String text, String word) {
        // Lower-cases with the default locale and then trims, so word must already be lower-case
        // and trimmed: " Yes " matches "yes" but never "Yes". A null text throws.
        return text.toLowerCase().trim().equals(word);
    }

    public static void loadImage(Context context, int drawableRes, ImageView imageView) {
        imageView.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
    }
}
