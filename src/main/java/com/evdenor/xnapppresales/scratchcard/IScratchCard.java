/*
 * Shows one drawn scratch card and makes the user rub it off before leaving. onCreate reads the
 * card number, value, type, item and transaction type from the launching intent and writes the
 * prize text. It then covers that text with a scratch bar drawn fully opaque. Touches on the bar
 * go to a GestureDetector, whose onFling lowers scratchAlpha by 80 for each qualifying horizontal
 * swipe until it reaches 0. The back key closes the screen with RESULT_OK only once scratchAlpha
 * is 0; before that it shows a hint. The other gesture callbacks do nothing.
 */
package com.evdenor.xnapppresales.scratchcard;

import app.data.LocationConfig;
import app.data.ScratchCardManager;
import app.model.OrderModels;
import app.util.AppUtils;
import app.util.FileLogger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

public class IScratchCard extends Activity implements GestureDetector.OnGestureListener {

    /**
     * Opacity of the scratch bar, from 255 (fully covered) to 0 (fully scratched). onKeyDown
     * treats exactly 0 as the condition for letting the user leave.
     */
    public int scratchAlpha = 255;
    public TextView scratchValueText;
    public GestureDetector gestureDetector;
    public ImageView scratchBar;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.iscrachcard);
        try {
            scratchAlpha = 255;
            // The currency format prefix "UL_" chooses between the two card backgrounds.
            if (LocationConfig.getBaseCurrencyFormat().startsWith("UL_"))
                findViewById(R.id.imgBackground).setBackgroundResource(R.drawable.img_scratch_card);
            else
                findViewById(R.id.imgBackground).setBackgroundResource(R.drawable.img_scratch_card_others);

            gestureDetector = new GestureDetector(this);
            scratchValueText = (TextView) findViewById(R.id.txtScratchValue);
            TextView number = (TextView) findViewById(R.id.txtNumber);

            String value = getIntent().getExtras().getString("Intent_Value");
            int cardType = getIntent().getExtras().getInt("Intent_CardType");
            int itemNumber = getIntent().getExtras().getInt("Intent_ItemNumber");
            int transactionType = getIntent().getExtras().getInt("Intent_TransactionType");

            // card type 5 carries an amount, card type 4 a free good
            if (cardType == 5) {
                // A value of "0" means no prize, so the text says so instead of showing an amount.
                if (value.equals("0"))
                    scratchValueText.setText("Better Luck Next Time");
                else {
                    // The currency code is added after the amount only when it is non-null and
                    // non-empty.
                    if (LocationConfig.getBaseCurrencyCode() == null || LocationConfig.getBaseCurrencyCode().equals(""))
                        scratchValueText.setText("You Won " + value);
                    else
                        scratchValueText.setText("You Won " + value + " " + LocationConfig.getBaseCurrencyCode());
                }
            } else if (cardType == 4) {
                // The text value is converted to a double and looked up with the transaction type
                // and item number. The free good's display value is shown as the prize.
                OrderModels.OrderLine2 freeGood = ScratchCardManager.getFreeGoodDetails(this, transactionType, itemNumber, AppUtils.convertStringToDouble(value));
                scratchValueText.setText("You Won " + freeGood.getDisplayValue());
            }

            number.setText("Sr:" + getIntent().getExtras().getString("Intent_Number"));
            scratchBar = (ImageView) findViewById(R.id.imgScratchBar);
            scratchBar.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch on the bar. The detector therefore
                    // receives the whole down, move and up sequence it needs to recognise a fling.
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            // Starts at 255, so the prize text is hidden until the user swipes.
            scratchBar.setAlpha(scratchAlpha);

        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        try {
            final int SWIPE_MIN_DISTANCE = 80;
            final int SWIPE_THRESHOLD_VELOCITY = 30;
            float deltaX = e2.getX() - e1.getX();
            float deltaY = e1.getY() - e2.getY();

            // Counts only near-horizontal swipes: vertical travel under 250, horizontal travel of
            // at least 80 and horizontal speed of at least 30.
            if (Math.abs(deltaY) < 250)
                if ((Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY)
                        && (Math.abs(deltaX) >= SWIPE_MIN_DISTANCE)) {

                    // Worked example: 255 becomes 175, then 95, then 15, then -65, which is
                    // clamped to 0 below. Four swipes therefore uncover the card.
                    if (scratchAlpha > 0)
                        scratchAlpha -= 80;

                    if (scratchAlpha < 0)
                        scratchAlpha = 0;

                    scratchBar.setAlpha(scratchAlpha);
                    return true;
                }
        } catch (Exception ge) {
            FileLogger.logException("onFling", ge, getClass().getSimpleName());
        }
        // Reached when the swipe does not qualify or an exception was logged, so the fling is
        // reported as unhandled.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {

            // RESULT_OK is the only result set here. ScratchCardGame reacts to it by marking the
            // card as used.
            if (scratchAlpha == 0) {
                setResult(RESULT_OK);
                finish();
            } else
                Toast.makeText(this, "Please scratch the card completely", Toast.LENGTH_LONG).show();

            return true;
        }
        // Keys other than a first back press are left to default handling.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
