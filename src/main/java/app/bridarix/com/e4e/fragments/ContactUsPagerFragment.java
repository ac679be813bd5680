/*
 * Shows one branch's contact details and location on a page. The fragment reads a Branch from its
 * arguments and turns its ContactUs data into a flat list of Contact rows for a RecyclerView. It
 * also centers an embedded map, once that map is ready, on a coordinate pair picked by the branch
 * position. onCreateView drives everything: populateContacts fills the shared contacts list
 * through addContact, and the map callback reads branchPosition after onCreateView has stored it.
 * onDestroyView drops the view and map references and dismisses any snackbar. ButterKnife sets
 * progressBar through ContactUsPagerFragment_ViewBinding, so ButterKnife.bind must run before
 * populateContacts.
 */
package app.bridarix.com.e4e.fragments;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.NewAboutUs.Branch;
import app.bridarix.com.e4e.NewAboutUs.ContactUs;
import app.bridarix.com.e4e.NewAboutUs.Phone;
import app.bridarix.com.e4e.adapters.ContactUsFragmentRecyclerView;
import app.bridarix.com.e4e.models.Contact;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.ShareHelper;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import logging.util.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ContactUsPagerFragment extends Fragment {
    /**
     * Bound by ButterKnife from R.id.progressBar. It is hidden once contact data is present and
     * stays spinning when there is none.
     */
    ProgressBarCircularIndeterminate progressBar;
    private View rootView;
    /**
     * Looked up by id in onCreateView rather than bound, so it is set only after the layout has
     * been inflated.
     */
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Cancelled and cleared in onDestroyView when present.
     */
    private Call<ContactUs> contactCall;
    private ContactUs contactUs;

    /**
     * Rows shown by the adapter; populateContacts clears and refills it and addContact appends to
     * it. It belongs to the fragment instance, so it outlives each view.
     */
    private List<Contact> contacts = new ArrayList<>();
    /**
     * Set in the map-ready callback and cleared in onDestroyView; while it is non-null,
     * onCreateView skips map setup.
     */
    private GoogleMap map;
    private GoogleMapOptions mapOptions;
    /**
     * Zero-based page index from the "item_position" argument. It picks the map coordinates, and
     * plus one it becomes each contact's branch number.
     */
    private int branchPosition ;

    @Override
    public void onDestroyView() {
        // Releases the view, map and options references so the destroyed view is not held, cancels
        // any pending contactCall, and dismisses a visible snackbar before the base class tears
        // down the view.
        if (rootView != null) {
            rootView = null;
        }
        if (map != null) {
            map = null;
        }
        if (mapOptions != null) {
            mapOptions = null;
        }
        if (contactCall != null){
            contactCall.cancel();
            contactCall = null;
        }
        ShareHelper.dismissSnackbar();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // If a view from an earlier creation is still attached to a parent, it is detached first
        // so the parent does not keep it once a new view is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        try {
            rootView = inflater.inflate(R.layout.fragment_contact_us_viewpager, container, false);
            // Binding must come before populateContacts, which hides progressBar, the field the
            // ViewBinding class sets.
            ButterKnife.bind(this, rootView);
            recyclerView = rootView.findViewById(R.id.my_recycler_view);
            // The arguments bundle must be set, or getArguments() returns null and this line
            // throws outside the InflateException catch. A missing "item_position" reads as 0 and
            // selects the first coordinate pair.
            Branch branch = getArguments().getParcelable("branch_item");
            branchPosition = getArguments().getInt("item_position");
            // Without a branch the list stays empty and a snackbar reports no data, but the map is
            // still set up.
            if(branch != null) {
                contactUs = branch.getContact();
                populateContacts();
            }else{
                if(getActivity() != null){
                    ShareHelper.showSnackbarWithOk("No Available Data!", getActivity());
                }
            }

            // Skipped while a map from an earlier setup is still held; onDestroyView clears it so
            // each new view sets up its own map.
            if (map == null) {
                if (map == null) {
                    if ((getActivity() != null) && getActivity().getSupportFragmentManager() != null) {
                        // The map is a nested fragment found through the child fragment manager.
                        // If the layout holds no SupportMapFragment at R.id.map, no map setup
                        // happens.
                        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
                        if (mapFragment != null) {
                            // The callback runs later, after onCreateView has returned, so
                            // branchPosition is already stored when it is read.
                            mapFragment.getMapAsync(new OnMapReadyCallback() {
                                @Override
                                public void onMapReady(GoogleMap googleMap) {
                                    map = googleMap;
                                    if (map != null) {
                                        // Each position from 0 to 5 moves the camera to one
                                        // AppConfig coordinate pair at zoom 17 and adds a
                                        // school_marker pin titled with school_name. For example,
                                        // position 2 uses thirdLatitude and thirdLongitude. Any
                                        // other position leaves the default camera and adds no
                                        // marker.
                                        if(branchPosition == 0) {
                                            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
                                            cameraPositionBuilder.target(new LatLng(AppConfig.schoolLatitude, AppConfig.schoolLongitude));
                                            cameraPositionBuilder.zoom(17);
                                            CameraPosition cameraPosition = cameraPositionBuilder.build();
                                            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                            map.addMarker(new MarkerOptions().position(new LatLng(AppConfig.schoolLatitude, AppConfig.schoolLongitude)).title(getString(R.string.school_name)).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_marker)));
                                        }else if(branchPosition == 1 ){
                                            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
                                            cameraPositionBuilder.target(new LatLng(AppConfig.secondLatitude,AppConfig.secondLongitude));
                                            cameraPositionBuilder.zoom(17);
                                            CameraPosition cameraPosition = cameraPositionBuilder.build();
                                            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                            map.addMarker(new MarkerOptions().position(new LatLng(AppConfig.secondLatitude, AppConfig.secondLongitude)).title(getString(R.string.school_name)).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_marker)));

                                        }else if(branchPosition == 2 ){
                                            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
                                            cameraPositionBuilder.target(new LatLng(AppConfig.thirdLatitude,AppConfig.thirdLongitude));
                                            cameraPositionBuilder.zoom(17);
                                            CameraPosition cameraPosition = cameraPositionBuilder.build();
                                            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                            map.addMarker(new MarkerOptions().position(new LatLng(AppConfig.thirdLatitude, AppConfig.thirdLongitude)).title(getString(R.string.school_name)).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_marker)));

                                        }else if(branchPosition == 3 ){
                                            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
                                            cameraPositionBuilder.target(new LatLng(AppConfig.fourthLatitude,AppConfig.fourthLongitude));
                                            cameraPositionBuilder.zoom(17);
                                            CameraPosition cameraPosition = cameraPositionBuilder.build();
                                            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                            map.addMarker(new MarkerOptions().position(new LatLng(AppConfig.fourthLatitude, AppConfig.fourthLongitude)).title(getString(R.string.school_name)).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_marker)));

                                        }else if(branchPosition == 4 ){
                                            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
                                            cameraPositionBuilder.target(new LatLng(AppConfig.fifthLatitude,AppConfig.fifthLongitude));
                                            cameraPositionBuilder.zoom(17);
                                            CameraPosition cameraPosition = cameraPositionBuilder.build();
                                            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                            map.addMarker(new MarkerOptions().position(new LatLng(AppConfig.fifthLatitude, AppConfig.fifthLongitude)).title(getString(R.string.school_name)).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_marker)));

                                        }else if(branchPosition == 5 ){
                                            // Position 5 pairs fifthLatitudeAlias with
                                            // fifthLongitude, the same longitude that position 4
                                            // uses.
                                            CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
                                            cameraPositionBuilder.target(new LatLng(AppConfig.fifthLatitudeAlias,AppConfig.fifthLongitude));
                                            cameraPositionBuilder.zoom(17);
                                            CameraPosition cameraPosition = cameraPositionBuilder.build();
                                            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                            map.addMarker(new MarkerOptions().position(new LatLng(AppConfig.fifthLatitudeAlias, AppConfig.fifthLongitude)).title(getString(R.string.school_name)).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_marker)));

                                        }

                                    }
                                    // The map toolbar is turned off for every position, including
                                    // those that get no marker.
                                    if (map != null) {
                                        map.getUiSettings().setMapToolbarEnabled(false);
                                    }
                                }
                            });
                        }
                    }
                }
            }


        } catch (InflateException e) {
            // An inflation failure is only logged. rootView keeps its earlier value, which is null
            // after onDestroyView, and that value is returned.
            Logger.error("tester", "tester", e);
        }
        return rootView;
    }


    /**
     * Builds the rows in a fixed order: address, website, the phone numbers, each email, then
     * Facebook, Instagram and YouTube links in social-list order. Only the website and social rows
     * carry a URL; the others get an empty one. With no ContactUs it shows the no-data snackbar
     * instead and leaves the progress bar visible.
     */
    private void populateContacts() {
        if(contactUs != null) {
            progressBar.setVisibility(View.GONE);
            ContactUs data = contactUs;
            // A rebuilt view starts its list afresh, so the entries are not added twice.
            contacts.clear();

                // The layout manager and cache settings are applied on each call, before any rows
                // are added.
                layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setItemViewCacheSize(20);
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                if (data.getAddress() != null) {
                    addContact(data.getAddress(), Contact.ContactType.ADDRESS, R.drawable.ic_address, "");
                }
                if (data.getWebsite() != null) {
                    addContact(data.getWebsite(), Contact.ContactType.WEBSITE, R.drawable.ic_website, data.getWebsite());
                }
                if (data.getPhones() != null && data.getPhones().size() > 0) {
                    // numbers are joined with "~" and split again in addContact
                    String phoneNumbers = "";
                    for (int i = 0; i < data.getPhones().size(); i++) {
                        Phone phone = data.getPhones().get(i);
                        // Each number is followed by a separator, so two phones "111" and "222"
                        // give "111~222~". split drops the trailing empty piece, which yields two
                        // MOBILE rows.
                        phoneNumbers = new StringBuilder(phoneNumbers).append(phone.getPhone()).append("~").toString();
                    }
                    addContact(phoneNumbers, Contact.ContactType.MOBILE, R.drawable.ic_call, "");
                }
                if (data.getEmails() != null && data.getEmails().size() > 0) {
                    for (int i = 0; i < data.getEmails().size(); i++) {
                        // Each email becomes its own row, in list order.
                        addContact(data.getEmails().get(i).getEmail(), Contact.ContactType.EMAIL, R.drawable.ic_email_white, "");
                    }
                }
                if (data.getSocialList() != null && data.getSocialList().size() > 0) {
                    for (int i = 0; i < data.getSocialList().size(); i++) {
                        // Titles are matched against three names, ignoring case; any other
                        // non-empty title adds no row. The row text is school_name plus a fixed
                        // suffix, and the row's link is the item's social link.
                        if (data.getSocialList().get(i).getSocialTitle() != null) {
                            if (!data.getSocialList().get(i).getSocialTitle().equalsIgnoreCase("")) {
                                if (data.getSocialList().get(i).getSocialTitle().equalsIgnoreCase("facebook")) {
                                    addContact(getString(R.string.school_name) + " Facebook Page", Contact.ContactType.FACEBOOK, R.drawable.ic_new_facebook, data.getSocialList().get(i).getSocialLink());
                                }
                            }
                            if (!data.getSocialList().get(i).getSocialTitle().equalsIgnoreCase("")) {
                                if (data.getSocialList().get(i).getSocialTitle().equalsIgnoreCase("instagram")) {
                                    addContact(getString(R.string.school_name) + " Instagram Page", Contact.ContactType.INSTAGRAM, R.drawable.ic_instagram, data.getSocialList().get(i).getSocialLink());
                                }
                            }
                            if (!data.getSocialList().get(i).getSocialTitle().equalsIgnoreCase("")) {
                                if (data.getSocialList().get(i).getSocialTitle().equalsIgnoreCase("youtube")) {
                                    addContact(getString(R.string.school_name) + " YouTube Channel", Contact.ContactType.YOUTUBE, R.drawable.ic_youtube, data.getSocialList().get(i).getSocialLink());
                                }
                            }
                        }
                    }
                }
                // With no rows, no adapter is set and the list shows nothing.
                if (contacts != null && contacts.size() > 0) {
                    RecyclerView.Adapter mAdapter = new ContactUsFragmentRecyclerView(contacts, getActivity());
                    recyclerView.setAdapter(mAdapter);
                }

        }else{
            if(getActivity() != null){
                ShareHelper.showSnackbarWithOk("No Available Data!", getActivity());
            }
        }
    }

    /**
     * Splits the given text on "~" and appends one Contact per piece, all sharing the same type,
     * icon and URL. Any text containing "~", not only a phone list, becomes several rows; text
     * without "~" becomes one row. The stored branch number is branchPosition plus one, so page 0
     * reads as branch 1.
     */
    private void addContact(String contactString, Contact.ContactType type, int imageResource , String url) {
        String[] entries = contactString.split("~");
        for (String entry : entries) {
            final Contact contact = new Contact();
            contact.setBranchNumber((branchPosition+1));
            contact.setContactUsString(entry);
            contact.setType(type);
            contact.setImage(imageResource);
            contact.setUrl(url);
            contacts.add(contact);
        }
    }


}
