/*
 * Shows a student's ride change requests under two tabs, current and history, behind a toolbar
 * with an up arrow. When the view is created it reads the account's bus configuration from the
 * arguments and works out whether now falls inside the pickup and dropoff change windows. It then
 * binds the views with ButterKnife, shows the loading overlay and enqueues the request with a
 * RideChangesCallback given this fragment. showLoading and hideLoading implement LoadingCallback,
 * and setupViewPager links the pager adapter to the pager and the tab strip.
 */
package app.bridarix.com.e4e.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.adapters.RideChangesPagerAdapter;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.interfaces.LoadingCallback;
import app.bridarix.com.e4e.models.bustracker.AccountBusConfiguration;
import app.bridarix.com.e4e.models.bustracker.RideChangeRequest;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.gigamole.navigationtabstrip.NavigationTabStrip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalTime;

import retrofit2.Call;

public class RideChangesFragment extends Fragment implements LoadingCallback
{
    final String TAG = RideChangesFragment.class.getSimpleName();

    @BindView(R.id.navigation_tab_strip)
    NavigationTabStrip navigationTabStrip;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.mainLayout)
    LinearLayout mainLayout;

    @BindView(R.id.loadingLayout)
    FrameLayout loadingLayout;

    @BindView(R.id.toolbar)
    Toolbar actionBarToolBar;

    ArrayList<RideChangeRequest> currentRequests = new ArrayList<>();
    ArrayList<RideChangeRequest> historyRequests = new ArrayList<>();

    RideChangesPagerAdapter pagerAdapter;
    AccountBusConfiguration busConfiguration;

    /**
     * Boxed flags set in onCreateView. Each is true only when changes of that kind are enabled and
     * the current time is inside its window.
     */
    Boolean pickupWithinWindow;
    Boolean dropoffWithinWindow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_ride_changes, container, false);

        // onCreateView needs arguments that hold an AccountBusConfiguration under this key.
        busConfiguration = (AccountBusConfiguration)getArguments().getSerializable("accountBusConfiguration");

        // Only the time of day is kept, read in the device's default time zone, so the windows
        // repeat every day.
        LocalTime now = LocalTime.fromDateFields(Calendar.getInstance().getTime());

        if (busConfiguration.getChangeDropoffTimes())
        {
            // Times are strings split at the colon into hour and minute, so 07:30 gives hour 7 and
            // minute 30. Integer.valueOf throws on a part that is not a number.
            LocalTime windowStart = new LocalTime(Integer.valueOf(busConfiguration.getDropoffBusChangeStartTime().split(":")[0]).intValue(),Integer.valueOf(busConfiguration.getDropoffBusChangeStartTime().split(":")[1]).intValue());
            LocalTime windowEnd = new LocalTime(Integer.valueOf(busConfiguration.getDropoffBusChangeEndTime().split(":")[0]).intValue(),Integer.valueOf(busConfiguration.getDropoffBusChangeEndTime().split(":")[1]).intValue());

            // The start is inclusive and the end exclusive. With a 07:30 to 09:00 window, 07:30
            // and 08:59 are inside and 09:00 is not.
            dropoffWithinWindow = (now.isEqual(windowStart) || now.isAfter(windowStart)) && now.isBefore(windowEnd);
        }
        else
        {
            dropoffWithinWindow = false;
        }

        if (busConfiguration.getChangePickupTimes())
        {
            LocalTime windowStart = new LocalTime(Integer.valueOf(busConfiguration.getPickupBusChangeStartTime().split(":")[0]).intValue(),Integer.valueOf(busConfiguration.getPickupBusChangeStartTime().split(":")[1]).intValue());
            LocalTime windowEnd = new LocalTime(Integer.valueOf(busConfiguration.getPickupBusChangeEndTime().split(":")[0]).intValue(),Integer.valueOf(busConfiguration.getPickupBusChangeEndTime().split(":")[1]).intValue());

            pickupWithinWindow = (now.isEqual(windowStart) || now.isAfter(windowStart)) && now.isBefore(windowEnd);
        }
        else
        {
            pickupWithinWindow = false;
        }

        // Binding must come before the toolbar and tab strip are used below; the window checks
        // above touch no views.
        ButterKnife.bind(this, view);

        setHasOptionsMenu(true);

        // actionBar
        actionBarToolBar.setTitle(R.string.ride_changes);
        actionBarToolBar.setTitleTextColor(getResources().getColor(R.color.white));
        ((AppCompatActivity) getActivity()).setSupportActionBar(actionBarToolBar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only English and Arabic get a back arrow for their text direction; any other language
        // keeps the default up indicator.
        switch (CommonUtils.getLanguage(getActivity()))
        {
            case "en":
                ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_english);
                break;
            case "ar":
                ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_arabic);
                break;
            default:
                break;
        }

        // tabs
        String[] tabTitles =
                {
                        getString(R.string.current).toUpperCase(),
                        getString(R.string.history).toUpperCase()
                };

        navigationTabStrip.setTitles(tabTitles);

        // loading ride change requests
        Call<List<RideChangeRequest>> call = App.getPrimaryService().getChangeRideRequests(String.valueOf(AppConfig.currentStudent.getId()), AppConfig.bearerToken);

        // The overlay is shown before enqueueing so it covers the screen for the whole request.
        showLoading();

        call.enqueue(new RideChangesCallback(this));

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The toolbar's up arrow acts as the back button.
        if (id == android.R.id.home)
        {
            getActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading()
    {
        loadingLayout.setVisibility(View.VISIBLE);
        AppUtils.disableViews(mainLayout);
    }

    @Override
    public void hideLoading()
    {
        loadingLayout.setVisibility(View.GONE);
        AppUtils.enableViews(mainLayout);
    }

    public void setupViewPager()
    {
        viewPager.setAdapter(pagerAdapter);
        navigationTabStrip.setViewPager(viewPager);

        // adding space between pages
        float pageMarginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        viewPager.setPageMargin((int)pageMarginPx);
    }
}
