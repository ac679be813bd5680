/*
 * Pages through medical-care questions that each carry an image and a description: page i is a new
 * ImagePagerFragment given the activity, the whole question list and i. It uses the activity's own
 * support fragment manager, and the page count follows the list size.
 */
package app.bridarix.com.e4e.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.bridarix.com.e4e.fragments.ImagePagerFragment;
import app.bridarix.com.e4e.models.medicalCare.ImageWithDescriptionQuestion;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private FragmentActivity activity;
    private List<ImageWithDescriptionQuestion> questions;

    public ImagePagerAdapter(FragmentActivity activity,
                             List<ImageWithDescriptionQuestion> questions){
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Fragment getItem(int position) {
        return new ImagePagerFragment(activity, questions, position);
    }

}
