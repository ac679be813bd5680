/*
 * Fills a list of class video streams in which each row shows the class name, a live or offline
 * icon and a play button, and tapping play opens that class's stream. getView reuses rows through
 * a holder stored as the view's tag, then binds the row from the ClassView at that position. Play
 * first checks the network and stores the class name in AppConfig.accountName. It then tries an
 * in-app player activity looked up by name, and falls back to any app that can view video.
 */
package app.bridarix.com.e4e.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.bridarix.com.e4e.models.ClassView;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.CommonUtils;

import com.bridarix.newwinnersnursery.R;

import logging.util.Logger;

import java.util.List;

public class ClassViewAdapter extends BaseAdapter {
    /**
     * cachedView and holder are shared fields that every getView call overwrites, so they only
     * mean something while that call runs.
     */
    private View cachedView;
    private ClassViewHolder holder;
    private Context context;
    private List<ClassView> classViews;
    public ClassViewAdapter(Context context, List<ClassView> classViews) {
        this.context = context;
        this.classViews = classViews;
    }
    @Override
    public int getCount() {
        return classViews.size();
    }

    @Override
    public Object getItem(int position) {
        return classViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ResourceType")
    public View getView(final int position, View convertView, ViewGroup parent) {
        getItemViewType(position);

        cachedView = convertView;

        // A row is inflated only when there is no view to recycle, and the fade-in animation is
        // attached only to such new rows.
        if(cachedView == null){
            Animation fadeInAnimation = AnimationUtils.loadAnimation(context,R.animator.fade_in);
            cachedView = LayoutInflater.from(context).inflate(R.layout.class_view_list_item,parent,false);
            holder = new ClassViewHolder();
            holder.enabledIcon = cachedView.findViewById(R.id.ivEnabled);
            holder.enabledIcon.setAnimation(fadeInAnimation);
            holder.nameText = cachedView.findViewById(R.id.tvClassName);
            holder.playButton = cachedView.findViewById(R.id.ibPlay);
            cachedView.setTag(holder);
        }
        else
        {
            holder = (ClassViewHolder) cachedView.getTag();
        }
        ClassView classView = classViews.get(position);
        // Enabled is stored as a string. "true" shows the play button and the live icon, and
        // "false" hides the button and shows the offline icon. Any other value changes neither, so
        // the row keeps what it last showed.
        if(classView.getcEnabled().equals("true")){
            holder.playButton.setVisibility(View.VISIBLE);
            holder.enabledIcon.setImageResource(R.drawable.class_view_live);
        }
        else if(classView.getcEnabled().equals("false")){
            holder.enabledIcon.setImageResource(R.drawable.class_view_offline);
            holder.playButton.setVisibility(View.INVISIBLE);
        }
        holder.nameText.setText(classView.getcName());
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Any value other than "false" lets the tap through, so a status that is neither
               // "true" nor "false" can still start playback.
               if(!classView.getcEnabled().equals("false")){
                   if(!CommonUtils.isNetworkAvailable(context)){
                       Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                   }
                   else{
                       // Reads the item again by the position captured when the row was bound.
                       ClassView cls = classViews.get(position);
                       AppConfig.accountName = cls.getcName();
                       try {
                           Class playerActivityClass = Class.forName("app.bridarix.com.e4e.ClassViewActivity");
                           Intent intent = new Intent(context,playerActivityClass);
                           intent.putExtra("URL", cls.getcURLFormat());
                           context.startActivity(intent);
                       }
                       catch(ClassNotFoundException e){
                           e.printStackTrace();
                           Logger.info("Couldn't open gstremaer activity , error mssg: "+e.getMessage());
                           try{
                               Intent intent = new Intent(Intent.ACTION_VIEW);
                               intent.setDataAndType(Uri.parse(cls.getcURLFormat()), "video/*");
                               context.startActivity(Intent.createChooser(intent,"Choose app"));
                           }
                           catch(ActivityNotFoundException ex){
                               Logger.info(new StringBuilder("Couldn't open ACTION_VIEW intent, error mssg: ").append(ex.getMessage()).toString());
                               Toast.makeText(context,context.getResources().getString(R.string.class_view_stream_error_mssg),Toast.LENGTH_SHORT).show();
                           }
                       }
                   }

               }
            }
        });
        return cachedView;
    }

    class ClassViewHolder{
        ImageView enabledIcon;
        TextView nameText;
        ImageButton playButton;
    }
}
