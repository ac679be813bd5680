/*
 * Picasso callback for meal images whose success and error handlers both do nothing.
 */
package app.bridarix.com.e4e.adapters;

import com.squareup.picasso.Callback;

class ImageLoadCallback extends Callback.EmptyCallback {

    ImageLoadCallback(FoodMenuDaysAdapter adapter) {
    }

    @Override public void onSuccess() {

    }
}
