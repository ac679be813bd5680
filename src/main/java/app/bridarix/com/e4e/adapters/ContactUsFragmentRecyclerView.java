/*
 * Renders a Contact list as RecyclerView rows, each with an icon and text taken from the contact's
 * image resource and contact string. Tap and long-press behaviour lives in ContactClickListener
 * and ContactLongClickListener, which each receive this adapter and the row's contact.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.models.Contact;

import com.bridarix.newwinnersnursery.R;

import java.util.List;

/**
 * One row per contact (icon and text); a tap opens it, a long press copies it.
 */
public class ContactUsFragmentRecyclerView extends RecyclerView.Adapter<ContactUsFragmentRecyclerView.ContactHolder> {
    /**
     * Package-visible, so other classes in the package that hold this adapter, such as the click
     * listeners, can read it.
     */
    final Context context;
    private final List<Contact> contacts;

    public ContactUsFragmentRecyclerView(List<Contact> contacts, Activity context) {
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(context).inflate(R.layout.contact_us_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        Contact contact = contacts.get(position);
        // getImage is used directly as a drawable resource id.
        holder.icon.setImageResource(contact.getImage());
        holder.text.setText(contact.getContactUsString());
        // New listeners are set on every bind, so a recycled row always acts on the contact it
        // currently shows.
        holder.itemView.setOnClickListener(new ContactClickListener(this, contact));
        holder.itemView.setOnLongClickListener(new ContactLongClickListener(this, contact));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class ContactHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        ContactHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.title);
        }
    }
}
