/*
 * Copies the contact's text to the clipboard on a long press. It returns true so the press counts
 * as handled and no tap action follows it.
 */
package app.bridarix.com.e4e.adapters;

import android.view.View;

import app.bridarix.com.e4e.models.Contact;
import app.bridarix.com.e4e.utils.AppUtils;

class ContactLongClickListener implements View.OnLongClickListener {
    final ContactUsFragmentRecyclerView fragment;
    final Contact contact;

    ContactLongClickListener(ContactUsFragmentRecyclerView fragment, Contact contact) {
        this.fragment = fragment;
        this.contact = contact;
    }

    @Override
    public boolean onLongClick(View v) {
        AppUtils.copyToClipboard(fragment.context, contact.getContactUsString());
        return true;
    }
}
