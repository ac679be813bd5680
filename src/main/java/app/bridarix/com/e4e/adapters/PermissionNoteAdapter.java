/*
 * Binds a mixed list of notifications and permission notes into a RecyclerView, choosing a card
 * layout from each item's class. Notification cards show a title, a date, an HTML or plain body
 * and their attachments, either as one image or as a paged carousel. The share and save buttons
 * check for storage permission first, and then share through downloadAttachments or hand off to
 * StoragePermissionCallback. Permission cards show dates, location, price, deadline and an
 * expandable description, and paint their accept and reject buttons from the parent or student
 * status on the model. Accept and reject check the start date and the reservation deadline, then
 * showConfirmDialog passes the change to StatusUpdateListener, whose callback repaints the holder
 * with showAcceptedState or showDeclinedState. lastAnimatedPosition and downloadInProgress hold
 * state across binds and clicks.
 */
package app.bridarix.com.e4e.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.FullScreenViewActivity;
import app.bridarix.com.e4e.dialogs.MessageDialog;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.notification.Notifications;
import app.bridarix.com.e4e.models.notification.NotificationsAttachmentsList;
import app.bridarix.com.e4e.models.permission.Permission;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;
import app.bridarix.com.e4e.view.AspectRatioImageView;
import app.bridarix.com.e4e.view.CircleIndicator;
import app.bridarix.com.e4e.view.ExpandableTextView;

import com.bumptech.glide.Glide;
import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.ButtonFlat;
import com.nabinbhandari.android.permissions.Permissions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import runtime.permission.helper.PermissionCallback;
import runtime.permission.helper.PermissionHelper;

/**
 * Every listener finds its model by the holder's adapter position, used as an index into items, so
 * items and the adapter's notifications have to stay in step.
 */
public class PermissionNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, dialogs, image loading and permission requests; StatusUpdateListener and
     * StatusUpdateCallback also read it, which is why it has package access.
     */
    FragmentActivity activity;
    /**
     * Read once in the constructor. On bind it picks the parent or student status field, and
     * StatusUpdateListener and StatusUpdateCallback read it to pick the request id, the request
     * type and which status field to write.
     */
    Boolean isParent;
    /**
     * Highest position that has played the entry animation; -1 lets position 0 animate. Example:
     * binding 0, 1 and 2 animates each, but scrolling back to 1 does not, because 1 is not greater
     * than 2.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Holds Notifications and Permission objects; an item of any other class gets view type 0, and
     * onCreateViewHolder throws for it.
     */
    private List<Object> items;
    /**
     * Notification ids whose save button is drawn dimmed and made unclickable on bind.
     */
    Set<Integer> clickedIds = new HashSet<>();
    /**
     * Set by downloadAttachments before it shares; while it is true, further calls return without
     * doing anything, and that method never clears it.
     */
    boolean downloadInProgress;
    /**
     * Passed to each AttachmentPagerAdapter created while binding a multi-attachment notification.
     */
    private FragmentManager fragmentManager;


    public PermissionNoteAdapter(List<Object> items, FragmentActivity activity) {
        this.items = items;
        this.activity = activity;

        fragmentManager = activity.getSupportFragmentManager();

        SharedPreferences preferences = AppUtils.getActivityPreferences(activity);
        // A missing key gives false, so the student fields and request values are used.
        isParent = preferences.getBoolean("UserParentType", false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Codes 1 and 2 are the only ones onCreateViewHolder turns into holders.
        Object item = items.get(position);
        if (item instanceof Notifications) {
            return 1;
        } else if (item instanceof Permission) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder class follows the view type, so each branch can cast the item at this
        // position to the matching model.
        if (holder instanceof NotificationViewHolder) {
            final NotificationViewHolder superHolder = (NotificationViewHolder) holder;
            final Notifications notificationsItem = (Notifications) items.get(position);

            superHolder.headerView.setText(notificationsItem.getTitle());

            String date = notificationsItem.getDateTime();

            // When CommonUtils.getLanguage reports "ar", the date goes through CommonUtils.toArabicDigits before display. Otherwise the
            // raw value is shown.
            if (CommonUtils.getLanguage(activity).equals("ar")) {

                date = CommonUtils.toArabicDigits(date);
            } else {

                date = notificationsItem.getDateTime();
            }

            superHolder.cardDateView.setText(date);
            // A non-null styled body is parsed as HTML and its links made tappable; otherwise the
            // plain body is shown. FROM_HTML_MODE_COMPACT exists only from API 24 (N), so older
            // devices use the one-argument fromHtml.
            if (notificationsItem.getStyledBody() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    superHolder.descriptionView.setText(Html.fromHtml(notificationsItem.getStyledBody(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    superHolder.descriptionView.setText(Html.fromHtml(notificationsItem.getStyledBody()));
                }
                superHolder.descriptionView.setLinksClickable(true);
                superHolder.descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                superHolder.descriptionView.setText(notificationsItem.getBody());
            }

            // downloadClickListener gets the holder back from this tag; the save button's lambda
            // captures the holder directly instead.
            superHolder.shareButton.setTag(superHolder);

            // Alpha 75 out of 255 dims the icon for ids in clickedIds; any other id gets full
            // alpha and a clickable button, which resets a reused holder.
            if (clickedIds.contains(notificationsItem.getId())) {
                superHolder.saveButton.setClickable(false);
                superHolder.saveButton.setImageAlpha(75);
            } else {
                superHolder.saveButton.setClickable(true);
                superHolder.saveButton.setImageAlpha(255);
            }
            if (notificationsItem.getNotificationsAttachmentsList() != null
                    && notificationsItem.getNotificationsAttachmentsList().size() > 0) {

                // The button is only made visible here, and only when CAN_DOWNLOAD is set; with
                // the flag off, its visibility stays as the holder constructor or an earlier bind
                // left it.
                if (AppUtils.getPreferences(App.getAppContext()).getBoolean("CAN_DOWNLOAD", false)) {
                    superHolder.saveButton.setVisibility(View.VISIBLE);
                }

                // The lambda captures this bind's item and holder, and StoragePermissionCallback
                // receives them once the WRITE_EXTERNAL_STORAGE check in Permissions.check
                // completes.
                superHolder.saveButton.setOnClickListener(view -> {
                    Permissions.check(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            null,
                            null,
                            new StoragePermissionCallback(PermissionNoteAdapter.this,
                                    notificationsItem,
                                    superHolder));
                });

            } else {
                superHolder.saveButton.setVisibility(View.GONE);

            }

            // One listener instance serves every row; it tells rows apart by the tag set above.
            superHolder.shareButton.setOnClickListener(downloadClickListener);

            if (notificationsItem.getNotificationsAttachmentsList() != null
                    && notificationsItem.getNotificationsAttachmentsList().size() > 0) {

                // Only exactly one attachment of type IMAGE uses the single image view. Two
                // images, or a single attachment of another type, go to the pager. Example: one
                // PDF attachment gives a one-page pager with the indicator hidden.
                if (notificationsItem.getNotificationsAttachmentsList().size() == 1
                        && "IMAGE".equals(notificationsItem.getNotificationsAttachmentsList().get(0).getType())) {
                    String current = notificationsItem.getNotificationsAttachmentsList().get(0).getUrl();

                    // The image is hidden when CommonUtils.isEmpty accepts the URL and loaded with Glide
                    // otherwise.
                    if (CommonUtils.isEmpty(current)) {

                        superHolder.defaultImage.setVisibility(View.GONE);

                    } else {
                        superHolder.defaultImage.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .load(notificationsItem.getNotificationsAttachmentsList().get(0).getUrl())
                                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.loading_page))
                                .into(superHolder.defaultImage);

                        // A keyed tag is used so it cannot collide with the plain tags other
                        // listeners read; imageClickListener reads this key.
                        superHolder.defaultImage.setTag(R.id.notification_image, superHolder);
                        superHolder.defaultImage.setOnClickListener(imageClickListener);
                    }

                    // The pager and indicator are hidden explicitly because a reused holder may
                    // have shown them for an earlier item.
                    superHolder.pager.setVisibility(View.GONE);
                    superHolder.pageIndicator.setVisibility(View.GONE);
                } else {
                    // A new pager adapter is built on every bind, from this item's attachment
                    // list.
                    AttachmentPagerAdapter adapter = new AttachmentPagerAdapter(fragmentManager, notificationsItem.getNotificationsAttachmentsList(), activity);

                    //Set Unique Ids to ViewPager
                    // Every inflated row carries the same pager id from the layout.
                    // generateViewId, available from API 17, gives each bound pager its own id. On
                    // older devices the layout id is kept.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        superHolder.pager.setId(View.generateViewId());
                    }

                    superHolder.pager.setVisibility(View.VISIBLE);
                    superHolder.defaultImage.setVisibility(View.GONE);

                    superHolder.pager.setAdapter(adapter);

                    // The dot indicator is attached and shown only when there are at least two
                    // pages.
                    if (adapter.getCount() > 1) {
                        superHolder.pageIndicator.setVisibility(View.VISIBLE);
                        superHolder.pageIndicator.setViewPager(superHolder.pager);
                    } else {
                        superHolder.pageIndicator.setVisibility(View.GONE);
                    }

                }

            } else {
                // With a null or empty attachment list, every media view is hidden.
                superHolder.defaultImage.setVisibility(View.GONE);
                superHolder.pager.setVisibility(View.GONE);
                superHolder.pageIndicator.setVisibility(View.GONE);
            }


            View cardView = superHolder.cardView;

            // Notification cards always take part in the entry animation; permission cards take
            // part only when their status is non-null.
            if (position > lastAnimatedPosition) {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation);
                cardView.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        } else if (holder instanceof PermissionViewHolder) {

            final PermissionViewHolder superHolder = (PermissionViewHolder) holder;

            Permission permission = (Permission) items.get(position);

            // An empty title is not written, so titleView keeps whatever text it already held; the
            // accept and reject listeners reuse this text as the confirm dialog's title.
            if (!CommonUtils.isEmpty(permission.getTitle())) {
                superHolder.titleView.setText(permission.getTitle());
            }

            // The image view is always shown. Picasso uses loading_page as both the placeholder
            // and the error image, so a failed load looks like the placeholder.
            superHolder.imageView.setVisibility(View.VISIBLE);
            if (!CommonUtils.isEmpty(permission.getAttachment())) {
                RequestCreator creator = Picasso.get().load(permission.getAttachment());
                creator.error(R.drawable.loading_page);
                creator.placeholder(R.drawable.loading_page);
                creator.into(superHolder.imageView, null);

            } else {
                // no attachment, show the loading placeholder
                Picasso.get().load(R.drawable.loading_page)
                        .into(superHolder.imageView, null);
            }

            // The start date is shown only when it is non-null and CommonUtils.formatDate returns
            // non-empty text; otherwise dateView keeps its previous text.
            if (permission.getStartDate() != null) {
                if (!CommonUtils.isEmpty(CommonUtils.formatDate(permission.getStartDate()))) {
                    superHolder.dateView.setText(CommonUtils.formatDate(permission.getStartDate()));
                }
            }

            // A non-null end date shows the view with a grey "Until " prefix and the formatted
            // date in a lighter grey, parsed from font-tag HTML; a null end date hides the view.
            if (permission.getEndDate() != null) {
                superHolder.endDateView.setVisibility(View.VISIBLE);
                if (!CommonUtils.isEmpty(CommonUtils.formatDate(permission.getEndDate()))) {
                    String endtext =
                            "<font color='#525252'>Until </font>"+"<font color='#919191'>"
                                    + CommonUtils.formatDate(permission.getEndDate()) + "</font>";
                    superHolder.endDateView.setText(Html.fromHtml(endtext), TextView.BufferType.SPANNABLE);
                }
            } else
                superHolder.endDateView.setVisibility(View.GONE);


            // A non-empty location shows its row; otherwise the whole row is hidden.
            if (!CommonUtils.isEmpty(permission.getLocation())) {

                superHolder.locationLayout.setVisibility(View.VISIBLE);
                superHolder.locationView.setText(permission.getLocation());
            } else {
                superHolder.locationLayout.setVisibility(View.GONE);
            }

            // Visibility, sizes and text are reset to the layout's on every bind because the "no
            // information" branch below hides and shrinks them in a reused holder.
            superHolder.priceLayout.setVisibility(View.VISIBLE);
            superHolder.priceLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            superHolder.priceLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            superHolder.priceView.setVisibility(View.VISIBLE);
            superHolder.priceView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            superHolder.priceView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            superHolder.priceView.setText(null);

            // The price is lowercased and trimmed before the comparison, so " No Information "
            // also matches. A null price leaves the row visible with the text cleared above.
            if (permission.getPrice() != null) {
                if (permission.getPrice().toLowerCase().trim().equals("no information")){

                    if(superHolder.priceLayout != null){
                        superHolder.priceLayout.setVisibility(View.INVISIBLE);
                        superHolder.priceLayout.getLayoutParams().height = 0;
                        superHolder.priceLayout.getLayoutParams().width = 0;
                    }

                    superHolder.priceView.setVisibility(View.INVISIBLE);
                    superHolder.priceView.getLayoutParams().height = 0;
                    superHolder.priceView.getLayoutParams().width = 0;
                }
                else{
                    superHolder.priceView.setText(permission.getPrice());
                }
            }
            // A non-null last reservation date shows the deadline row; its text is written only
            // when the formatted date is non-empty.
            if (permission.getLastReservationDate() != null) {

                superHolder.deadlineLayout.setVisibility(View.VISIBLE);
                if (!CommonUtils.isEmpty(CommonUtils.formatDate(permission.getLastReservationDate())))
                    superHolder.deadlineView.setText(CommonUtils.formatDate(permission.getLastReservationDate()));
            } else {
                superHolder.deadlineLayout.setVisibility(View.GONE);
            }
            // The view's collapsed flag mirrors the model's extended flag, which
            // descriptionClickListener flips together with the view, so the expanded state
            // survives rebinding.
            superHolder.descriptionView.collapsed = !permission.getDescriptionExtended();
            superHolder.descriptionView.setText(permission.getBody());


            // The description text and its surrounding layout share one listener, and both carry
            // the holder as their tag so the listener can find the model.
            superHolder.descriptionView.setTag(superHolder);
            superHolder.descriptionView.setOnClickListener(descriptionClickListener);

            superHolder.bodyLayout.setTag(superHolder);
            superHolder.bodyLayout.setOnClickListener(descriptionClickListener);

            // The accept and reject listeners read the holder from these tags to find the position
            // and the model.
            superHolder.acceptButton.setTag(superHolder);
            superHolder.acceptButton.setOnClickListener(acceptClickListener);

            superHolder.rejectButton.setTag(superHolder);
            superHolder.rejectButton.setOnClickListener(rejectClickListener);
            String status;

            // Parents see and change getStatusByParent and students getStatusByStudent. A null
            // PermissionNoteReceiver would throw here.
            if (isParent)
                status = permission.getPermissionNoteReceiver().getStatusByParent();
            else
                status = permission.getPermissionNoteReceiver().getStatusByStudent();


            // "2" means accepted, "3" declined, and anything else is the initial undecided state
            // with both buttons enabled. A null status is the initial state too, and skips the
            // entry animation.
            if (status != null) {
                switch (status) {
                    case "2":
                        showAcceptedState(superHolder);
                        break;
                    case "3":
                        showDeclinedState(superHolder);
                        break;
                    default:
                        showInitialState(superHolder);
                        break;
                }
                // Only cards with a known status take part in the entry animation; a null status
                // does not advance lastAnimatedPosition.
                CardView cardView = superHolder.cardView;

                if (position > lastAnimatedPosition) {
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation);
                    cardView.startAnimation(animation);
                    lastAnimatedPosition = position;
                }
            } else {
                showInitialState(superHolder);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false, because RecyclerView attaches item views
        // itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new NotificationViewHolder(inflater.inflate(R.layout.notification_list_item, parent, false));
            case 2:
                return new PermissionViewHolder(inflater.inflate(R.layout.permission_note_layout, parent, false));
            default:
                // Reached for view type 0, that is, for any item that is neither Notifications nor
                // Permission.
                throw new IllegalArgumentException();
        }
    }

    /** Undecided look: both buttons enabled, no icon and no bar. */
    public void showInitialState(PermissionViewHolder superHolder) {
        superHolder.acceptButton.setEnabled(true);
        superHolder.acceptButton.setBackgroundColor(activity.getResources().getColor(R.color.black));
        superHolder.rejectButton.setEnabled(true);
        superHolder.rejectButton.setBackgroundColor(activity.getResources().getColor(R.color.black));
        superHolder.statusIcon.setVisibility(View.GONE);
        superHolder.stateView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        superHolder.stateView.setVisibility(View.GONE);
    }

    /**
     * Accepted look: accept is disabled in dark green and reject stays enabled, so the choice can
     * be switched. A green-tinted check icon and a green bar are shown. StatusUpdateCallback also
     * calls this after a successful update.
     */
    public void showAcceptedState(PermissionViewHolder superHolder) {
        //buttons
        superHolder.acceptButton.setEnabled(false);
        superHolder.acceptButton.setBackgroundColor(activity.getResources().getColor(R.color.md_green_700));
        superHolder.rejectButton.setEnabled(true);
        superHolder.rejectButton.setBackgroundColor(activity.getResources().getColor(R.color.black));


        superHolder.statusIcon.setImageResource(R.drawable.accept_green);
        superHolder.statusIcon.setColorFilter(activity.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
        superHolder.statusIcon.setVisibility(View.VISIBLE);
        superHolder.stateView.setBackgroundColor(activity.getResources().getColor(R.color.green));
        superHolder.stateView.setVisibility(View.VISIBLE);
    }

    /**
     * Shares the attachment currently shown on a notification card, or the card's text when it has
     * no attachments; v must carry the NotificationViewHolder as its tag, as the share button
     * does.
     */
    public void downloadAttachments(View v) {

        if (!downloadInProgress) {

            downloadInProgress = true;

            NotificationViewHolder superHolder = (NotificationViewHolder) v.getTag();
            // The adapter position indexes items, so the holder must still be bound when the click
            // arrives.
            int position = superHolder.getAdapterPosition();
            Notifications notificationsItem = (Notifications) items.get(position);
            // Both names start empty, so any URL that fails the parsing below gives an empty share
            // name.
            String attachmentName = "";
            String realAttachmentsName = "";

            if (notificationsItem.getNotificationsAttachmentsList() != null
                    && notificationsItem.getNotificationsAttachmentsList().size() > 0) {

                // A hidden pager (one image) may keep a page of the item its holder showed before
                int attachmentIndex = superHolder.pager.getVisibility() == View.VISIBLE ? superHolder.pager.getCurrentItem() : 0;
                NotificationsAttachmentsList currentAttachment = notificationsItem.getNotificationsAttachmentsList().get(attachmentIndex);
                if (currentAttachment.getUrl() != null) {
                    // The file name is the text between the first "%2F" (3 characters, hence +3)
                    // and the first "?". Example: ".../o/files%2Freport.pdf?alt=media" gives
                    // "report.pdf". With either marker missing, or the "%2F" only after the "?",
                    // the name stays empty.
                    int nameIndex = currentAttachment.getUrl().indexOf("%2F");
                    int lastIndex = currentAttachment.getUrl().indexOf("?");

                    if (lastIndex != -1 && nameIndex != -1 && nameIndex < lastIndex) {
                        if (lastIndex < currentAttachment.getUrl().length())
                            attachmentName = currentAttachment.getUrl().substring(nameIndex + 3, lastIndex).replace('*', '_');

                        // When the parsed name still contains "/", the second segment is kept and
                        // its spaces are not stripped. Example: "a/b c/d" gives "b c".
                        if (attachmentName.contains("/"))
                            realAttachmentsName = attachmentName.split("/")[1];
                        else
                            realAttachmentsName = attachmentName.replaceAll("\\s+", "");
                    } else {
                        realAttachmentsName = (attachmentName).replaceAll("\\s+", "");
                    }

                } else {
                    realAttachmentsName = (attachmentName).replaceAll("\\s+", "");
                }

                // Non-image attachments are always shared with this any-type mime; the image
                // branch below does not use it.
                String mimeType = AppConfig.mimeTypeAny;

                // Images are shared from the drawable already shown, in defaultImage or on the
                // pager's current page. Other types go through shareAttachment with the any-type
                // mime and the parsed name.
                if ("IMAGE".equals(notificationsItem.getNotificationsAttachmentsList().get(attachmentIndex).getType())) {
                    CommonUtils.getMimeType(notificationsItem.getNotificationsAttachmentsList().get(attachmentIndex).getUrl());
                    // On the pager, the drawable comes from the page view whose tag equals the
                    // attachment URL, so pages must carry that tag or findViewWithTag returns
                    // null. With the pager hidden, defaultImage's drawable is used instead.
                    ShareHelper.shareNotification(activity, notificationsItem, superHolder.pager.getVisibility() == View.VISIBLE
                                    ? ((ImageView) superHolder.pager.findViewWithTag(currentAttachment.getUrl())).getDrawable() : superHolder.defaultImage.getDrawable(),
                            notificationsItem.getNotificationsAttachmentsList().get(attachmentIndex).getRealName());
                    // Each of the three sharing paths starts a new thread running RefreshTask
                    // right after the share call.
                    new Thread(new RefreshTask(this)).start();
                } else {
                    ShareHelper.shareAttachment(activity, mimeType, notificationsItem, null, realAttachmentsName, attachmentIndex);
                    new Thread(new RefreshTask(this)).start();
                }
            } else {
                // With no attachments, the notification itself is shared as text, with a null name
                // and index 0.
                ShareHelper.shareAttachment(activity, AppConfig.mimeTypeText, notificationsItem, null, null, 0);
                new Thread(new RefreshTask(this)).start();
            }
        }
    }

    /**
     * Opens only the first attachment, and only when CommonUtils.isImage accepts its URL. A null or empty
     * attachment list throws inside the try and is only printed.
     */
    public void openFullScreenImage(Activity activity, int position) {

        Notifications notificationsItem = (Notifications) items.get(position);

        try {

            if (CommonUtils.isImage(notificationsItem.getNotificationsAttachmentsList().get(0).getUrl())) {
                Intent intent = new Intent(activity, FullScreenViewActivity.class);
                intent.putExtra("imageURL", notificationsItem.getNotificationsAttachmentsList().get(0).getUrl());
                intent.putExtra("imageName", notificationsItem.getNotificationsAttachmentsList().get(0).getRealName());
                activity.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * status 2 words the question as accept, and any other value as decline. The Permission is
     * read from items at index when the dialog opens, and StatusUpdateListener keeps it, with the
     * holder, for the request and the repaint. Cancel, or back when cancelable, only closes the
     * dialog.
     */
    public void showConfirmDialog(int studentId, PermissionViewHolder superHolder, final int index, int status, String title) {
        final Permission permission = (Permission) items.get(index);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.permission_note_dialog);
        dialog.setCancelable(true);
        ButtonFlat confirm = dialog.findViewById(R.id.ok);
        ButtonFlat cancel = dialog.findViewById(R.id.cancel);
        TextView messageView = dialog.findViewById(R.id.message);
        String statusSentence;
        if(status == 2){
            statusSentence = activity.getResources().getString(R.string.accept);
        }else{
            statusSentence = activity.getResources().getString(R.string.decline);
        }

        // The message is the are_you_sure_you_want_to text, the action word, the card's title and
        // then " ?", separated by single spaces.
        messageView.setText(activity.getResources().getString(R.string.are_you_sure_you_want_to)+ " " + statusSentence + " "+
                title + " ?");
        confirm.setOnClickListener(new StatusUpdateListener(this, dialog, studentId, status, permission, superHolder));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Declined look, the mirror of showAcceptedState: reject is disabled in dark red, accept stays
     * enabled, and a red-tinted reject icon and a red bar are shown.
     */
    public void showDeclinedState(PermissionViewHolder superHolder) {
        //buttons
        superHolder.acceptButton.setEnabled(true);
        superHolder.acceptButton.setBackgroundColor(activity.getResources().getColor(R.color.black));
        superHolder.rejectButton.setEnabled(false);
        superHolder.rejectButton.setBackgroundColor(activity.getResources().getColor(R.color.md_red_700));

        superHolder.statusIcon.setImageResource(R.drawable.reject_red);
        superHolder.statusIcon.setColorFilter(activity.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
        superHolder.statusIcon.setVisibility(View.VISIBLE);
        superHolder.stateView.setBackgroundColor(activity.getResources().getColor(R.color.red));
        superHolder.stateView.setVisibility(View.VISIBLE);
    }

    //Event Listeners
    View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {

            // Below API 23 (M) the storage permission is granted at install, so the share starts
            // at once. From M it is checked at runtime and requested when missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    downloadAttachments(view);
                } else {
                    // onGranted() starts the download and onDenied() does nothing, so nothing is shared
                    // unless onGranted() is called.
                    PermissionHelper.request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            new PermissionCallback() {
                                @Override
                                public void onDenied() {

                                }

                                @Override
                                public void onGranted() {
                                    downloadAttachments(view);
                                }
                            });
                }
            } else {
                downloadAttachments(view);
            }
        }
    };

    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Reads the keyed tag set when the single image was bound; the plain tag is not used
            // here.
            NotificationViewHolder superHolder = (NotificationViewHolder) view.getTag(R.id.notification_image);

            int position = superHolder.getAdapterPosition();
            openFullScreenImage(activity, position);

        }
    };

    View.OnClickListener descriptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the view's collapsed flag and redraws it, then flips the model's extended flag
            // so the next bind keeps the same state.
            PermissionViewHolder superHolder = (PermissionViewHolder) v.getTag();

            int position = superHolder.getAdapterPosition();
            Permission item = (Permission) items.get(position);
            superHolder.descriptionView.collapsed = !superHolder.descriptionView.collapsed;
            superHolder.descriptionView.updateText();
            item.setDescriptionExtended(!item.getDescriptionExtended());
        }
    };

    View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Accept (status 2) and reject (status 3) share the same date rules; each compares
            // epoch milliseconds with System.currentTimeMillis.
            PermissionViewHolder superHolder = (PermissionViewHolder) v.getTag();
            int position = superHolder.getAdapterPosition();
            Permission item = (Permission) items.get(position);


            // The start date must be non-null and still in the future; otherwise the start-date
            // message is shown. Example: with now at 1000, a start of 5000 passes and a start of
            // 900 or null does not.
            if (item.getStartDate() != null &&
                    (item.getStartDate() - System.currentTimeMillis()) > 0L) {


                // With now at 1000: a last reservation date of 2000 or null opens the confirm
                // dialog, while 0 or 500 shows the deadline-reached message.
                if (item.getLastReservationDate() != null &&
                        !item.getLastReservationDate().equals(0L) &&
                        (item.getLastReservationDate() - System.currentTimeMillis()) > 0L) {
                    // The request's student id comes from AppConfig.currentStudent, not from the
                    // Permission, and the confirm message's title comes from the card's visible
                    // title text.
                    showConfirmDialog(AppConfig.currentStudent.getId(), superHolder, position, 2, superHolder.titleView.getText().toString());
                } else if (item.getLastReservationDate() == null) {
                    showConfirmDialog(AppConfig.currentStudent.getId(), superHolder, position, 2, superHolder.titleView.getText().toString());
                } else {
                    MessageDialog messageDialog = new MessageDialog(activity,
                            activity.getResources().getString(R.string.permission_note_deadline_reached_title),
                            activity.getResources().getString(R.string.permission_note_deadline_reached_body));
                    messageDialog.show();
                }

            } else {
                MessageDialog messageDialog = new MessageDialog(activity,
                        activity.getResources().getString(R.string.permission_note_startdate_reached_title),
                        activity.getResources().getString(R.string.permission_note_startdate_reached_body));
                messageDialog.show();
            }

        }
    };

    View.OnClickListener rejectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same checks as acceptClickListener, with status 3 passed to showConfirmDialog.
            PermissionViewHolder superHolder = (PermissionViewHolder) v.getTag();
            int position = superHolder.getAdapterPosition();
            Permission item = (Permission) items.get(position);

            if (item.getStartDate() != null &&
                    (item.getStartDate() - System.currentTimeMillis()) > 0L) {

                if (item.getLastReservationDate() != null &&
                        !item.getLastReservationDate().equals(0L) &&
                        (item.getLastReservationDate() - System.currentTimeMillis()) > 0L) {
                    showConfirmDialog(AppConfig.currentStudent.getId(), superHolder, position, 3, superHolder.titleView.getText().toString());
                } else if (item.getLastReservationDate() == null) {
                    showConfirmDialog(AppConfig.currentStudent.getId(), superHolder, position, 3, superHolder.titleView.getText().toString());
                } else {
                    MessageDialog messageDialog = new MessageDialog(activity,
                            activity.getResources().getString(R.string.permission_note_deadline_reached_title),
                            activity.getResources().getString(R.string.permission_note_deadline_reached_body));
                    messageDialog.show();
                }
            } else {
                MessageDialog messageDialog = new MessageDialog(activity,
                        activity.getResources().getString(R.string.permission_note_startdate_reached_title),
                        activity.getResources().getString(R.string.permission_note_startdate_reached_body));
                messageDialog.show();

            }
        }
    };

    /**
     * Holds the views of one permission_note_layout row; each reference is looked up once and
     * reused by every bind.
     */
    public static class PermissionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TextView dateView;
        public TextView endDateView;
        public TextView locationView;
        public TextView deadlineView;
        public ExpandableTextView descriptionView;
        public TextView priceView;
        public ImageView imageView;
        public View stateView;
        public ButtonFlat acceptButton;
        public ButtonFlat rejectButton;
        public ImageView statusIcon;
        public CardView cardView;

        public RelativeLayout locationLayout;
        public RelativeLayout priceLayout;
        public RelativeLayout deadlineLayout;
        public RelativeLayout bodyLayout;

        public PermissionViewHolder(View itemView) {
            super(itemView);

            locationLayout = itemView.findViewById(R.id.locationRL);
            priceLayout = itemView.findViewById(R.id.priceRL);
            deadlineLayout = itemView.findViewById(R.id.deadlineRL);
            bodyLayout = itemView.findViewById(R.id.boady);
            cardView = itemView.findViewById(R.id.card_view);
            imageView = itemView.findViewById(R.id.image);
            stateView = itemView.findViewById(R.id.stateview);
            statusIcon = itemView.findViewById(R.id.check_img3);
            titleView = itemView.findViewById(R.id.title);

            dateView = itemView.findViewById(R.id.date);
            endDateView = itemView.findViewById(R.id.enddate);
            locationView = itemView.findViewById(R.id.location);
            deadlineView = itemView.findViewById(R.id.deadline);
            descriptionView = itemView.findViewById(R.id.description);
            priceView = itemView.findViewById(R.id.price);
            acceptButton = itemView.findViewById(R.id.accept);
            rejectButton = itemView.findViewById(R.id.reject);
        }
    }

    /**
     * Holds the views of one notification_list_item row; the share and save flags are read once,
     * when the holder is created.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public ViewPager pager;
        public ImageButton shareButton;
        public ImageButton saveButton;
        public TextView headerView;
        public TextView cardDateView;
        public TextView descriptionView;
        public AspectRatioImageView defaultImage;
        public CircleIndicator pageIndicator;
        public CardView cardView;


        public NotificationViewHolder(View itemView) {
            super(itemView);

            pager = itemView.findViewById(R.id.viewPager);
            shareButton = itemView.findViewById(R.id.buttonShare);

            // INVISIBLE keeps the button's space in the layout. Binding never changes
            // shareButton's visibility, so this decision lasts for the holder's whole life.
            if (!AppUtils.getPreferences(App.getAppContext()).getBoolean("CAN_SHARE", false))
                shareButton.setVisibility(View.INVISIBLE);

            saveButton = itemView.findViewById(R.id.saveImages);

            // Binding can later show this button or set it to GONE, depending on attachments and
            // the same CAN_DOWNLOAD flag.
            if (!AppUtils.getPreferences(App.getAppContext()).getBoolean("CAN_DOWNLOAD", false))
                saveButton.setVisibility(View.INVISIBLE);

            headerView = itemView.findViewById(R.id.tvCardHeader);
            cardDateView = itemView.findViewById(R.id.tvCardDate);
            descriptionView = itemView.findViewById(R.id.tvCardDescription);
            defaultImage = itemView.findViewById(R.id.defaultImage);
            pageIndicator = itemView.findViewById(R.id.indicator);
            cardView = itemView.findViewById(R.id.card_view);

            pager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View view, float position) {
                    // Pages scale between 0.5 and 1. Position 0 gives |0 - 1| = 1, so scale 1.0;
                    // position ±1 gives 0, so scale 0.5; position 0.5 gives 0.5, so scale 0.75.
                    float normalizedposition = Math.abs(Math.abs(position) - 1);
                    view.setScaleX((normalizedposition / 2) + 0.5f);
                    view.setScaleY((normalizedposition / 2) + 0.5f);
                }
            });
        }
    }
}
