/*
 * A bar view: a silver background filled from the left edge to a fraction of its width in one of
 * four colors, with a bold centered label. Callers pass a percentage through setDefaultPercentage
 * or setPercentage, which store the text, fraction and color choice. onSizeChanged records the
 * size that onDraw uses. Neither setter invalidates, so changes show at the next redraw.
 */
package com.evdenor.xnapppresales.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evdenor.xnappsales.ulph.R;

public class DashboardChart extends View {

    public Paint greenPaint;
    public Paint yellowPaint;
    public Paint redPaint;
    public Paint silverPaint;
    public Paint bluePaint;
    public Paint textPaint;
    public String text = "";
    public float fraction = 0.0f;
    public static int defaultColorIndex = 2;
    public int colorRes = defaultColorIndex;

    public int height, width;

    public DashboardChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    /**
     * Every fill paint is anti-aliased. The label paint centers its text on the drawing point, and
     * its size of 16 is in pixels.
     */
    public void initPaints(){
        greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greenPaint.setColor(getResources().getColor(R.color.green));
        greenPaint.setTextAlign(Paint.Align.RIGHT);

        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(getResources().getColor(R.color.red));
        redPaint.setTextAlign(Paint.Align.RIGHT);

        silverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        silverPaint.setColor(getResources().getColor(R.color.silver));
        silverPaint.setTextAlign(Paint.Align.RIGHT);

        yellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yellowPaint.setColor(getResources().getColor(R.color.yellow));
        yellowPaint.setTextAlign(Paint.Align.RIGHT);

        bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bluePaint.setColor(getResources().getColor(R.color.blue_status));
        bluePaint.setTextAlign(Paint.Align.RIGHT);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16);
    }

    public void setDefaultPercentage(String text, float fraction) {

        this.text = text;
        // The percentage becomes a fraction from 0 to 1. For example, 75 becomes 0.75, which
        // onDraw multiplies by the width.
        this.fraction = fraction / 100;
        this.colorRes = R.color.blue_status;
    }

    /**
     * onDraw compares colorRes against the resolved green, red and yellow color values. Any other
     * value falls through to the blue fill.
     */
    public void setPercentage(String text, float fraction, int colorRes) {

        this.text = text;
        this.fraction = fraction / 100;
        this.colorRes = colorRes;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(0,0, width, height, silverPaint);
        // The fill width is width times fraction. A 400 px view at 0.75 fills 300 px.
        if (colorRes == getResources().getColor(R.color.green)){
            canvas.drawRect(0,0,width * fraction,height,greenPaint);
        }
        else if (colorRes == getResources().getColor(R.color.red)){
            canvas.drawRect(0,0,width * fraction,height,redPaint);
        }
        else if (colorRes == getResources().getColor(R.color.yellow)){
            canvas.drawRect(0,0,width * fraction,height,yellowPaint);
        }
        else{
            canvas.drawRect(0,0,width * fraction,height,bluePaint);
        }
        // The label is centered horizontally, and its baseline sits at the vertical midpoint.
        canvas.drawText(this.text, width / 2, height / 2, textPaint);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw reads these fields. Before the first size change both are 0, so nothing visible
        // is drawn.
        height = h;
        width = w;
    }
}
