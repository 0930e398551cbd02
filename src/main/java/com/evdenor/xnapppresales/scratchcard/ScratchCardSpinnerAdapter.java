/*
 * A TableLayout that inflates a three-wheel widget and treats its ScratchcardSpinner wheels as
 * ones, tens and hundreds digits. Every digit change on a wheel calls updateValue, which
 * recomputes the combined number and notifies valueListener only when the number changed.
 * spinDigit lets the game turn one wheel by dispatching a synthetic MotionEvent to it. onMeasure
 * keeps the height proportional to the width.
 */
package com.evdenor.xnapppresales.scratchcard;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;

import com.evdenor.xnappsales.ulph.R;

public class ScratchCardSpinnerAdapter extends TableLayout {

	public ScratchcardSpinner[] digitSpinners;

	/**
	 * Listener notified when the combined value of the spinners changes
	 */
	public interface ValueChangeListener {
		public void onValueChanged(ScratchCardSpinnerAdapter sender, int value);
	}

	public int value;

	public ValueChangeListener valueListener;

	public ScratchCardSpinnerAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSpinners();
	}

	public final void initSpinners() {
		// The array exists before inflation. If inflation fails, the exception is printed and the
		// entries stay null.
		digitSpinners = new ScratchcardSpinner[3];
		try {
			LayoutInflater li = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			li.inflate(R.layout.widget_scratchcard, this, true);

			digitSpinners[0] = (ScratchcardSpinner) findViewById(R.id.widget_odometer_spinner_1);
			digitSpinners[1] = (ScratchcardSpinner) findViewById(R.id.widget_odometer_spinner_10);
			digitSpinners[2] = (ScratchcardSpinner) findViewById(R.id.widget_odometer_spinner_100);

			for (ScratchcardSpinner s : digitSpinners) {
				s.setOnDigitChangeListener(new ScratchcardSpinner.OnDigitChangeListener() {
					@Override
					public void onDigitChanged(ScratchcardSpinner sender,
							int newDigit) {
						ScratchCardSpinnerAdapter.this.updateValue();
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void spinDigit(final int action, final float startX,
			final float startY, int index) {
		// Builds an event with the given action and position. Its down time is now and its event
		// time is 100 ms later.
		MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis() + 100, action, startX, startY, 0);
		// Index 0 to 2 picks a wheel; any other index sends nothing.
		if (index == 0)
			digitSpinners[0].dispatchTouchEvent(ev);
		else if (index == 1)
			digitSpinners[1].dispatchTouchEvent(ev);
		else if (index == 2)
			digitSpinners[2].dispatchTouchEvent(ev);
	}

	public final void updateValue() {
		int multiplier = 1;
		int newValue = 0;

		// Array order sets the place value. For example, digits 7, 3 and 2 give 7 + 30 + 200 =
		// 237.
		for (ScratchcardSpinner od : digitSpinners) {
			int digit = od.getCurrentDigit();
			newValue += multiplier * digit;
			multiplier *= 10;
		}
		int oldValue = value;
		value = newValue;
		// The listener is called only when the number actually changes, so repeated events on the
		// same digit stay silent.
		if (oldValue != newValue && valueListener != null) {
			valueListener.onValueChanged(this, newValue);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);

		// The height is a third of the width times 1.66. For example, a width of 300 gives 100 *
		// 1.66, which is rounded up to 166.
		int desiredHeight = (int) Math.ceil(width / 3f * 1.66f);

		// The computed height is used when the parent sets no limit or when it fits within the
		// offered height; otherwise the offered height is used.
		setMeasuredDimension(width, View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED || desiredHeight < height ? desiredHeight : height);
	}

	public void setOnValueChangeListener(ValueChangeListener listener) {
		valueListener = listener;
	}

	public void setValue(int newValue) {
	}

	public int getValue() {
		return value;
	}
}
