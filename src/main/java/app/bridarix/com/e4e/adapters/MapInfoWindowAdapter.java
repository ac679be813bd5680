package app.bridarix.com.e4e.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridarix.newwinnersnursery.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Builds the marker info view from the custominfowindow layout.
 */
public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{
    private Activity activity;
    public MapInfoWindowAdapter(Activity activity){
        this.activity = activity;
    }
    @Override
    public View a(Marker marker) {
        // Inflated with a null parent because the view is returned unattached.
        View custominfowindow = activity.getLayoutInflater().inflate(R.layout.custominfowindow,null);
        TextView titleText = (TextView)custominfowindow.findViewById(butterknife.R.id.title);
        ImageButton button = (ImageButton) custominfowindow.findViewById(R.id.btn_edit);
        titleText.setText(marker.c());
        // The edit button is shown only for the marker whose c() text equals the R.string.home
        // string.
        if(marker.c().equals(activity.getString(R.string.home))){
            button.setVisibility(View.VISIBLE);
        }
        else{
            button.setVisibility(View.GONE);
        }
        return custominfowindow;
    }

    @Override
    public View b(Marker marker) {
        return null;
    }
}
