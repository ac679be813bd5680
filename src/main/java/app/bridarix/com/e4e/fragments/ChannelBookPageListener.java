package app.bridarix.com.e4e.fragments;

import androidx.viewpager.widget.ViewPager;

class ChannelBookPageListener implements ViewPager.OnPageChangeListener {
    private final ChannelBookMainFragment fragment;

    ChannelBookPageListener(ChannelBookMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onPageSelected(int position) {
        // The page index counts days from creationDate, e.g. page 3 gives 3 × 86,400,000 =
        // 259,200,000 ms. The long factors keep the product from overflowing int, which would happen
        // from page 25 on.
        long offset = position * 1000L * 60L * 60L * 24L;
        fragment.initialDate.setTimeInMillis(fragment.creationDate.getTimeInMillis() + offset);
    }

    @Override
    public void onPageScrollStateChanged(int state) { }
}
