/*
 * A dialog with no title bar that shows the loading layout and an optional message.
 */
package app.bridarix.com.e4e.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bridarix.newwinnersnursery.R;

/**
 * A spinner with a message while something loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        // Must come before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        TextView messageView = findViewById(R.id.loading_message);
        messageView.setText(message);
        // A null message hides the text view instead of leaving an empty gap.
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }
}
