/*
 * Builds a horizontally scrolling row of tab titles for a ViewPager and keeps it in step with the
 * pager. setViewPager clears the strip, registers an InternalViewPagerListener on the pager and
 * calls populateTabStrip, which makes one tab view per adapter page and wires its click to
 * setCurrentItem. Pager events then go through that listener to SlidingTabStrip for the indicator
 * and to scrollToTab for the scroll position, and only after that to the optional
 * pageChangeListener. A custom tab layout must be set before setViewPager, because tabs are built
 * only there.
 */
package com.evdenor.xnapppresales.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab row above a ViewPager: one title per page of the pager's adapter, drawn in a
 * SlidingTabStrip that paints the selected-tab indicator and the dividers. Tapping a title moves
 * the pager to that page; scrolling the pager slides the indicator and keeps the selected title
 * in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Colors of the indicator under the selected tab and of the dividers between tabs. */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * The only child of this scroll view. It is refilled in page order after removeAllViews, so a
     * child's index equals its page position, which scrollToTab and the listener rely on.
     */
    public final SlidingTabStrip tabStrip;
    /**
     * 24dp converted to pixels, for example 72 px at density 3. scrollToTab subtracts it so that
     * part of the previous tab stays visible.
     */
    public final int titleOffset;
    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Zero means no custom layout, and populateTabStrip then uses createDefaultTabView.
     */
    public int tabViewLayoutId;
    public int tabViewTextViewId;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to this view's width when the tabs are narrower, so
        // the weighted tabs can share the whole width.
        setFillViewport(true);
        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /** The listener gets the pager's page events after the tabs have followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Each tab is inflated from layoutResId and its title is set on the TextView textViewId. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * A null pager leaves the strip empty and attaches no listener. A non-null pager gets a new
     * internal listener and a freshly built set of tabs.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    /**
     * Default tab: bold, centered 12sp text with 16dp padding on every side. It is used when no
     * custom tab layout is set.
     */
    public TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * viewPager must be non-null here. A pager with no adapter leaves the strip empty, and each
     * title comes from adapter.getPageTitle.
     */
    public void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            // With a custom layout, the title view is looked up by tabViewTextViewId. If that id
            // is not found, the next checks fall back to the tab view itself when it is a
            // TextView, and otherwise no title is set.
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            // Tabs share the width equally when they fit on the screen.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            tabView.setLayoutParams(lp);
            // A final copy, so each click listener keeps its own page index rather than the loop
            // variable.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When the view is attached, the strip scrolls to the pager's current page with no offset.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * positionOffset is in pixels, not a fraction, and an index outside the strip is ignored.
     * Example: tab 2 with its left edge at 300 px and offset 0 scrolls to 300 minus titleOffset.
     * Tab 0 with offset 0 scrolls to its own left edge.
     */
    public void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // Only the first tab at rest skips titleOffset, so the row is not pushed left of its
            // start.
            if (tabIndex > 0 || positionOffset > 0) {
                // Leave part of the previous tab visible
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Updates the indicator and the scroll for each pager event first, then forwards the event to
     * pageChangeListener.
     */
    public class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * The last state from onPageScrollStateChanged. It starts at 0, which is
         * ViewPager.SCROLL_STATE_IDLE.
         */
        public int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }
            // The strip gets the page index and the fraction toward the next page, so the
            // indicator can be drawn between two tabs.
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // The fraction is turned into pixels of the current tab's width. Example: 0.5 of a 200
            // px tab gives 100, so the row scrolls halfway toward the next tab.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A tap on a tab moves the pager without scroll events, so the strip follows here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }
}
