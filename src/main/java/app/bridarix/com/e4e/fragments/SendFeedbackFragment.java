/*
 * Takes free-text feedback and hands it to an email app. The send button is enabled only while the
 * field has text: updateSendButton runs once at creation and again on every text change. Pressing
 * the button builds an ACTION_SEND intent with a fixed recipient, a subject made from the app name
 * and the typed text as the body, then opens a chooser.
 */
package app.bridarix.com.e4e.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.bridarix.com.e4e.utils.CommonUtils;
import androidx.fragment.app.Fragment;

import com.bridarix.newwinnersnursery.R;

public class SendFeedbackFragment extends Fragment {

    private Button sendButton;
    private EditText feedbackInput;

    public SendFeedbackFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = null;
        try {
            rootView = inflater.inflate(
                    R.layout.fragment_send_feedback, container, false);

            sendButton = rootView.findViewById(R.id.btnSend);
            feedbackInput = rootView.findViewById(R.id.etFeedback);

            feedbackInput.setHintTextColor(getResources().getColor(R.color.md_black_1000));

            // Runs before the watcher is attached, so the button's first state matches the field;
            // an empty field starts it disabled.
            updateSendButton(feedbackInput.getText().toString());

            feedbackInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    updateSendButton(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendFeedbackEmail();
                }
            });

        } catch (Exception e) {
            // A failure while building is only logged. The method returns the view as far as it
            // got, or null if inflation failed.
            e.printStackTrace();
        }

        return rootView;
    }

    private void updateSendButton(String text) {
        // Empty or null text disables the button. The CommonUtils.isEmpty check can also disable it.
        boolean disable = text == null || text.length() == 0;

        if (CommonUtils.isEmpty(text) || disable) {
            sendButton.setEnabled(false);
            // The disabled look uses the platform's darker gray color as the background; enabling
            // restores the button_main drawable.
            sendButton.setBackground(getResources().getDrawable(android.R.color.darker_gray));
        } else {
            sendButton.setEnabled(true);
            sendButton.setBackground(getResources().getDrawable(R.drawable.button_main));
        }
    }

    void sendFeedbackEmail() {
        String[] recipients = new String[]{"support@feedback.example"};
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type asks for apps that handle email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        // The subject reads "Android ", then the app name, then " Feedback".
        intent.putExtra(Intent.EXTRA_SUBJECT, new StringBuilder("Android ").append(getActivity().getResources()
                .getString(R.string.app_name)).append(" Feedback")
                .toString());
        // The field's Editable goes in directly, so the body is the text as it stands when the
        // button is pressed.
        intent.putExtra(Intent.EXTRA_TEXT, feedbackInput.getText());
        startActivity(Intent.createChooser(intent, "Send Email"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the field reference after the base class finishes; sendButton is kept.
        feedbackInput = null;
    }
}
