/*
 * Draws a single-digit spinner over a grey-white-grey gradient. The current digit is centred in
 * the view, and its wrap-around neighbours sit one item height above and below. setCurrentDigit
 * clamps the digit to 0–9, derives both neighbours, rebuilds the three strings and resets their
 * resting baselines; lifting and cancelling a touch both end in it. Each move shifts all three
 * baselines by the finger's motion, and the digit swaps every time the drag passes a full item
 * height. On lift, a neighbour is committed if the remaining drag exceeds a third of an item
 * height. onSizeChanged supplies itemHeight and the text size, which all the baseline maths
 * depends on.
 */
package com.evdenor.xnapppresales.scratchcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evdenor.xnappsales.ulph.R;

public class ScratchcardSpinner extends View {
    public Paint textPaint;//绘制数字的画笔
    public int currentDigit;//当前显示的数字
    /**
     * Gradient behind the digits; its bounds stay empty until onSizeChanged stretches it over the
     * whole view.
     */
    public GradientDrawable backgroundDrawable;
    /**
     * Set to the full view height, so each of the three digits gets a slot as tall as the view
     * itself.
     */
    public float itemHeight;//根据控件的尺寸计算文字单元的高度
    public float centerX;//控制中线的X坐标
    public float currentTextY;//当前显示的数字的Y轴坐标
    public int nextDigit;//下一个数字
    public int previousDigit;//上一个数字
    public String currentText;//当前文本
    public String nextText;//下一个文本
    public String previousText;//之前的文本
    public float lastTouchY;//touch事件记录的最后的Y坐标
    /**
     * Reference point for the swap and commit thresholds. It moves by one itemHeight at every
     * mid-drag swap, so distances are measured from the latest swap, not from the original
     * ACTION_DOWN.
     */
    public float touchStartY;
    /**
     * At rest, nextTextY is one item height above the current baseline and previousTextY one
     * below, so dragging down brings the next digit into view and dragging up brings the previous
     * one.
     */
    public float nextTextY;
    public float previousTextY;

    /**
     * Null until setOnDigitChangeListener is called; setCurrentDigit calls it only when the
     * clamped digit differs from the old one.
     */
    public OnDigitChangeListener digitChangeListener;

    public interface OnDigitChangeListener {
        void onDigitChanged(ScratchcardSpinner spinner, int newDigit);
    }

    public ScratchcardSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    // Baseline that vertically centres the digit within one item height
    public final float getTextBaseline(int digit) {
        String s = String.valueOf(digit);
        Rect bounds = new Rect();
        textPaint.getTextBounds(s, 0, s.length(), bounds);
        int textHeight = Math.abs(bounds.height());
        // Centres the glyph's measured height in one item. For example, with itemHeight 100 and
        // text bounds 70 high the baseline is 100 - (100 - 70) / 2 = 85, leaving 15 above and 15
        // below.
        return itemHeight - (itemHeight - textHeight) / 2;
    }

    /**
     * 初始化常量和画笔
     */
    public final void init() {
        backgroundDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFAAAAAA, Color.WHITE, 0xFFAAAAAA}
        );
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(4);
        BitmapDrawable slotDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.slots_1);

        // Must exist before setCurrentDigit below, because that call reaches getTextBaseline,
        // which measures text with this paint.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // currentDigit is already 0, so no listener call happens here. The baselines computed now
        // are provisional until onSizeChanged recomputes them with the real itemHeight.
        setCurrentDigit(0);
    }

    /**
     * Puts all three baselines at rest. A drag offsets them from these values, and setCurrentDigit
     * calls this to snap them back.
     */
    public final void updateTextPositions() {
        currentTextY = getTextBaseline(currentDigit);
        nextTextY = getTextBaseline(nextDigit) - itemHeight;
        previousTextY = getTextBaseline(previousDigit) + itemHeight;
    }

    public int getCurrentDigit() {
        return currentDigit;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn first so the digits paint over it.
        backgroundDrawable.draw(canvas);

        // centerX together with Paint.Align.CENTER centres each string horizontally.
        canvas.drawText(currentText, centerX, currentTextY, textPaint);
        canvas.drawText(nextText, centerX, nextTextY, textPaint);
        canvas.drawText(previousText, centerX, previousTextY, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Width 300 gives a desired height of 498. Under UNSPECIFIED that height is used outright;
        // under EXACTLY or AT_MOST the smaller of 498 and the offered height is used.
        int desiredHeight = (int) (widthSize * 1.66F);
        boolean unboundedHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
        setMeasuredDimension(widthSize, unboundedHeight || desiredHeight < heightSize ? desiredHeight : heightSize);
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        itemHeight = newHeight;
        backgroundDrawable.setBounds(0, 0, newWidth, newHeight);
        // The text size equals the whole view height. The baselines are recomputed next because
        // they depend on itemHeight.
        textPaint.setTextSize(itemHeight);
        centerX = newWidth / 2F;
        updateTextPositions();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps the following move and up events coming to this view.
                lastTouchY = touchStartY = event.getY();
                return true;

            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY();
                // deltaY is positive when the finger moves up, and subtracting it from each
                // baseline moves the texts up with the finger.
                float deltaY = lastTouchY - currentY;
                lastTouchY = currentY;

                // Update positions of all texts
                currentTextY -= deltaY;
                nextTextY -= deltaY;
                previousTextY -= deltaY;

                float dragDistance = touchStartY - currentY;
                if (Math.abs(dragDistance) > itemHeight) {
                    // Calculate how far beyond the threshold we've dragged
                    float overDrag = Math.abs(dragDistance) - itemHeight;

                    if (dragDistance > 0) {
                        // setCurrentDigit resets the baselines to rest, so the overDrag shift
                        // afterwards keeps the new digit following the finger instead of jumping.
                        setCurrentDigit(previousDigit);
                        touchStartY -= itemHeight;

                        float adjustment = overDrag;
                        currentTextY -= adjustment;
                        previousTextY -= adjustment;
                        nextTextY -= adjustment;
                    } else {
                        // Mirror of the upward case: a downward drag past one item swaps to the
                        // next digit and shifts the rested texts down by the excess.
                        setCurrentDigit(nextDigit);
                        touchStartY += itemHeight;

                        float adjustment = overDrag;
                        currentTextY += adjustment;
                        previousTextY += adjustment;
                        nextTextY += adjustment;
                    }
                }

                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                currentY = event.getY();
                float totalDeltaY = touchStartY - currentY;

                // Determine the final digit based on the scroll distance
                int finalDigit = currentDigit;
                // Continuing the example: lifting at 380 gives 400 - 380 = 20, under the 33.3
                // threshold, so the digit already swapped during the move stays.
                if (Math.abs(totalDeltaY) > itemHeight / 3) {

                    if (totalDeltaY < 0) {
                        finalDigit = nextDigit;
                    } else {
                        finalDigit = previousDigit;
                    }
                }
                // Also snaps the baselines back to rest when finalDigit equals the current digit.
                setCurrentDigit(finalDigit);

                return true;

            case MotionEvent.ACTION_CANCEL:
                // Snap the texts back to rest on the current digit.
                setCurrentDigit(currentDigit);
                return true;
        }

        // Any other action value is left unhandled.
        return false;
    }


    /**
     * Clamps instead of rejecting: -3 becomes 0 and 12 becomes 9. Neighbours wrap, so 9 has next 0
     * and previous 8, while 0 has next 1 and previous 9.
     */
    public void setCurrentDigit(int digit) {
        // Ensure the digit is within bounds
        if (digit < 0) {
            digit = 0;
        } else if (digit > 9) {
            digit = 9;
        }

        // Update the current digit and notify listeners
        int oldDigit = currentDigit;
        currentDigit = digit;
        // The listener runs after currentDigit changes but before the neighbours, strings and
        // positions do. During the callback, getCurrentDigit returns the new value while nextDigit
        // and previousDigit still hold the old neighbours.
        if (currentDigit != oldDigit && digitChangeListener != null) {
            digitChangeListener.onDigitChanged(this, currentDigit);
        }

        // Update adjacent digits
        nextDigit = currentDigit + 1;
        if (nextDigit > 9) {
            nextDigit = 0;
        }

        previousDigit = currentDigit - 1;
        if (previousDigit < 0) {
            previousDigit = 9;
        }

        // Update the texts
        currentText = String.valueOf(currentDigit);
        nextText = String.valueOf(nextDigit);
        previousText = String.valueOf(previousDigit);

        // Update positions of the texts
        updateTextPositions();

        invalidate();
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnDigitChangeListener(OnDigitChangeListener listener) {
        this.digitChangeListener = listener;
    }
}
