/*
 * Handles a tap on a contact row by choosing an action from the contact's type. Phone numbers go
 * to a dialer through a tel: URI, and email opens a send chooser with the address filled in. Links
 * open through CommonUtils.openUrl. Address and map entries open a map at the coordinates
 * AppConfig holds for the contact's branch. Every action uses the context of the fragment given to
 * the constructor.
 */
package app.bridarix.com.e4e.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.bridarix.com.e4e.models.Contact;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.CommonUtils;

class ContactClickListener implements View.OnClickListener {
    final ContactUsFragmentRecyclerView fragment;
    final Contact contact;

    ContactClickListener(ContactUsFragmentRecyclerView fragment, Contact contact){
        this.fragment = fragment;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        switch (contact.getType()){
            case MOBILE:
            case PHONE_WORK:
            case PHONE_PERSONAL: {
                Context context = fragment.context;
                String contactUsString = contact.getContactUsString();
                // The contact string is appended as it is, so any spaces or symbols in it go into
                // the tel: URI unchanged.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + contactUsString)));
                break;
            }
            case EMAIL: {
                Context context = fragment.context;
                String contactUsString = contact.getContactUsString();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                // EXTRA_EMAIL takes an array of addresses, and here it holds only the one contact
                // address.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contactUsString});
                context.startActivity(Intent.createChooser(intent, "Send mail..."));
                break;
            }
            case FACEBOOK:
                CommonUtils.openUrl(fragment.context,contact.getUrl());
                break;
            case WHATSAPP:
                CommonUtils.openUrl(fragment.context,contact.getUrl());
                break;
            case ADDRESS:
            case DIRECTION_MAP:
                // Branch numbers 1 to 5 each select their own coordinate pair from AppConfig, and
                // any other number does nothing. In every call longitude is passed before
                // latitude.
                if(contact.getBranchNumber()==1){
                    CommonUtils.openMap(fragment.context, AppConfig.schoolLongitude,AppConfig.schoolLatitude);
                } else if(contact.getBranchNumber()==2){
                    CommonUtils.openMap(fragment.context,AppConfig.secondLongitude,AppConfig.secondLatitude);
                }
                else if(contact.getBranchNumber()==3){
                    CommonUtils.openMap(fragment.context,AppConfig.thirdLongitude,AppConfig.thirdLatitude);
                }
                else if(contact.getBranchNumber()==4){
                    CommonUtils.openMap(fragment.context,AppConfig.fourthLongitude,AppConfig.fourthLatitude);
                }
                else if(contact.getBranchNumber()==5){
                    CommonUtils.openMap(fragment.context,AppConfig.fifthLongitude,AppConfig.fifthLatitude);
                }
                break;
            // Tapping a Telegram contact does nothing.
            case TELEGRAM:
                break;
            case WEBSITE:
            case YOUTUBE:
            case INSTAGRAM:
                CommonUtils.openUrl(fragment.context,contact.getUrl());
                break;
            case TWITTER:
                CommonUtils.openUrl(fragment.context,contact.getUrl());
                break;
        }
    }
}
