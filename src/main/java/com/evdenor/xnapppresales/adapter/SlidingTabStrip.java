/*
 * Draws the selection underline and the vertical separators for a row of tab views that are
 * children of this layout. A pager reports scroll progress through onViewPagerPageChanged, which
 * stores the position and fraction and invalidates the view. onDraw then reads that state and
 * slides the underline between the current child and the next one. Colors come from the custom
 * colorizer when one is set, and otherwise from the built-in SimpleTabColorizer. Setting indicator
 * or divider colors clears the custom colorizer, so the new colors take effect.
 */
package com.evdenor.xnapppresales.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingTabStrip extends LinearLayout {

    public final int indicatorThickness;
    public final Paint indicatorPaint;
    public final float heightRatio;
    public final Paint dividerPaint;
    public final SimpleTabColorizer defaultColorizer;
    public SlidingTabLayout.TabColorizer customColorizer;
    public int selectedPosition;
    public float positionOffset;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // LinearLayout skips onDraw by default, so without this the underline and separators would
        // never be painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        TypedValue windowBackground = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.windowBackground,
                windowBackground, true);
        final int themeForegroundColor = outValue.data;
        final int themeForegroundWindowBackground = windowBackground.data;

        // Mixes 80% of the window background value with 20% black, so the default underline is a
        // slightly darker background tone.
        final int defaultIndicatorColor = blendColors(themeForegroundWindowBackground, getResources().getColor(android.R.color.black), 0.8f);
        final int defaultDividerColor = withAlpha(themeForegroundColor, (byte)38);

        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setIndicatorColors(defaultIndicatorColor);
        defaultColorizer.setDividerColors(getResources().getColor(android.R.color.black));

        // This paint is configured but never kept
        new Paint().setColor(defaultDividerColor);

        // Sizes scale with screen density. At density 2.0 the underline is 12 px thick and the
        // separators are 2 px wide.
        indicatorThickness = (int) (6 * density);
        indicatorPaint = new Paint();
        // Separators span half the strip's height, and onDraw clamps this ratio to the range 0 to
        // 1.
        heightRatio = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int)(1 * density));
    }

    /**
     * Each channel is a linear mix weighted toward colorA by ratio. For example, red 200 against
     * red 0 at ratio 0.8 gives 160. Fractions are truncated, and Color.rgb makes the result fully
     * opaque, so any input alpha is dropped.
     */
    public static int blendColors(int colorA, int colorB, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(colorA) * ratio) + (Color.red(colorB) * inverseRatio);
        float g = (Color.green(colorA) * ratio) + (Color.green(colorB) * inverseRatio);
        float b = (Color.blue(colorA) * ratio) + (Color.blue(colorB) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * An alpha of 38 out of 255 is roughly 15% opacity. The byte type limits callers to values up
     * to 127 unless they pass negatives.
     */
    public static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * positionOffset is the fraction from 0 to 1 scrolled from position toward the next tab. It is
     * kept only for the next onDraw.
     */
    public void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    public void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * The array is kept as given and cycled through by tab position.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    public void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // For example, a 48 px strip with ratio 0.5 gives a 24 px separator.
        final int dividerHeight = (int)(Math.min(Math.max(0f, heightRatio), 1f) * height);

        SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null ? customColorizer : defaultColorizer;

        if (childCount > 0) {
            // Precondition: selectedPosition must be a valid child index whenever children exist.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // The last tab has no right-hand neighbour, so any offset is ignored there.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear interpolation between the two tabs' edges. With offset 0.25, a current
                // left of 0 and a next left of 100 give a left of 25.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);

            // The underline fills the bottom indicatorThickness pixels, spanning the interpolated
            // left to right.
            canvas.drawRect(left, height - indicatorThickness, right,
                    height, indicatorPaint);
        }

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeight) / 2;
        // One separator is drawn at the right edge of each child except the last. separatorTop
        // centers it vertically.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeight, dividerPaint);
        }
    }

    /**
     * Looks up colors by position modulo the array length, so two colors alternate across the
     * tabs. Position 3 with two colors uses index 1. Both arrays must be set and non-empty before
     * drawing.
     */
    public static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        public int[] indicatorColors;
        public int[] dividerColors;

        public SimpleTabColorizer() {}

        @Override
        public final int getIndicatorColor(int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        public void setDividerColors(int... colors) {
            dividerColors = colors;
        }

        public void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }
    }
}
