/*
 * Pages through a food menu with one day per page: page i is a new FoodMenuPagerFragment for entry
 * i of the menu's day list, titled titles[i]. The page count is the count passed in, so it must
 * not exceed the length of titles or of the day list.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Activity;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.bridarix.com.e4e.fragments.FoodMenuPagerFragment;
import app.bridarix.com.e4e.models.foodmenu.FoodMenu;

public class FoodMenuPagerAdapter extends FragmentStatePagerAdapter {

    private CharSequence titles[];
    private int count;
    private FoodMenu foodMenu;
    public FoodMenuPagerAdapter(FragmentManager fragmentManager, CharSequence[] titles, 
                                int count, FoodMenu foodMenu, Activity activity) {
        super(fragmentManager);
        this.titles = titles;
        this.count = count;
        this.foodMenu = foodMenu;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return new FoodMenuPagerFragment(foodMenu.getFoodMenuDaysList().get(position));
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Empty body: saved page state is not reapplied, so pages are built again through getItem.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
