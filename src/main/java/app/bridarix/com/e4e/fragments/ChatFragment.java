/*
 * Chat screen that shows the current student's messages from a local SQLite store, refreshes them
 * from the server, and sends new text and file messages. Views and the database helper are created
 * in onCreateView; onActivityCreated then fills the list from the database and starts a server
 * fetch, so dbHelper and the views must exist before it runs. fetchMessages keeps the newest
 * startIndex*10 server messages, saves them and appends them to the shared messages list, which
 * the adapter displays. Text sends go through SendMessageTask and the pendingMessages queue, and
 * attachments are handed to ChatAttachmentService. Two local broadcast receivers trigger a
 * new-message fetch or a reload from the database.
 */
package app.bridarix.com.e4e.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bridarix.com.e4e.adapters.MessageAdapter;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.database.ChatDatabase;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.Message;
import app.bridarix.com.e4e.service.ChatAttachmentService;
import app.bridarix.com.e4e.service.ChatHeadService;
import app.bridarix.com.e4e.upload.BaseAsyncTask;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.FileOpener;
import app.bridarix.com.e4e.utils.ShareHelper;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.JsonArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import logging.util.Logger;

/**
 * Chat screen of the application
 *
 */
public class ChatFragment extends Fragment {

    //Send and attach buttons in the layout
    private ImageButton sendButton;
    private ImageButton attachButton;

    //Message to be sent
    private EditText messageInput;

    //ListView for messages
    private ListView listView;

    //Error text in case of no internet connection or no connection to the server
    private TextView errorText;

    //No results text in case the user has no messages
    private TextView noResultsText;

    //Retry loading button
    private Button retryButton;

    //SQLiteDatabase helper class
    private ChatDatabase dbHelper;

    //View that represents this fragment
    private View rootView;

    //App context
    private Activity activity;

    //Refresh layout
    private SwipeRefreshLayout swipeRefresh;


    //Messages array for adapter
    List<Message> messages = new ArrayList<>();

    //Pending messages, hold pending messages if we sent multiple.
    private List<Message> pendingMessages = new ArrayList<>();

    //List adapter
    MessageAdapter adapter;

    //Async task holders
    private SendMessageTask sendTask;

    //Receiver holders
    private BroadcastReceiver newMessageReceiver;
    /**
     * Registered in onStart for both the upload and clear-notification actions and unregistered in
     * onDestroyView; either action reloads the list from the database.
     */
    private BroadcastReceiver uploadReceiver;

    //Calls
    Call<JsonArray> messagesCall;

    /**
     * Recomputed by SendMessageTask from each send response; onPostExecute treats a null value as
     * a server-side error and shows the response's "ERR" header instead of saving the message.
     */
    private String cookie;


    /**
     * Runs after onCreateView, so dbHelper, listView and the error views already exist. Offline,
     * only stored rows are shown. Online, stored rows lead to a mode 2 fetch of new messages only;
     * an empty store leads to a mode 4 full refresh, which also shows the pull-to-refresh spinner.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //If no connection, load from the database only
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            //load locally saved data anyway
            loadLocalMessages();
        } else {
            //fetch and load both local and remote data
            if (loadLocalMessages()) {
                // loadLocalMessages shows the error text and retry button only when the store is
                // empty, so with stored rows these views are hidden before the incremental fetch.
                noResultsText.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                fetchMessages(2);
            } else {
                fetchMessages(4);
            }
        }
    }

    /**
     * Activity result for sending attachments
     *
     * @param requestCode Code of the request: Add new attachment
     * @param resultCode  Result of the request: Successful or not
     * @param data        Intent data, Uri file
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code for picking an attachment
        int ADD_NEW_ATTACHMENT = 1;

        /*
         * If a file has been picked and of right resultCode
         */
        if (requestCode == ADD_NEW_ATTACHMENT && resultCode == Activity.RESULT_OK) {
            // Any exception in this block, such as a null result intent or a path that cannot be
            // turned into a file, ends in the message_file_error toast and nothing is added to the
            // list.
            try {
                //Get file path and type from the picked uri
                Uri mSelectedUri = data.getData();
                String mFileType = activity.getContentResolver().getType(mSelectedUri);
                String mFilePath = FileOpener.getPath(getContext(), mSelectedUri);

                File mFile = new File(mFilePath);
                // Integer division truncates, so the limit check works on whole megabytes: a file
                // of 105,906,176 bytes gives 101 and is rejected, while anything under 101 MB
                // gives at most 100 and passes.
                long mFileSizeInMB = mFile.length() / 1024 / 1024;

                /*
                  Limit file to 100 MBs
                 */
                if (mFileSizeInMB > 100) {
                    //Show error dialog
                    CommonUtils.createMessageDialog(getContext(), null, getString(R.string.chat_error_too_large),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();

                } else {
                    String mTo = "Jordan";

                    //Create message object
                    Message mMSG = new Message(mTo, mFilePath, mFile.getName(), mFileType, "uploading", true);
                    // The sender is always the current student and the send time is the local
                    // clock in milliseconds, stored as a string like the server's timestamps.
                    mMSG.setSenderID(AppConfig.currentStudent.getId());
                    mMSG.setDateTimeSent(Long.toString(System.currentTimeMillis()));

                    //Add message to adapter
                    messages.add(mMSG);

                    //Save uploading message locally
                    int mRowId;
                    // The local insert must happen before the service starts, because its row id
                    // is passed to the service as mRowId; loadLocalMessages later looks for an
                    // active notification with this same id to decide whether the upload is still
                    // running. The long row id is narrowed to int.
                    mRowId = (int) saveMessage(mMSG);
                    mMSG.setRowID(mRowId);

                    //Update adapter
                    adapter.notifyDataSetChanged();
                    // Scrolls to the last entry, where the new upload was appended.
                    listView.setSelection(messages.size() - 1);

                    // build upload service
                    final Intent mServiceIntent = new Intent(activity, ChatAttachmentService.class);
                    mServiceIntent.putExtra("mFilePath", mFilePath);
                    mServiceIntent.putExtra("mFileType", mFileType);
                    mServiceIntent.putExtra("mStudentId", Integer.toString(AppConfig.currentStudent.getId()));
                    mServiceIntent.putExtra("mRowId", mRowId);
                    // The upload runs in the service; when uploadReceiver gets e4e.ACTION_UPLOADED
                    // the list is rebuilt from the database, which picks up the row's new status.
                    ChatAttachmentService.enqueueWork(activity, mServiceIntent);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, activity.getString(R.string.message_file_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * onCreate of Fragment, invoked once
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Receiver for notifications
        newMessageReceiver = new BroadcastReceiver() {
            // Active only between onResume and onPause; each broadcast pulls new messages (mode
            // 2), and is ignored while offline.
            @Override
            public void onReceive(Context context, Intent intent) {
                if (CommonUtils.isNetworkAvailable(getActivity())) {
                    fetchMessages(2);
                }
            }
        };

        //Receiver for upload service with actions when upload is completed
        uploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("ChattingFragment", "upload success");
                // A broadcast without an action throws here; both accepted actions lead to the
                // same reload from the database.
                String action = Objects.requireNonNull(intent.getAction());
                if (action.equals("e4e.ACTION_UPLOADED")) {
                    loadLocalMessages();
                } else if (action.equals("e4e.ACTION_CLEAR_NOTIFICATION")) {
                    loadLocalMessages();
                }
            }
        };
    }

    /**
     * Create view for fragment
     *
     * @param inflater  LayoutInflater of fragment
     * @param container Container of the layout view
     * @return root view of the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creates and wires the views, copies the bundled database on first use and creates
        // dbHelper last, so the database file exists before the helper is built.
        super.onCreateView(inflater, container, savedInstanceState);

        //Activity context
        activity = getActivity();

        //Keep the keyboard hidden
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // stop chat heads service
        getActivity().stopService(new Intent(getActivity(), ChatHeadService.class));

        try {
            rootView = inflater.inflate(R.layout.fragment_chat_main, container, false);

            //Bind views
            ButterKnife.bind(this, rootView);

            //Refresh Layout
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
            // Pull-to-refresh is used to load older pages, not just to reload the current one.
            swipeRefresh.setEnabled(true);
            swipeRefresh.setColorSchemeResources(R.color.primaryColor);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // AppConfig.startIndex is static, so the page count outlives this fragment.
                    // Each pull adds one page of ten: going from 1 to 2 makes fetchMessages keep
                    // the newest 20 messages instead of 10.
                    AppConfig.startIndex = AppConfig.startIndex + 1;
                    fetchMessages(4);
                    // From the second page on, the list jumps to its top, where the older messages
                    // appear.
                    if (AppConfig.startIndex > 1) {
                        listView.setSelectionAfterHeaderView();
                    }
                }
            });

            //Bind views with variables
            sendButton = (ImageButton) rootView.findViewById(R.id.imgBtnSendMsg);
            attachButton = (ImageButton) rootView.findViewById(R.id.imageBtnAttachMedia);
            messageInput = (EditText) rootView.findViewById(R.id.inputMsg);
            listView = (ListView) rootView.findViewById(R.id.list_view_messages);
            retryButton = (Button) rootView.findViewById(R.id.btnRetryloading);
            errorText = (TextView) rootView.findViewById(R.id.tvErrorLoading);
            noResultsText = (TextView) rootView.findViewById(R.id.tvNoResults);
            // This adapter wraps the current messages list; loadLocalMessages later replaces both
            // the list and the adapter, so other code must not keep references to either.
            adapter = new MessageAdapter(messages, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.setAdapter(adapter);

        // Retry always does a full refresh (mode 4), which shows the spinner.
        retryButton.setOnClickListener(v -> fetchMessages(4));

        //Indicate state of button
        updateSendButton(messageInput.getText().toString());

        //Add a text changed listener on the input
        messageInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                //Update send button
                updateSendButton(sequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //Send button on click
        sendButton.setOnClickListener(new View.OnClickListener() {
            // The task is started with the typed text before the input is cleared. The same text
            // becomes a local Message that goes into both messages and pendingMessages;
            // pendingMessages works as a queue whose head is saved each time a send succeeds.
            public void onClick(View v) {
                //Check for network connectivity
                if (CommonUtils.isNetworkAvailable(getActivity())) {
                    // send message
                    sendTask = new SendMessageTask(getActivity(), messageInput.getText().toString());
                    sendTask.execute();
                    // add message to adapter
                    String mTo = "Jordan";
                    // The input is read a second time here, still before setText("") below, so the
                    // displayed text matches the text being sent.
                    Message mMSG = new Message(mTo, messageInput.getText().toString(), true);
                    mMSG.setSenderID(AppConfig.currentStudent.getId());
                    mMSG.setDateTimeSent(Long.toString(System.currentTimeMillis()));
                    //Add message to adapter and empty edit text
                    messages.add(mMSG);
                    pendingMessages.add(mMSG);
                    adapter.notifyDataSetChanged();
                    // Clearing the input fires onTextChanged, which disables the send button
                    // again.
                    messageInput.setText("");
                    listView.setSelection(messages.size() - 1);

                } else {
                    ShareHelper.showSnackbarWithAction(activity.getResources()
                            .getString(R.string.chat_error_mssg), activity, null, null);
                }
            }
        });

        //Attach button on click
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNetworkAvailable(getActivity())) {
                    //Intent to open the system file picker
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

                    /*
                     * Filter all the possible file extensions
                     */
                    String[] mimeTypes = {
                            "application/pdf",
                            "application/msword",
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                            "application/mspowerpoint",
                            "application/vnd.ms-powerpoint",
                            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                            "text/plain",
                            "application/x-excel",
                            "application/vnd.ms-excel",
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                            "audio/*",
                            "video/*",
                            "image/*"
                    };

                    intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
                    if (mimeTypes.length > 0) {
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    }
                    /*
                     * Request new attachment from the picker
                     */
                    startActivityForResult(intent, 1);
                } else {
                    ShareHelper.showSnackbarWithAction(activity.getResources()
                            .getString(R.string.chat_error_mssg), activity, null, null);

                }


            }
        });

        try {
            String outFileName = getActivity().getDatabasePath("e4e_education").getPath();
            //Check if file exists
            File databaseFile = getActivity().getDatabasePath("e4e_education");
            // The bundled "e4e_education" asset is copied only when no database file exists yet,
            // so an existing database is never overwritten. Copy failures are printed and the
            // helper is still created.
            if (!databaseFile.exists()) {
                // Open the bundled database as the input stream
                InputStream myInput = getActivity().getBaseContext().getAssets().open("e4e_education");
                // Open the output file as the output stream
                OutputStream myOutput = new FileOutputStream(outFileName);

                // Transfer bytes from the inputfile to the outputfile
                AppUtils.copyStream(myInput, myOutput);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Initialize the database helper
        dbHelper = new ChatDatabase(getActivity());

        return rootView;
    }

    @Override
    public void onDestroy() {
        //Set notification indicator
        AppConfig.isChatShown = false;
        // Made in onCreate, which a view recreated from the back stack does not run again, so they
        // are emptied here rather than in onDestroyView.
        if (messages != null) {
            messages = null;
        }

        if (pendingMessages != null) {
            pendingMessages = null;
        }
        if (newMessageReceiver != null) {
            newMessageReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Releases every view reference. The order matters: swipeRefresh is cleared before
     * messagesCall is cancelled, so the failure callback that a cancelled call delivers finds
     * swipeRefresh null and does not touch the released view.
     */
    @Override
    public void onDestroyView() {
        //Empty all resources

        if (sendButton != null) {
            sendButton = null;
        }

        if (messageInput != null) {
            messageInput = null;
        }

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(false);
            swipeRefresh = null;
        }

        if (adapter != null) {
            adapter = null;
        }

        if (listView != null) {
            listView = null;
        }

        if (cookie != null) {
            cookie = null;
        }

        if (rootView != null) {
            rootView = null;
        }
        if (retryButton != null) {
            retryButton = null;
        }
        if (errorText != null) {
            errorText = null;
        }
        if (noResultsText != null) {
            noResultsText = null;
        }

        if (dbHelper != null) {
            dbHelper = null;
        }

        //Cancel any async tasks
        if (sendTask != null) {
            // Stops the send in progress so its completion does not run against the released
            // views.
            sendTask.cancel(true);
            sendTask = null;
        }

        //Call the responsible of retrieving messages
        if (messagesCall != null) {
            messagesCall.cancel();
            messagesCall = null;
        }


        if (messagesCall != null) {
            messagesCall.cancel();
            messagesCall = null;
        }

        //Activity context
        if (activity != null) {
            activity = null;
        }

        ShareHelper.dismissSnackbar();

        //Remove upload service receiver
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
        super.onDestroyView();
    }

    /**
     * If onDestroyView already ran, both fields are null and nothing is cancelled here.
     */
    @Override
    public void onDetach() {
        //Cancel any async tasks
        if (sendTask != null) {
            sendTask.cancel(true);
            sendTask = null;
        }

        //Call the responsible of retrieving messages
        if (messagesCall != null) {
            messagesCall.cancel();
            messagesCall = null;
        }
        super.onDetach();
    }


    @Override
    public void onPause() {
        super.onPause();
        // The flag is false whenever the chat is not in the foreground; onResume sets it back to
        // true.
        AppConfig.isChatShown = false;
        // Pairs with the registration in onResume, so new-message fetches happen only while the
        // screen is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.isChatShown = true;
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newMessageReceiver, new IntentFilter("com.bridarix.app.NEW_MESSAGE"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // One receiver is registered with two filters; onReceive tells the actions apart by
        // intent.getAction().
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver, new IntentFilter("e4e.ACTION_UPLOADED"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver, new IntentFilter("e4e.ACTION_CLEAR_NOTIFICATION"));
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Load locally saved messages to the list.
     */
    private boolean loadLocalMessages() {
        // Returns true when the store has at least one row. The messages list and adapter are
        // replaced only in that case; on an empty store the current list is left as it is and the
        // error text and retry button are shown instead.
        boolean mHasMessages = true;
        //Open database
        dbHelper.open();
        //Get all messages which will be added to adapter
        Cursor messagesCursor = dbHelper.getMessages();
        if (messagesCursor.getCount() > 0) {
            // A new list replaces the field, so the adapter made in onCreateView no longer sees
            // it; a new adapter is bound after the loop.
            messages = new ArrayList<>();
            if (messagesCursor.moveToFirst()) {
                do {
                    String status;
                    String media = null;
                    String fileName;

                    // Column layout used below: 0 is the row id, 1 the message id, 6 the sender id
                    // and 7 the status; columns 8 to 10 hold the file data. Each row is first
                    // built as a text message.
                    Message message = new Message(messagesCursor.getInt(1), messagesCursor.getString(2),
                            messagesCursor.getString(3), messagesCursor.getString(4),
                            messagesCursor.getString(5), messagesCursor.getInt(6));

                    //Add file data to the message object
                    status = messagesCursor.getString(7);
                    // A non-null status in column 7 marks a file message. It is rebuilt with the
                    // file columns and given its row id, which is needed for status updates and
                    // for the notification check.
                    if (status != null) {
                        message = new Message(messagesCursor.getInt(1), messagesCursor.getString(2), messagesCursor.getString(3),
                                messagesCursor.getString(4), messagesCursor.getString(7), messagesCursor.getString(9),
                                messagesCursor.getString(8), messagesCursor.getString(10), messagesCursor.getInt(6));
                        message.setRowID(messagesCursor.getInt(0));
                        //Update status if necessary => failed
                        if (message.getStatus() != null) {
                            if (message.getStatus().contains("uploading")) {
                                boolean mNotificationVisible = false;
                                // An upload counts as still running only while a status bar
                                // notification with this row's id is showing; otherwise the row is
                                // marked failed both in memory and in the database.
                                int mNotificationId = messagesCursor.getInt(0);
                                // getActiveNotifications needs API 23, so on older devices the
                                // flag stays false and every row still marked "uploading" is
                                // turned into "failed" when the list is loaded.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    NotificationManager mNotificationManager =
                                            (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

                                    StatusBarNotification[] mBarNotifications = mNotificationManager
                                            .getActiveNotifications();

                                    for (StatusBarNotification mBarNotification : mBarNotifications) {
                                        if (mBarNotification.getId() == mNotificationId) {
                                            mNotificationVisible = true;
                                            break;
                                        }
                                    }
                                }
                                if (!mNotificationVisible) {
                                    message.setStatus("failed");
                                    dbHelper.updateStatus(messagesCursor.getInt(0), "failed");
                                }
                            }
                        }
                        // A file message left without a status is stored as sent, both in the
                        // object and in its row.
                        if (message.getStatus() == null) {
                            message.setStatus("sent");
                            dbHelper.updateStatus(messagesCursor.getInt(0), "sent");
                        }

                        media = message.getMedia();
                        fileName = message.getFileName();

                        // Check if the file has already been downloaded
                        File mFolder = new File(AppConfig.downloadDirectory);

                        // Create download folder if necessary
                        if (!mFolder.exists()) {
                            // The download folder is created on demand and scanned so the media
                            // store learns about it; the second mkdirs below tries again if this
                            // one did not create it.
                            mFolder.mkdirs();
                            MediaScannerConnection.scanFile(activity,
                                    new String[]{mFolder.toString()}, null,
                                    new ScanCompletedLogger(this));
                        }

                        //If some error happen during download and the folder does not exists => create the folder
                        if (!mFolder.exists()) {
                            mFolder.mkdirs();
                        }

                        // check for file existence
                        String nameFromUrl, filePath;
                        int nameStart, nameEnd;
                        if (media != null) {
                            // The file name is taken from the media URL, between the first "%2F"
                            // (an encoded slash) and the first "?". For example,
                            // "files%2Freport.pdf?alt=1" gives "report.pdf". If either marker is
                            // missing, or the "%2F" comes only after the "?", the stored file name
                            // is used instead.
                            nameStart = media.indexOf("%2F");
                            nameEnd = media.indexOf("?");
                            if ((nameEnd == -1) || (nameStart == -1) || (nameEnd >= media.length()) || (nameStart > nameEnd)) {
                                nameFromUrl = "";
                            } else {
                                // The +3 skips the three characters of "%2F", and '*' becomes '_'.
                                nameFromUrl = media.substring(nameStart + 3, nameEnd).replace('*', '_');
                                if (nameFromUrl.contains("/")) {
                                    // Only the part after the first '/' is kept: "a/b.pdf" gives
                                    // "b.pdf", and "a/b/c" gives "b".
                                    nameFromUrl = nameFromUrl.split("/")[1];
                                }
                            }
                        } else {
                            nameFromUrl = "";
                        }

                        // If no name could be taken from the URL, the file name stored with the
                        // message is used.
                        if (nameFromUrl.length() == 0) {
                            nameFromUrl = fileName;
                        }

                        fileName = nameFromUrl;
                        // The existence check uses the name with all whitespace removed, so "my
                        // report.pdf" is looked up as "myreport.pdf" in the download directory.
                        fileName = fileName.replaceAll("\\s+", "");
                        filePath = AppConfig.downloadDirectory + fileName;
                        // This flag reflects only whether a file with that name already exists
                        // locally.
                        if (new File(filePath).exists()) {
                            message.setDownloaded(true);
                        } else {
                            message.setDownloaded(false);
                        }
                    }
                    /**
                     * If message is current users' message
                     */
                    if (messagesCursor.getInt(6) == AppConfig.currentStudent.getId()) {
                        // Column 6 holds the sender id, compared with the current student to set
                        // the self flag.
                        message.setSelf(true);
                    } else {
                        message.setSelf(false);
                    }
                    messages.add(message);
                } while (messagesCursor.moveToNext());
            }
            // The new adapter wraps the newly built list, which replaces the one bound in
            // onCreateView.
            adapter = new MessageAdapter(messages, getActivity());
            listView.setAdapter(adapter);
        } else {
            errorText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            mHasMessages = false;
        }
        // The database is opened and closed within this call, like every dbHelper use in this
        // class.
        dbHelper.close();
        return mHasMessages;
    }

    /**
     * Opens the database only for this check and reports what dbHelper.hasMessages returns.
     */
    boolean hasStoredMessages() {
        boolean hasMessages = false;
        //Open database
        dbHelper.open();
        hasMessages = dbHelper.hasMessages();
        dbHelper.close();
        return hasMessages;
    }

    /**
     * Parse messages from response body String
     * which is of JSONArray format
     * and add them to message array
     *
     * @param txtResult JSONArray String format
     * @return List of all messages
     */
    private List<Message> parseMessages(String txtResult) {
        // The result list is created before parsing, so malformed text gives an empty list rather
        // than null. If a key is missing in element i, the exception ends the loop and only
        // elements 0 to i-1 are returned.
        List<Message> result = null;
        JSONArray messagesArray;
        JSONObject message;
        try {
            result = new ArrayList<>();
            messagesArray = new JSONArray(txtResult);
            for (int i = 0; i < messagesArray.length(); i++) {
                message = messagesArray.getJSONObject(i);

                // Retrieve values
                int mID = message.getInt("id");
                int mSenderID = message.getInt("senderId");
                String mMessage = message.getString("message");
                String mDateTimeSent = message.getString("dateTimeSent");
                String mDateTimeReceived = message.getString("dateTimeRecieved"); // Naming problem
                String mDateTimeRead = message.getString("dateTimeRead");
                String mMedia = message.getString("media");
                String mType = message.getString("type");
                String mFileName = message.getString("fileName");

                // Create message
                Message mMSG = new Message();
                mMSG.setId(mID);
                mMSG.setMessage(mMessage);
                mMSG.setSenderID(mSenderID);
                mMSG.setDateTimeSent(mDateTimeSent);
                mMSG.setDateTimeRecieved(mDateTimeReceived);
                mMSG.setDateTimeRead(mDateTimeRead);

                // Add file data if any
                if (!mMedia.equals("null")) {
                    mMSG.setMedia(mMedia);
                }
                if (!mType.equals("null")) {
                    mMSG.setType(mType);
                }
                if (!mFileName.equals("null")) {
                    mMSG.setFileName(mFileName);
                }

                //Determine if message is self's messages
                if (mSenderID == AppConfig.currentStudent.getId()) {
                    mMSG.setSelf(true);
                } else {
                    mMSG.setSelf(false);
                }
                // Add message
                result.add(mMSG);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Save message to the local database
     *
     * @param message Message object
     * @return row id of saved message
     */
    long saveMessage(Message message) {
        //Open database connection
        dbHelper.open();
        // A message with media goes into the file-message insert with its type and status; any
        // other message goes into the text insert, which stores no status. Rows without a status
        // are later marked sent by loadLocalMessages.
        long row;
        if (message.getMedia() != null) {
            row = dbHelper.insertMediaMessage(message.getId(), message.getDateTimeSent(),
                    message.getDateTimeRecieved(), message.getDateTimeRead(),
                    message.getMedia(), message.getFileName(), message.getType(),
                    message.getStatus(), message.getSenderID());
        } else {
            row = dbHelper.insertTextMessage(message.getId(), message.getDateTimeSent(),
                    message.getDateTimeRecieved(), message.getDateTimeRead(),
                    message.getMessage(), message.getSenderID());
        }
        //Close database connection
        dbHelper.close();
        return row;
    }

    /**
     * A simple method to update send button state depending on the input
     *
     * @param inputtext String object on EditText
     */
    private void updateSendButton(String inputtext) {
        // "valid" is true when the input is empty, which disables the button and switches it to
        // the disabled background; any other text enables it.
        boolean valid;

        valid = CommonUtils.isEmpty(inputtext) || (inputtext == null) || (inputtext.length() == 0);
        if (valid) {
            sendButton.setEnabled(false);
            sendButton.setBackground(getResources().getDrawable(R.drawable.fab_disabled_background));
        } else {
            sendButton.setEnabled(true);
            sendButton.setBackground(getResources().getDrawable(R.drawable.fab_background));
        }
    }


    /**
     * Async task for sending a message
     */
    class SendMessageTask extends BaseAsyncTask {

        /**
         * Text captured when the task is created, so later edits to the input do not change what
         * is sent.
         */
        String messageText;

        public SendMessageTask(Context context, String message) {
            super(context);
            messageText = message;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String urlChat = AppConfig.chatUrl;
            // Every send goes to the chat URL with operationId=2.
            String url = urlChat + "?operationId=2";

            String msg = messageText;

            // A new client is built for each send.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            HttpResponse response;
            try {
                post.setHeader("Authorization", AppConfig.bearerToken);
                post.setHeader("Content-Type", "application/json");
                // Request body: {"message": text, "chatThread": {"branchId": branch, "student":
                // {"id": studentId}}}, all taken from AppConfig.currentStudent.
                JSONObject object = new JSONObject();
                
                try {
                    object.put("message", msg);

                    JSONObject chatThread = new JSONObject();
                    chatThread.put("branchId", AppConfig.currentStudent.getBranchId());

                    JSONObject student = new JSONObject();
                    student.put("id", AppConfig.currentStudent.getId());
                    chatThread.put("student", student);

                    object.put("chatThread", chatThread);

                } catch (JSONException e) {
                    // If building the JSON fails, whatever fields were added before the failure
                    // are still sent.
                    e.printStackTrace();
                }

                String json = object.toString();

                StringEntity se = new StringEntity(json, "UTF-8");

                post.setEntity(se);
                response = httpClient.execute(post);

            } catch (ClientProtocolException e) {
                // A protocol or I/O failure turns into a null result, which onPostExecute reports
                // with the chat_error_mssg snackbar.
                response = null;
            } catch (IOException e) {
                response = null;
            }
            // The cookie is worked out from this response and the previous value, and
            // onPostExecute reads it to choose between success and error.
            cookie = CommonUtils.getCookie(response, cookie);
            return response;
        }

        @Override
        protected void onPostExecute(Object response) {
            super.onPostExecute(response);
            // Outcomes in order: 401 shows the wrong-credentials message; otherwise a null cookie
            // shows the server's "ERR" header; otherwise the send counts as successful and the
            // oldest pending message is saved and removed.
            if (response != null) {
                int statusCode = ((HttpResponse) response).getStatusLine().getStatusCode();
                String responseHeader = null;
                if (401 == statusCode) {
                    ShareHelper.showSnackbarWithOk(activity.getResources()
                            .getString(R.string.wrong_user_pass), activity);
                } else if (cookie == null) {
                    Map<?, ?> responseHeaders = CommonUtils.headersToMap(((HttpResponse)
                            response).getAllHeaders());
                    responseHeader = (String) responseHeaders.get("ERR");
                    ShareHelper.showSnackbarWithOk(responseHeader, activity);
                } else {
                    if (!pendingMessages.isEmpty()) {
                        saveMessage(pendingMessages.get(0));
                        pendingMessages.remove(0);
                    }
                }
            } else {
                ShareHelper.showSnackbarWithAction(activity.getResources()
                        .getString(R.string.chat_error_mssg), activity, null, null);
            }
        }
    }

    /**
     * Fetch messages from the server.
     * mode 2: fetch new messages
     * mode 4: refresh the whole page
     */
    private void fetchMessages(final int mode) {
        //Build the service call
        messagesCall = App.getPrimaryService()
                .getMessages(mode, AppConfig.currentStudent.getId(),
                        AppConfig.currentStudent.getBranchId(), AppConfig.bearerToken);

        //Enable refresh layout to  determine progress
        if (mode == 4) {
            // Only a full refresh shows the spinner. setRefreshing is posted so it runs from the
            // view's message queue rather than inside this call.
            swipeRefresh.setEnabled(true);
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    Objects.requireNonNull(swipeRefresh).setRefreshing(true);
                }
            });
        }

        //Hide error texts and retry btn
        noResultsText.setVisibility(View.GONE);
        // The error views are hidden before every fetch and shown again only by loadLocalMessages.
        errorText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);

        // Retrofit runs the request in the background and delivers the callbacks on Android's main
        // thread, which is why the views are touched directly in them.
        messagesCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (response.isSuccessful()) {
                    Logger.debug("getMessagesService success!");
                    //Stop loader if still running
                    swipeRefresh.setRefreshing(false);
                    // The Gson array is turned back into text so parseMessages can read it with
                    // org.json.
                    String txtData = response.body().toString();

                    //Parse all messages and store them in local database
                    final List<Message> mMessages = new ArrayList<>();
                    List<Message> mList = parseMessages(txtData);
                    //if there are results, we do the following:
                    if (mList.size() > 0) {
                        //Clear old messages only if we are refreshing the data from page 1
                        if (mode == 4) {
                            // Only a full refresh empties the in-memory list; stored rows are kept
                            // and each fetched message is saved again below.
                            messages.clear();
                            //Check for stored messages
                            hasStoredMessages();
                        }

                        /*
                         * Check for start index
                         */
                        if (mList.size() > AppConfig.startIndex * 10) {
                            // Only the newest startIndex*10 messages are used. With 35 fetched and
                            // startIndex 2, subList(15, 35) keeps the 20 newest and
                            // pull-to-refresh stays enabled because 20 differs from 35; with
                            // startIndex 4, 40 exceeds 35, all 35 are used and pull-to-refresh is
                            // disabled.
                            mMessages.addAll(mList.subList(mList.size() - AppConfig.startIndex * 10, mList.size()));
                        } else {
                            mMessages.addAll(mList);
                        }

                        //If error texts are visible, hide them
                        errorText.setVisibility(View.GONE);
                        // Each kept message is saved to the database and then added to the list on
                        // the UI thread through MessageAdder.
                        retryButton.setVisibility(View.GONE);

                        //Looping all received messages
                        for (Message message : mMessages) {
                            //Save messages to the local database
                            saveMessage(message);
                            //Add message to messages array on UI THREAD (runnable)
                            ChatFragment.this.getActivity().runOnUiThread(new MessageAdder(ChatFragment.this, message));
                        }

                        /*
                         * Move to the top when older pages were loaded
                         */
                        if (AppConfig.startIndex > 1 && mode == 4) {
                            // After an older page is loaded in full-refresh mode, the list jumps
                            // to its top; posting lets the rows added above be laid out first.
                            listView.post(new Runnable() {
                                public void run() {
                                    listView.setSelection(0);
                                }
                            });
                        }

                        /*
                         * Disable refreshing when all messages are shown
                         */
                        swipeRefresh.setEnabled(mMessages.size() != mList.size());

                        /*
                         * Stop loading loader
                         */
                        if (mode == 4) {
                            // The spinner started for mode 4 is stopped here when the response has
                            // messages.
                            swipeRefresh.setRefreshing(false);
                        }
                    }

                    /*
                     * else: if no messages, show a snackbar
                     */
                    else {
                        // An empty response is reported only when nothing is on screen; if
                        // messages are already shown it is silently ignored and the spinner keeps
                        // whatever state it had.
                        if (messages.size() == 0) {
                            swipeRefresh.setRefreshing(false);

                            if (ChatFragment.this.getActivity() != null) {
                                ShareHelper.showSnackbarWithOk("No Available Messages!",
                                        ChatFragment.this.getActivity());
                            }
                        }
                    }

                } else {
                    // inactive account
                    if (response.code() == 404) {
                        // A 404 from the messages endpoint is reported as an inactive or deleted
                        // account; every unsuccessful code is then logged.
                        ShareHelper.showSnackbarWithOk(activity.getResources()
                                .getString(R.string.inactive_deleted_account_error_mssg), activity);
                    }
                    Logger.error("ERROR: getMessagesService" + ", error mssg: " + ((response.errorBody() != null) ? response.errorBody().toString() : ""));
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Logger.error("ERROR: getMessagesService" +
                        ", error mssg: " + ((t != null) ? t.getMessage() : ""));
                if (t != null) {
                    Logger.error(t);
                    // swipeRefresh is null once onDestroyView has run, so a call cancelled there
                    // only logs and shows no snackbar.
                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                        ShareHelper.showSnackbarWithOk("No Internet Connection", activity);
                    }
                }
            }
        });
    }
}
