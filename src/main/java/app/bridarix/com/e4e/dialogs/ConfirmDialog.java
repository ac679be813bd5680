/*
 * Builds on MessageDialog's layout constructor with the confirm layout, which must hold the title,
 * message, OK and Cancel views.
 */
package app.bridarix.com.e4e.dialogs;

import android.content.Context;
import android.view.View;

import com.bridarix.newwinnersnursery.R;

/**
 * A title and a question: OK runs the given listener, Cancel closes the dialog.
 */
public class ConfirmDialog extends MessageDialog {

    public ConfirmDialog(Context context, String title, String message, View.OnClickListener okListener) {
        super(context, title, message, R.layout.dialog_confirm);
        // Only the given listener runs on OK, so the dialog stays open unless that listener
        // dismisses it.
        findViewById(R.id.dialog_ok).setOnClickListener(okListener);
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
