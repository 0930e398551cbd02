/*
 * Captures a handwritten signature. Each touch down, move and up is stored with its action, and
 * onDraw redraws every stroke in black on white from that list. clearSign empties it, and
 * getSignPointCount tells callers whether anything was drawn.
 */
package com.evdenor.xnapppresales.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class SignCapture extends View {
    public class TouchPoint {
        public Point point;
        public int action;
        public TouchPoint(Point point, int action) {
            this.point = point;
            this.action = action;
        }
    }

    /**
     * Touch samples in arrival order; an ACTION_UP entry ends a stroke.
     */
    public ArrayList<TouchPoint> points = null;
    public Paint paint = null;

    public SignCapture(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public final void initialize(){
        points = new ArrayList<TouchPoint>();
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(7f);

        points.clear();
    }

    public void clearSign() {
        points.clear();
        invalidate();
    }

    /**
     * Counts raw samples including up events, so a single tap already gives 2.
     */
    public int getSignPointCount() {
        return points.size();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRGB(255, 255, 255);

        // A down or move point is joined by a line to the next point if that one is a move;
        // otherwise it is drawn as a dot, and up points are never drawn. Example: down(0,0),
        // move(5,5), move(10,10), up(10,12) draws lines (0,0)-(5,5) and (5,5)-(10,10) plus a dot
        // at (10,10), and the next stroke is not joined to it.
        for (int i = 0; i < points.size(); i++) {
            TouchPoint tp = points.get(i);
            if (tp.action == MotionEvent.ACTION_DOWN) {
                if (i < points.size() - 1) {
                    TouchPoint tp2 = points.get(i + 1);
                    if (tp2.action == MotionEvent.ACTION_MOVE) {
                        canvas.drawLine(tp.point.x, tp.point.y, tp2.point.x, tp2.point.y, paint);
                    } else {
                        canvas.drawPoint(tp.point.x, tp.point.y, paint);
                    }
                } else {
                    canvas.drawPoint(tp.point.x, tp.point.y, paint);
                }
            }
            if (tp.action == MotionEvent.ACTION_MOVE) {
                if (i < points.size() - 1) {
                    TouchPoint tp2 = points.get(i + 1);
                    if (tp2.action == MotionEvent.ACTION_MOVE) {
                        canvas.drawLine(tp.point.x, tp.point.y, tp2.point.x, tp2.point.y, paint);
                    } else {
                        canvas.drawPoint(tp.point.x, tp.point.y, paint);
                    }
                } else {
                    canvas.drawPoint(tp.point.x, tp.point.y, paint);
                }
            }
        }

        super.onDraw(canvas);
    }


    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the primary pointer is recorded, truncated to int. Other actions such as cancel are
        // not stored but still cause a redraw.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points.add(new TouchPoint(new Point((int)ev.getX(), (int)ev.getY()), MotionEvent.ACTION_DOWN));
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(new TouchPoint(new Point((int)ev.getX(), (int)ev.getY()), MotionEvent.ACTION_MOVE));
                break;
            case MotionEvent.ACTION_UP:
                points.add(new TouchPoint(new Point((int)ev.getX(), (int)ev.getY()), MotionEvent.ACTION_UP));
                break;
        }

        invalidate();

        // Returning true keeps this gesture's move and up events coming to this view.
        return true;
    }
}
