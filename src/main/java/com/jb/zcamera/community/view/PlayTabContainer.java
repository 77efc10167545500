/*
 * Draws a row of equal-width text tabs and an orange bar under the current page. This view
 * registers no pager listener, so the bar and tab colours change only when the pager's callbacks
 * are passed to the matching methods here. setViewPager must be called before a tab is tapped.
 */
package com.jb.zcamera.community.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hbada.facebook.R;

import java.util.List;

/**
 * A strip of tabs, one per page title, with a bar under the page shown. Tapping a tab selects its
 * page.
 */
public class PlayTabContainer extends LinearLayout {

    private final Paint barPaint = new Paint();
    private ViewPager viewPager;
    /**
     * Page index plus the swipe fraction, measured in tab widths.
     */
    private float barPosition;

    public PlayTabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        barPaint.setColor(getResources().getColor(R.color.commu_orange));
    }

    public void setChildModules(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.commu_dark_orange : R.color.commu_dark_grey));
        }
        // Selecting a page also snaps the bar to that page with no offset.
        onPageScrolled(position, 0, 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Page 1 with offset 0.5 gives 1.5, which places the bar halfway between the second and
        // third tabs.
        barPosition = position + positionOffset;
        invalidate();
    }

    /**
     * When a swipe settles, the tab of the page it settled on is marked.
     */
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            // The pager's current item is used rather than the last scroll position, so the marked
            // tab matches the page the swipe settled on.
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the bar lands on top of them.
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            float width = getWidth() / (float) getChildCount();
            // With 3 tabs across 300 px, each tab is 100 px wide. A position of 1.5 draws the bar
            // from 150 to 250, in the bottom 6 px.
            canvas.drawRect(barPosition * width, getHeight() - 6, (barPosition + 1) * width, getHeight(), barPaint);
        }
    }
}
