/*
 * Draws one decimal digit as a vertical wheel showing the current digit with its neighbours just
 * outside the view. Touch drags move the three texts and roll to the neighbour once the drag
 * passes a full cell. On release, a drag over a third of a cell moves one step. setCurrentDigit
 * clamps to 0..9, wraps the neighbours, notifies the listener on change and resets the text
 * positions to rest.
 */
package com.evdenor.xnapppresales.odometer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class OdometerSpinner extends View {
	public interface OnDigitChangeListener {
		public void onDigitChanged(OdometerSpinner sender, int newValue); 
	}
	
	public GradientDrawable background;
	public OnDigitChangeListener digitChangeListener;
	public Paint textPaint;
	/**
	 * Equal to the full view height, set in onSizeChanged and 0 until then.
	 */
	public float cellHeight; //in pixels
	public float lastTouchY;
	public float touchDownY;

	/**
	 * Text baselines: next sits one cell above current and previous one cell below, and drags
	 * shift all three together.
	 */
	public float currentY, previousY, nextY;
	public String currentText, previousText, nextText;
	public float centerX;
	public int currentDigit;
	public int previousDigit, nextDigit;

	public OdometerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public final void init() {
		background = new GradientDrawable(
	            GradientDrawable.Orientation.TOP_BOTTOM,
	            new int[] {0xFFAAAAAA, 0xFFFFFFFF, 0xFFAAAAAA});//Gradient from gray to white to gray

		
		background.setShape(GradientDrawable.RECTANGLE);
		background.setCornerRadius(4); //4 pixels
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF000000); //Black		
		textPaint.setTextAlign(Paint.Align.CENTER);

		// cellHeight is still 0 here, so these positions are provisional until onSizeChanged
		// recomputes them.
		setCurrentDigit(0);
	}

	public final void updateTextPositions() {
		currentY = getTextY(this.currentDigit);
		nextY = getTextY(this.nextDigit) - cellHeight;
		previousY = getTextY(this.previousDigit) + cellHeight;
	}
	
	public final float getTextY(int digit) {
		String text = String.valueOf(digit);
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		float textHeight = Math.abs(bounds.height());
		// Centers the glyph's measured height in the cell. For example, cellHeight 150 and text
		// height 108 give a baseline of 150 - 21 = 129.
		return cellHeight - ((cellHeight - textHeight) / 2);
	}
	
	public int getCurrentDigit() {
		return this.currentDigit;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		background.draw(canvas);
		canvas.drawText(currentText, centerX, currentY, textPaint);
		canvas.drawText(nextText, centerX, nextY, textPaint);
		canvas.drawText(previousText, centerX, previousY, textPaint);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
	    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	    int heightSize = MeasureSpec.getSize(heightMeasureSpec);		
	    
	    
	    // Defaults to 70 by 150 pixels, capped by AT_MOST limits and replaced by EXACTLY sizes.
	    int width = widthMode == MeasureSpec.EXACTLY ? widthSize 
	    		: widthMode == MeasureSpec.AT_MOST ? Math.min(70, widthSize)
	    		: 70;

	    int height = heightMode == MeasureSpec.EXACTLY ? heightSize
	    		: heightMode == MeasureSpec.AT_MOST ? Math.min(150, heightSize)
	    		: 150;
    	
		setMeasuredDimension(width, height);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.cellHeight = h;
		
		background.setBounds(0, 0, w, h);
		// Text size equals the whole view height, so neighbour digits placed one cell away fall
		// outside the view at rest.
		textPaint.setTextSize(this.cellHeight);
		this.centerX = w / 2f;
		
		updateTextPositions();
	}
		
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    int action = event.getAction();

	    if(action == MotionEvent.ACTION_DOWN) {
	    	// lastTouchY tracks per-event movement, while touchDownY is the origin for deciding
	    	// when a full cell has been crossed.
	    	this.lastTouchY = this.touchDownY = event.getY();
	    	return true;
	    }
	    
	    if(action == MotionEvent.ACTION_MOVE) {
	    	float y = event.getY();
	    	// Dragging the finger down makes deltaY negative, which moves the texts down and
	    	// brings next into view from above.
	    	float deltaY = this.lastTouchY - y;
	    	this.lastTouchY = y;
	    	this.currentY -= deltaY;
	    	this.nextY -= deltaY;
	    	this.previousY -= deltaY;
	    	
	    	deltaY = this.touchDownY - y;
	    	// For example, with cellHeight 150 and an upward drag of 170: the digit becomes
	    	// previous, positions reset, all texts shift up by the 20 extra pixels, and the origin
	    	// moves up 150 so further drag counts from there.
	    	if(Math.abs(deltaY) > this.cellHeight) {
	    		float additionalOffset = Math.abs(deltaY) - this.cellHeight;
	    		if(deltaY > 0) { //Scrolling upwards
	    			setCurrentDigit(previousDigit);
	    			this.touchDownY -= this.cellHeight;
	    			additionalOffset *= -1;
	    			this.currentY += additionalOffset;
	    			this.previousY += additionalOffset;
	    			this.nextY += additionalOffset;
	    		} else { //Scrolling downwards
	    			setCurrentDigit(nextDigit);
	    			this.touchDownY += this.cellHeight;
	    			this.currentY += additionalOffset;
	    			this.previousY += additionalOffset;
	    			this.nextY += additionalOffset;
	    		}
	    	}
	    	
	    	invalidate();
	    	return true;
	    }
	    
	    if(action == MotionEvent.ACTION_UP) {
	    	float y = event.getY();
	    	float deltaY = this.touchDownY - y;
	    	
	    	int newDigit = this.currentDigit;
	    	// For example, with cellHeight 150, a net drag over 50 pixels steps one digit.
	    	// Otherwise the same digit is set again, which snaps the texts back.
	    	if(Math.abs(deltaY) > (this.cellHeight / 3)) {
	    		newDigit = deltaY < 0 ? nextDigit : previousDigit;
	    	}
	    	setCurrentDigit(newDigit);
	    	return true;
	    }
	    
	    if(action == MotionEvent.ACTION_CANCEL) {
	    	// A parent took the drag: snap the texts back to rest on the current digit.
	    	setCurrentDigit(this.currentDigit);
	    	return true;
	    }
	    
	    return false;
	  }
	
	public void setCurrentDigit(int value) {
		// Out-of-range input is clamped, not wrapped, so 12 becomes 9 and -3 becomes 0.
		if(value < 0)
			value = 0;
		if(value > 9)
			value = 9;
		
		int oldValue = this.currentDigit;
		this.currentDigit = value;

		// Fires only on a real change and after currentDigit is updated, so Odometer's
		// recalculation reads the new digit.
		if(oldValue != value && this.digitChangeListener != null) {
			this.digitChangeListener.onDigitChanged(this, value);
		}
		
		// Neighbours wrap, so 0 has previous 9 and 9 has next 0, but this spinner never signals a
		// carry.
		this.previousDigit = this.currentDigit - 1;
		if(this.previousDigit < 0) {
			this.previousDigit = 9;
		}
		
		this.nextDigit = this.currentDigit + 1;
		if(this.nextDigit > 9) {
			this.nextDigit = 0;
		}

		this.currentText = String.valueOf(this.currentDigit);
		this.previousText = String.valueOf(this.previousDigit);
		this.nextText = String.valueOf(this.nextDigit);
		
		// Discards any drag offset by placing all three texts back at their rest positions for the
		// new digit.
		updateTextPositions();
		invalidate();
	}
	
	public void setOnDigitChangeListener(OnDigitChangeListener listener) {
		this.digitChangeListener = listener;		
	}
}
