/*
 * Binds a list of permission notes to cards in a RecyclerView. Each card shows a title, an image,
 * start and end dates, a location, a price, a reservation deadline, an expandable body, and accept
 * and decline buttons. The constructor reads once from the activity's preferences whether the
 * signed-in user is a parent. That flag picks whether the parent's or the student's answer colours
 * each card, and PermissionStatusUpdater reads it again when it sends an answer. A tap on accept
 * or decline checks the note's dates, then shows either a message or a confirmation dialog whose
 * OK button is handled by PermissionStatusUpdater.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.dialogs.MessageDialog;
import app.bridarix.com.e4e.models.permission.Permission;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.view.ExpandableTextView;

import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.Button;
import com.gc.materialdesign.views.ButtonFlat;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder casts each holder to
 * PermissionViewHolder. That is the only holder type onCreateViewHolder creates.
 */
public class PermissionAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating views, reading resources and preferences, and building dialogs.
     * PermissionStatusUpdater also reads it through package access.
     */
    Activity activity;
    /**
     * Held by reference, not copied. expandListener writes each item's expanded flag back into it,
     * and PermissionStatusUpdater reads note ids from it by position.
     */
    List<Permission> permissions;
    /**
     * Set to true or false in the constructor and not changed afterwards.
     */
    Boolean isParent;
    /**
     * Highest position whose card has been animated so far. Starting at -1 lets position 0
     * animate, and cards at lower positions that scroll back into view are not animated again.
     */
    private int lastAnimatedPosition = -1;

    public PermissionAdapter(List<Permission> permissions, Context context, Activity activity) {
        this.permissions = permissions;
        this.activity = activity;

        // A missing "UserParentType" preference counts as not a parent.
        if (AppUtils.getActivityPreferences(activity).getBoolean("UserParentType", false))
            isParent = true;
        else
            isParent = false;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list simply shows no cards.
        return permissions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PermissionAdapter.PermissionViewHolder viewHolder = (PermissionAdapter.PermissionViewHolder) holder;

        if (!CommonUtils.isEmpty(permissions.get(position).getTitle()))
            viewHolder.title.setText(permissions.get(position).getTitle());

        viewHolder.image.setVisibility(View.VISIBLE);

        // With an attachment URL, Picasso shows loading_page while the image loads and also if
        // loading fails. Without one, loading_page is loaded directly, so an image left from a
        // recycled card is replaced.
        if (!CommonUtils.isEmpty(permissions.get(position).getAttachment())) {
            RequestCreator load = Picasso.get()
                    .load(permissions.get(position).getAttachment());
            load.error(R.drawable.loading_page);
            load.placeholder(R.drawable.loading_page);
            load.into(viewHolder.image, null);
        } else {
            Picasso.get()
                    .load(R.drawable.loading_page)
                    .into(viewHolder.image, null);
        }

        // The date is formatted twice, once to test for an empty result and once for the text. A
        // null start date or an empty formatted result leaves the view's text as it was.
        if (permissions.get(position).getStartDate() != null)
            if (!CommonUtils.isEmpty(CommonUtils.formatDate(permissions.get(position).getStartDate())))
                viewHolder.startDate.setText(CommonUtils.formatDate(permissions.get(position).getStartDate()));

        // The end date is shown as "Until" followed by the date, each part in its own grey, parsed
        // from HTML into a spannable. A null end date hides the row with GONE, so it takes no
        // space.
        if (permissions.get(position).getEndDate() != null) {
            viewHolder.endDate.setVisibility(View.VISIBLE);
            if (!CommonUtils.isEmpty(CommonUtils.formatDate(permissions.get(position).getEndDate()))) {
                String text = new StringBuilder("<font color='#525252'>Until </font>")
                        .append("<font color='#919191'>")
                        .append(CommonUtils.formatDate(permissions.get(position).getEndDate()))
                        .append("</font>")
                        .toString();

                viewHolder.endDate.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
            }
        } else
            viewHolder.endDate.setVisibility(View.GONE);

        // A null or empty location hides the whole location row, not just its text.
        if (!CommonUtils.isEmpty(permissions.get(position).getLocation())) {
            viewHolder.locationLayout.setVisibility(View.VISIBLE);
            viewHolder.location.setText(permissions.get(position).getLocation());
        } else {
            viewHolder.locationLayout.setVisibility(View.GONE);
        }

        // Shown again first, at the layout's sizes and without text, because a previous item on
        // this holder may have hidden and shrunk it or set its price.
        viewHolder.priceLayout.setVisibility(View.VISIBLE);
        viewHolder.priceLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.priceLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        viewHolder.price.setVisibility(View.VISIBLE);
        viewHolder.price.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.price.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewHolder.price.setText(null);
        // A null price keeps the row visible with the empty text set above. A price equal to "no
        // information" after trimming and lower-casing, for example " No Information ", hides both
        // the row and the text and shrinks them to 0 by 0. Any other value is shown as given.
        if (permissions.get(position).getPrice() != null) {
            if (permissions.get(position).getPrice().toLowerCase().trim().equals("no information")) {
                if (viewHolder.priceLayout != null) {
                    viewHolder.priceLayout.setVisibility(View.INVISIBLE);
                    viewHolder.priceLayout.getLayoutParams().height = 0;
                    viewHolder.priceLayout.getLayoutParams().width = 0;
                }
                viewHolder.price.setVisibility(View.INVISIBLE);
                viewHolder.price.getLayoutParams().height = 0;
                viewHolder.price.getLayoutParams().width = 0;

            } else {
                viewHolder.price.setText(permissions.get(position).getPrice());
            }
        }


        // A non-null deadline shows its row, but an empty formatted date keeps the old text. A
        // null deadline hides the row.
        if (permissions.get(position).getLastReservationDate() != null) {
            viewHolder.deadlineLayout.setVisibility(View.VISIBLE);
            if (!CommonUtils.isEmpty(CommonUtils.formatDate(permissions.get(position).getLastReservationDate()))) {
                viewHolder.deadline.setText(CommonUtils.formatDate(permissions.get(position).getLastReservationDate()));
            }
        } else {
            viewHolder.deadlineLayout.setVisibility(View.GONE);
        }


        // The collapsed state comes from the model, not the view, so a recycled card keeps its
        // body expanded or collapsed as the item was. expandListener keeps view and model in step.
        viewHolder.description.collapsed = !permissions.get(position).getDescriptionExtended();
        viewHolder.description.setText(permissions.get(position).getBody());

        // Each clickable view carries its holder as a tag. This lets the three shared listener
        // objects find the card and its current position.
        viewHolder.description.setTag(viewHolder);
        viewHolder.description.setOnClickListener(expandListener);
        viewHolder.descriptionLayout.setTag(viewHolder);
        viewHolder.descriptionLayout.setOnClickListener(expandListener);

        viewHolder.acceptButton.setTag(viewHolder);
        viewHolder.acceptButton.setOnClickListener(acceptListener);
        viewHolder.rejectButton.setTag(viewHolder);
        viewHolder.rejectButton.setOnClickListener(declineListener);

        // getPermissionNoteReceiver must return non-null here. Parents see the parent's status and
        // students see the student's.
        String status;
        if (isParent)
            status = permissions.get(position).getPermissionNoteReceiver().getStatusByParent();
        else
            status = permissions.get(position).getPermissionNoteReceiver().getStatusByStudent();

        // "2" = accepted, "3" = declined, anything else (null too) = no answer yet
        switch (status != null ? status : "") {
            case "2":
                applyAcceptedState(viewHolder);
                break;

            case "3":
                applyDeclinedState(viewHolder);
                break;

            default:
                // Enables both buttons in black and hides the check image and coloured band. This
                // undoes either answered state that a recycled holder may still carry.
                viewHolder.acceptButton.setEnabled(true);
                viewHolder.acceptButton.setBackgroundColor(activity.getResources().getColor(R.color.black));
                viewHolder.rejectButton.setEnabled(true);
                viewHolder.rejectButton.setBackgroundColor(activity.getResources().getColor(R.color.black));
                viewHolder.checkImage.setVisibility(View.GONE);
                viewHolder.stateView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                viewHolder.stateView.setVisibility(View.GONE);
                break;
        }

        View cardView = viewHolder.cardView;
        // Animates a card only the first time the list reaches its position.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation);
            cardView.startAnimation(animation);
            this.lastAnimatedPosition = position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent for its layout params but not attached; the RecyclerView
        // attaches it itself.
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.permission_note_layout, viewGroup, false);
        return new PermissionAdapter.PermissionViewHolder(view);
    }

    /**
     * Holds the card's views, looked up once here so binding does not search the view tree again.
     */
    public static class PermissionViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView startDate;
        public TextView endDate;
        public TextView price;
        public ButtonFlat acceptButton;
        public ButtonFlat rejectButton;
        public ImageView image;
        public TextView location;
        public TextView deadline;
        public CardView cardView;
        public ExpandableTextView description;
        public RelativeLayout locationLayout;
        public RelativeLayout priceLayout;
        public RelativeLayout deadlineLayout;
        public RelativeLayout descriptionLayout;
        public View stateView;
        public ImageView checkImage;

        public PermissionViewHolder(View itemView) {
            super(itemView);

            locationLayout = itemView.findViewById(R.id.locationRL);
            priceLayout = itemView.findViewById(R.id.priceRL);
            deadlineLayout = itemView.findViewById(R.id.deadlineRL);
            descriptionLayout = itemView.findViewById(R.id.boady);

            cardView = itemView.findViewById(R.id.card_view);
            image = itemView.findViewById(R.id.image);
            stateView = itemView.findViewById(R.id.stateview);
            checkImage = itemView.findViewById(R.id.check_img3);
            title = itemView.findViewById(R.id.title);
            startDate = itemView.findViewById(R.id.date);
            endDate = itemView.findViewById(R.id.enddate);
            location = itemView.findViewById(R.id.location);
            deadline = itemView.findViewById(R.id.deadline);
            description = itemView.findViewById(R.id.description);
            price = itemView.findViewById(R.id.price);
            acceptButton = itemView.findViewById(R.id.accept);
            rejectButton = itemView.findViewById(R.id.reject);
        }
    }

    /**
     * Flips the view's collapsed flag and redraws the text. It then flips the model's flag at the
     * holder's current position, so the state survives rebinding.
     */
    View.OnClickListener expandListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PermissionViewHolder holder = (PermissionViewHolder) v.getTag();
            int position = holder.getPosition();

            holder.description.collapsed = !holder.description.collapsed;
            holder.description.updateText();

            permissions.get(position).setDescriptionExtended(
                    !permissions.get(position).getDescriptionExtended());
        }
    };

    /**
     * Offers status 2 (accept) only while the note's start date is still in the future. A deadline
     * that is null, or set, non-zero and still ahead, opens the confirmation; a deadline of 0 or
     * one already passed shows the deadline-reached message. Example: start tomorrow with a
     * deadline an hour ago gives the deadline message, while start yesterday gives the start-date
     * message whatever the deadline.
     */
    View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PermissionViewHolder holder = (PermissionViewHolder) v.getTag();
            int position = holder.getPosition();

            // A null start date also takes the start-date-reached branch.
            if (permissions.get(position).getStartDate() != null
                    && permissions.get(position).getStartDate() - System.currentTimeMillis() > 0) {
                if (permissions.get(position).getLastReservationDate() != null
                        && !permissions.get(position).getLastReservationDate().equals(0L)
                        && permissions.get(position).getLastReservationDate() - System.currentTimeMillis() > 0) {
                    // The student id comes from AppConfig.currentStudent, which must be set. The
                    // title is taken from the card's text rather than from the model.
                    showConfirmDialog(AppConfig.currentStudent.getId(), holder, position, 2,
                            holder.title.getText().toString());
                } else {
                    if (permissions.get(position).getLastReservationDate() == null) {
                        showConfirmDialog(AppConfig.currentStudent.getId(), holder, position, 2,
                                holder.title.getText().toString());
                    } else {
                        new MessageDialog(
                                activity,
                                activity.getResources().getString(R.string.permission_note_deadline_reached_title),
                                activity.getResources().getString(R.string.permission_note_deadline_reached_body)
                        ).show();
                    }
                }
            } else {
                new MessageDialog(
                        activity,
                        activity.getResources().getString(R.string.permission_note_startdate_reached_title),
                        activity.getResources().getString(R.string.permission_note_startdate_reached_body)
                ).show();
            }
        }
    };

    /**
     * Runs the same date checks as acceptListener, but confirms status 3 (decline).
     */
    View.OnClickListener declineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PermissionViewHolder holder = (PermissionViewHolder) v.getTag();
            int position = holder.getPosition();


            if (permissions.get(position).getStartDate() != null && permissions.get(position).getStartDate() - System.currentTimeMillis() > 0) {
                if (permissions.get(position).getLastReservationDate() != null
                        && !permissions.get(position).getLastReservationDate().equals(0L)
                        && permissions.get(position).getLastReservationDate() - System.currentTimeMillis() > 0) {
                    showConfirmDialog(AppConfig.currentStudent.getId(), holder, position, 3,
                            holder.title.getText().toString());
                } else {
                    if (permissions.get(position).getLastReservationDate() == null) {
                        showConfirmDialog(AppConfig.currentStudent.getId(), holder, position, 3,
                                holder.title.getText().toString());
                    } else {
                        new MessageDialog(
                                activity,
                                activity.getResources().getString(R.string.permission_note_deadline_reached_title),
                                activity.getResources().getString(R.string.permission_note_deadline_reached_body)
                        ).show();
                    }
                }
            } else {
                new MessageDialog(
                        activity,
                        activity.getResources().getString(R.string.permission_note_startdate_reached_title),
                        activity.getResources().getString(R.string.permission_note_startdate_reached_body)
                ).show();
            }


        }
    };

    /**
     * Builds a new confirmation dialog on each call, asking "are you sure you want to", then the
     * choice word, then the title and " ?", all from string resources. Status 2 picks the accept
     * word and any other value the decline word. OK passes all the arguments to a
     * PermissionStatusUpdater, which dismisses this dialog itself; cancel or the back key only
     * closes it.
     */
    public void showConfirmDialog(int studentId, PermissionViewHolder holder, int position, int status, String title) {

        final Dialog dialogConfirm = new Dialog(activity);
        dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConfirm.setContentView(R.layout.permission_note_dialog);
        dialogConfirm.setCancelable(true);

        final Button ok = (ButtonFlat) dialogConfirm.findViewById(R.id.ok);
        final Button cancel = (ButtonFlat) dialogConfirm.findViewById(R.id.cancel);

        TextView message = dialogConfirm.findViewById(R.id.message);

        String choice;
        if (status == 2)
            choice = activity.getResources().getString(R.string.accept);
        else
            choice = activity.getResources().getString(R.string.decline);

        message.setText(
                activity.getResources().getString(R.string.are_you_sure_you_want_to)
                        + " " + choice +
                        " " + title + " ?"
        );

        ok.setOnClickListener(new PermissionStatusUpdater(this, dialogConfirm, studentId, status, position, holder));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirm.dismiss();
            }
        });

        dialogConfirm.show();
    }


    /**
     * Disables accept and colours it green, so the same answer cannot be sent twice. Reject stays
     * enabled so the answer can still be changed, and the check image and band turn green.
     */
    public void applyAcceptedState(PermissionViewHolder viewHolder) {

        viewHolder.acceptButton.setEnabled(false);
        viewHolder.acceptButton.setBackgroundColor(activity.getResources().getColor(R.color.md_green_700));
        viewHolder.rejectButton.setEnabled(true);
        viewHolder.rejectButton.setBackgroundColor(activity.getResources().getColor(R.color.black));

        viewHolder.checkImage.setImageResource(R.drawable.accept_green);
        // SRC_IN paints the whole shape of the icon in the given colour.
        viewHolder.checkImage.setColorFilter(activity.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_IN);
        viewHolder.checkImage.setVisibility(View.VISIBLE);
        viewHolder.stateView.setBackgroundColor(activity.getResources().getColor(R.color.green));
        viewHolder.stateView.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors applyAcceptedState: reject is disabled and red, accept stays enabled, and the image
     * and band turn red.
     */
    public void applyDeclinedState(PermissionViewHolder viewHolder) {

        viewHolder.acceptButton.setEnabled(true);
        viewHolder.acceptButton.setBackgroundColor(activity.getResources().getColor(R.color.black));
        viewHolder.rejectButton.setEnabled(false);
        viewHolder.rejectButton.setBackgroundColor(activity.getResources().getColor(R.color.md_red_700));

        viewHolder.checkImage.setImageResource(R.drawable.reject_red);
        viewHolder.checkImage.setColorFilter(activity.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
        viewHolder.checkImage.setVisibility(View.VISIBLE);
        viewHolder.stateView.setBackgroundColor(activity.getResources().getColor(R.color.red));
        viewHolder.stateView.setVisibility(View.VISIBLE);
    }
}
