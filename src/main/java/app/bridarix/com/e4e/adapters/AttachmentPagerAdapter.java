/*
 * Feeds a ViewPager with one AttachmentFragment per attachment; each fragment gets its own item,
 * the whole list and the host activity. As a state pager adapter, it may destroy off-screen
 * fragments and build them again through getItem.
 */
package app.bridarix.com.e4e.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.bridarix.com.e4e.fragments.AttachmentFragment;
import app.bridarix.com.e4e.models.notification.NotificationsAttachmentsList;

import java.util.List;

/**
 * One AttachmentFragment per attachment of a notification.
 */
public class AttachmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<NotificationsAttachmentsList> attachments;
    private FragmentActivity activity;

    public AttachmentPagerAdapter(FragmentManager fm, List<NotificationsAttachmentsList> attachments, FragmentActivity activity) {
        super(fm);
        this.attachments = attachments;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns a new fragment on every call, so nothing is cached here between page visits.
        return new AttachmentFragment(attachments.get(position), activity, attachments);
    }
}
