/*
 * A horizontally scrolling row of tabs tied to a ViewPager. setViewPager builds one bold, centred
 * TextView per page into the inner TabStrip and registers a page-change listener. On each scroll,
 * that listener passes the position and offset to the strip, which redraws the underline, and
 * scrolls the row so the moving tab stays centred. setDistributeEvenly must be called before
 * setViewPager, because tab widths are fixed while the tabs are built.
 */
package app.bridarix.com.e4e.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager and titled by the adapter's page titles, with a bar
 * under the current tab that follows the pager as it scrolls. A tap on a tab opens its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Chooses the underline colour while the given page is on the left of the underline.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip strip;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the row's width when the tabs are narrower, which
        // evenly distributed tabs need in order to spread out.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Whether the tabs share the width equally. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        strip.colorizer = colorizer;
        strip.invalidate();
    }

    public void setViewPager(final ViewPager viewPager) {
        // Calling this again rebuilds the tabs from the pager's current adapter.
        strip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 12 dp of padding on every side of each tab.
        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setPadding(padding, padding, padding, padding);
            // A final copy of the index, so each click listener opens its own page.
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            if (distributeEvenly) {
                // Zero width with weight 1 gives every tab the same share of the strip.
                strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            } else {
                strip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        // Places the underline on the current page before any scroll happens.
        strip.scrolled(viewPager.getCurrentItem(), 0f);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                strip.scrolled(position, positionOffset);
                View tab = strip.getChildAt(position);
                if (tab != null) {
                    // Keeps the point between this tab and the next, at the pager's offset, in the
                    // middle of the row. For example, a tab at left 200, width 100, offset 0.5 and
                    // row width 400 gives 200 + 50 − 200 + 50 = 100.
                    smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 2 + tab.getWidth() / 2, 0);
                }
            }
        });
    }

    private int dp(int value) {
        // Rounds down, so 3 dp at density 2.75 gives 8 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class TabStrip extends LinearLayout {
        /**
         * Set through setCustomTabColorizer; null means dark grey.
         */
        TabColorizer colorizer;
        /**
         * The page on the underline's left and how far, from 0 to 1, the pager has moved toward
         * the next page.
         */
        private int position;
        private float offset;
        private final Paint paint = new Paint();

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, and this turns it back on so the underline
            // gets painted.
            setWillNotDraw(false);
        }

        void scrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(position);
            if (tab == null) {
                return;
            }
            int left = tab.getLeft();
            int right = tab.getRight();
            View next = getChildAt(position + 1);
            if (next != null && offset > 0f) {
                // Both edges move toward the next tab's edges by the offset, so offset 0.25 from
                // left 0 toward 100 gives 25.
                left += (int) (offset * (next.getLeft() - left));
                right += (int) (offset * (next.getRight() - right));
            }
            paint.setColor(colorizer != null ? colorizer.getIndicatorColor(position) : Color.DKGRAY);
            // A bar 3 dp high along the bottom edge of the strip.
            canvas.drawRect(left, getHeight() - dp(3), right, getHeight(), paint);
        }
    }
}
