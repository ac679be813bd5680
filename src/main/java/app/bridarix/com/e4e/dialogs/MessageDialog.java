/*
 * The public constructor shows the message layout and makes OK close the dialog. The package
 * constructor takes another layout, so subclasses such as ConfirmDialog can wire their own
 * buttons.
 */
package app.bridarix.com.e4e.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bridarix.newwinnersnursery.R;

/**
 * A title and a message with an OK button that closes it.
 */
public class MessageDialog extends Dialog {

    public MessageDialog(Context context, String title, String message) {
        this(context, title, message, R.layout.dialog_message);
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The given layout must hold dialog_title and dialog_message TextViews; the title bar is
     * removed before the content is set.
     */
    MessageDialog(Context context, String title, String message, int layout) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
    }
}
