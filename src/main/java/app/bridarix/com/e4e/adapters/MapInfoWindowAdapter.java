/*
 * Builds a custom info window for map markers from the custominfowindow layout, showing the
 * marker's title and an edit button. Because getInfoWindow returns a complete view, the Maps SDK
 * uses it as the whole window and does not ask getInfoContents, which returns null.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridarix.newwinnersnursery.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{
    private Activity activity;
    public MapInfoWindowAdapter(Activity activity){
        this.activity = activity;
    }
    @Override
    public View getInfoWindow(Marker marker) {
        // Inflated with no parent because the Maps SDK renders the view itself, and a new view is
        // built each time a window opens.
        View custominfowindow = activity.getLayoutInflater().inflate(R.layout.custominfowindow,null);
        TextView titleText = custominfowindow.findViewById(R.id.title);
        ImageButton button = custominfowindow.findViewById(R.id.btn_edit);
        titleText.setText(marker.getTitle());
        // The edit button is shown only for the marker whose title equals the R.string.home
        // string.
        if(marker.getTitle().equals(activity.getString(R.string.home))){
            button.setVisibility(View.VISIBLE);
        }
        else{
            button.setVisibility(View.GONE);
        }
        return custominfowindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
