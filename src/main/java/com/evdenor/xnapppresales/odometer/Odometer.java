/*
 * Combines seven digit spinners into one decimal number shown as a rolling counter. Any spinner's
 * digit change triggers a full recalculation, which notifies the value listener only when the
 * total differs. setValue goes the other way: it splits a number into digits, silencing the
 * listener while the spinners update, then reports once. onMeasure sizes the table from its width
 * so each digit cell keeps a fixed height-to-width ratio.
 */
package com.evdenor.xnapppresales.odometer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TableLayout;

import com.evdenor.xnappsales.ulph.R;

public class Odometer extends TableLayout {

	public interface OnValueChangeListener {
		public void onValueChanged(Odometer sender, int newValue); 
	}

	public OdometerSpinner[] spinners;
	public OnValueChangeListener valueListener;
	public int value;
	
	public Odometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSpinners();
	}	
	
	public final void initSpinners() {
		// Index 0 holds units and index 6 millions, so the displayed value ranges from 0 to
		// 9,999,999.
		spinners = new OdometerSpinner[7];
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.widget_odometer, this, true);
		
		spinners[0] = (OdometerSpinner)findViewById(R.id.widget_odometer_spinner_1);
		spinners[1] = (OdometerSpinner)findViewById(R.id.widget_odometer_spinner_10);
		spinners[2] = (OdometerSpinner)findViewById(R.id.widget_odometer_spinner_100);
		spinners[3] = (OdometerSpinner)findViewById(R.id.widget_odometer_spinner_1k);
		spinners[4] = (OdometerSpinner)findViewById(R.id.widget_odometer_spinner_10k);
		spinners[5] = (OdometerSpinner)findViewById(R.id.widget_odometer_spinner_100k);
		spinners[6] = (OdometerSpinner)findViewById(R.id.widget_odometer_spinner_1000k);
		
		// Each spinner's change recomputes the whole value instead of adjusting by one digit, so
		// spinners never carry into each other.
		for(OdometerSpinner spinner : spinners) {
			spinner.setOnDigitChangeListener(new OdometerSpinner.OnDigitChangeListener() {
				@Override
				public void onDigitChanged(OdometerSpinner sender, int newValue) {
					Odometer.onDigitChanged(Odometer.this);
				}
			});
		}
		
	}
	
	public static void onDigitChanged(Odometer sender) {
		sender.recalculateValue();
	}
	
	public final void recalculateValue() {
		int newValue = 0;
		int factor = 1;
		for(OdometerSpinner spinner : spinners) {
			// For example, spinner digits 3, 0, 5 (units first) and the rest 0 give 3 + 0*10 +
			// 5*100 = 503.
			newValue += spinner.getCurrentDigit() * factor;
			factor *= 10;
		}
		
		int oldValue = this.value;
		this.value = newValue;

		// Notifies only on an actual change, so a spinner snapping back to the same total stays
		// silent.
		if(oldValue != newValue && valueListener != null) {
			valueListener.onValueChanged(this, newValue);
		}
	}
	
	public int getValue() {
		return this.value;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	    int heightSize = MeasureSpec.getSize(heightMeasureSpec);		

	    // Each digit cell is 1.66 times as tall as it is wide, capped by the available height
	    int height = (int)Math.ceil(((float)widthSize / spinners.length) * 1.66f);
    	
		// For example, width 700 gives ceil(100 * 1.66) = 166. That height is used when
		// unconstrained or when it fits, otherwise the available height is used.
		setMeasuredDimension(widthSize, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height < heightSize ? height : heightSize);		
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		valueListener = listener;		
	}
	
	public void setValue(int newValue) {
		int oldValue = this.value;
		OnValueChangeListener listener = valueListener;
		// Detaching the listener stops each setCurrentDigit from reporting partial totals.
		// recalculateValue still runs for every changed digit and overwrites this.value.
		valueListener = null;
		this.value = newValue;

		int i = spinners.length-1;
		for(; i > 0; i--) {
			// Integer division peels digits from the top. For 4072, spinners 6 to 4 get 0, spinner
			// 3 gets 4 (leaving 72), spinner 2 gets 0, spinner 1 gets 7 and spinner 0 gets 2.
			int factor = (int)Math.pow(10, i);
			
			int digitValue = (int)Math.floor(newValue / factor);
			newValue -= digitValue * factor;
			spinners[i].setCurrentDigit(digitValue);
		}
		
		spinners[0].setCurrentDigit(newValue);
		valueListener = listener;
		// Re-reads the value the spinners produced. For 12,345,678 the top digit 12 is clamped to
		// 9, so the reported value is 9,345,678 whenever any digit changed.
		newValue = this.value;

		if(oldValue != newValue && valueListener != null) {
			valueListener.onValueChanged(this, newValue);
		}
	}
}
