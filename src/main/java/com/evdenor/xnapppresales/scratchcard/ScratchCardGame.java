/*
 * Plays a three-reel spin animation, then draws a random scratch card and opens IScratchCard for
 * it. onBtnStartSlot schedules each reel task on its own Timer every 15 ms, with starts staggered
 * at 100, 300 and 500 ms, plus a one-shot stopTask at 4000 ms. Each reel task moves to the UI
 * thread and feeds the spinner adapter one step of a synthetic drag on its wheel. stopTask cancels
 * all timers, reloads the cards and either finishes with RESULT_CANCELED when there are none, or
 * stores a random card in currentPrize and launches IScratchCard. When that screen returns,
 * onActivityResult marks the card with status 2, saves it and finishes with RESULT_OK.
 */
package com.evdenor.xnapppresales.scratchcard;

import app.data.LocationConfig;
import app.data.ScratchCardManager;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evdenor.xnappsales.ulph.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ScratchCardGame extends Activity {

    /**
     * Drives wheel 0. Timer threads cannot touch views, so each tick posts its work to the UI
     * thread.
     */
    public TimerTask firstReelTask = new TimerTask() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The step counter walks through 0 to 10. Steps 0 to 9 send one event each;
                    // step 10 only resets to 0, so the next tick starts a fresh drag. At a 15 ms
                    // period, one drag cycle takes 11 ticks, about 165 ms.
                    switch (firstReelStep) {
                        case 0:
                            // Sends a press at x 10, y 60. Each following move adds 20 to y until
                            // 220, and the release at 240 ends a downward drag that turns the
                            // wheel.
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_DOWN,
                                    10, 60, 0);
                            firstReelStep += 1;
                            break;
                        case 1:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 80, 0);
                            firstReelStep += 1;
                            break;
                        case 2:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 100, 0);
                            firstReelStep += 1;
                            break;
                        case 3:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 120, 0);
                            firstReelStep += 1;
                            break;
                        case 4:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 140, 0);
                            firstReelStep += 1;
                            break;
                        case 5:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 160, 0);
                            firstReelStep += 1;
                            break;
                        case 6:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 180, 0);
                            firstReelStep += 1;
                            break;
                        case 7:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 200, 0);
                            firstReelStep += 1;
                            break;
                        case 8:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 220, 0);
                            firstReelStep += 1;
                            break;
                        case 9:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_UP, 10,
                                    240, 0);
                            firstReelStep += 1;
                            break;
                        case 10: {
                            firstReelStep = 0;
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }
    };

    /**
     * Same 11-step drag as the first reel, sent to wheel index 1. It starts 200 ms later, so the
     * reels do not move in step.
     */
    public TimerTask secondReelTask = new TimerTask() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    switch (secondReelStep) {
                        case 0:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_DOWN,
                                    10, 60, 1);
                            secondReelStep += 1;
                            break;
                        case 1:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 80, 1);
                            secondReelStep += 1;
                            break;
                        case 2:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 100, 1);
                            secondReelStep += 1;
                            break;
                        case 3:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 120, 1);
                            secondReelStep += 1;
                            break;
                        case 4:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 140, 1);
                            secondReelStep += 1;
                            break;
                        case 5:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 160, 1);
                            secondReelStep += 1;
                            break;
                        case 6:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 180, 1);
                            secondReelStep += 1;
                            break;
                        case 7:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 200, 1);
                            secondReelStep += 1;
                            break;
                        case 8:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 220, 1);
                            secondReelStep += 1;
                            break;
                        case 9:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_UP, 10,
                                    240, 1);
                            secondReelStep += 1;
                            break;
                        case 10: {
                            secondReelStep = 0;
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }
    };

    /**
     * Same drag cycle again for wheel index 2, starting 400 ms after the first reel.
     */
    public TimerTask thirdReelTask = new TimerTask() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    switch (thirdReelStep) {
                        case 0:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_DOWN,
                                    10, 60, 2);
                            thirdReelStep += 1;
                            break;
                        case 1:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 80, 2);
                            thirdReelStep += 1;
                            break;
                        case 2:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 100, 2);
                            thirdReelStep += 1;
                            break;
                        case 3:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 120, 2);
                            thirdReelStep += 1;
                            break;
                        case 4:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 140, 2);
                            thirdReelStep += 1;
                            break;
                        case 5:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 160, 2);
                            thirdReelStep += 1;
                            break;
                        case 6:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 180, 2);
                            thirdReelStep += 1;
                            break;
                        case 7:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 200, 2);
                            thirdReelStep += 1;
                            break;
                        case 8:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_MOVE,
                                    10, 220, 2);
                            thirdReelStep += 1;
                            break;
                        case 9:
                            spinnerAdapter.spinDigit(MotionEvent.ACTION_UP, 10,
                                    240, 2);
                            thirdReelStep += 1;
                            break;
                        case 10: {
                            thirdReelStep = 0;
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }
    };

    /**
     * One-shot task that ends the spin and performs the draw. It also runs on the UI thread
     * because it changes views and starts an Activity.
     */
    public TimerTask stopTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // All reel tasks and timers are cancelled before the draw, so no further
                        // wheel events arrive while the card screen opens.
                        firstReelTask.cancel();
                        secondReelTask.cancel();
                        thirdReelTask.cancel();
                        firstReelTimer.cancel();
                        secondReelTimer.cancel();
                        thirdReelTimer.cancel();
                        stopTask.cancel();
                        stopTimer.cancel();
                        // Reloads the list so the draw picks from the cards as currently stored.
                        prizePool.loadScratchCards();

                        // With no cards to draw, the game closes with RESULT_CANCELED and no card
                        // screen appears.
                        if ((prizePool.scratchCards == null || prizePool.scratchCards .size() == 0)) {
                            setResult(RESULT_CANCELED);
                            finish();
                        } else {

                            Random random = new Random();
                            // nextInt(size) returns 0 to size-1. For example, with 5 cards any
                            // index from 0 to 4 can be drawn.
                            int prizeIndex = random.nextInt(prizePool.scratchCards.size());
                            ((LinearLayout) findViewById(R.id.btnStartSlot))
                                    .setBackgroundResource(R.drawable.button);
                            // Kept in the static field so onActivityResult and onSaveInstanceState
                            // can reach the drawn card.
                            currentPrize = prizePool.scratchCards.get(prizeIndex);
                            Intent i = new Intent(ScratchCardGame.this, IScratchCard.class);
                            i.putExtra("Intent_Number", currentPrize.getCardNo());
                            // IScratchCard reads Intent_Value with getString, so the value is
                            // converted to text here.
                            i.putExtra("Intent_Value", String.valueOf(currentPrize.getCardValue()));
                            i.putExtra("Intent_CardType", currentPrize.getCardType());
                            i.putExtra("Intent_ItemNumber", currentPrize.getItemNumber());
                            i.putExtra("Intent_TransactionType", transactionType);
                            // Launched with requestCode so that onActivityResult can recognise
                            // this card screen's result.
                            CommonMethodsV2.launchPendingIntent(ScratchCardGame.this, i, requestCode);
                        }
                    } catch (Exception ex) {
                        // Any failure during the draw is logged under the name "task4", and the
                        // game stays open.
                        FileLogger.logException("task4", ex, getClass().getSimpleName());
                    }
                }
            });

        }
    };

    public ScratchCardSpinnerAdapter spinnerAdapter;
    public ScratchCardManager prizePool;
    /**
     * stopTimer runs stopTask once; the other three repeat their reel tasks until stopTask cancels
     * them.
     */
    public Timer firstReelTimer, secondReelTimer, thirdReelTimer, stopTimer;
    /**
     * requestCode links the card launch to its result. The three step counters hold each reel's
     * position in its 11-step cycle. transactionType comes from the launching intent and is passed
     * on to IScratchCard.
     */
    public int requestCode = 1, firstReelStep = 0, secondReelStep = 0,
            thirdReelStep = 0, transactionType = 0;
    /**
     * Holds the card drawn in stopTask, or in onCreate the card drawn before the screen was
     * recreated. It stays null until a draw happens.
     */
    public static ScratchCardManager.ScratchCard currentPrize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scratchcard_game);
        try {
            FileLogger.writeLog("onCreate", getClass().getSimpleName(),
                    4, "NAV");
            // Read once at startup and only forwarded to IScratchCard.
            transactionType = getIntent().getExtras().getInt("Intent_TransactionType");
            // The reel tasks dispatch all their wheel events through this view.
            spinnerAdapter = (ScratchCardSpinnerAdapter) findViewById(R.id.odometer_spinner);
            prizePool = new ScratchCardManager(this);
            // After the screen is recreated, the saved index is used to take the same card from a
            // freshly loaded list. This depends on loadScratchCards returning the cards in the
            // same order. An index of -1 (not found, or nothing saved) skips the restore.
            if (savedInstanceState != null && savedInstanceState.getInt("PrizeIndex", -1) >= 0) {
                prizePool.loadScratchCards();
                currentPrize = prizePool.scratchCards.get(savedInstanceState.getInt("PrizeIndex"));
            }

            // Same "UL_" currency-format rule as the card screen, choosing the background image.
            if (LocationConfig.getBaseCurrencyFormat().startsWith("UL_"))
                findViewById(R.id.imageView1).setBackgroundResource(R.drawable.bg);
            else
                findViewById(R.id.imageView1).setBackgroundResource(R.drawable.bg_others);

        } catch (Exception e) {
            FileLogger.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts to any result code from the card screen launched with this request code.
        if (requestCode == this.requestCode) {
            // mark the drawn card as used
            currentPrize.setCardStatus(2);
            // Saves the status change so the card cannot be drawn again as unused.
            prizePool.updateScratchCardDetails();
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The drawn card's place in the loaded list, so that onCreate can take it again when the
        // screen is recreated before the card comes back.
        if (prizePool != null && prizePool.scratchCards != null)
            outState.putInt("PrizeIndex", prizePool.scratchCards.indexOf(currentPrize));
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timers stops pending tasks from posting to a destroyed Activity. The null
        // checks are needed because the timers exist only after the start button is pressed.
        if (firstReelTimer != null) firstReelTimer.cancel();
        if (secondReelTimer != null) secondReelTimer.cancel();
        if (thirdReelTimer != null) thirdReelTimer.cancel();
        if (stopTimer != null) stopTimer.cancel();
        super.onDestroy();
    }

    /**
     * Starts the spin. The TimerTask fields are created once per Activity, and a TimerTask cannot
     * be scheduled twice. A second press therefore throws, and the catch below logs it.
     */
    public void onBtnStartSlot(View view) {
        try {
            firstReelTimer = new Timer();
            firstReelTimer.schedule(firstReelTask, 100, 15);

            secondReelTimer = new Timer();
            secondReelTimer.schedule(secondReelTask, 300, 15);

            thirdReelTimer = new Timer();
            thirdReelTimer.schedule(thirdReelTask, 500, 15);

            stopTimer = new Timer();
            // At 4000 ms the first reel has ticked about (4000 - 100) / 15, or roughly 260, times
            // before stopTask ends the spin.
            stopTimer.schedule(stopTask, 4000);
            ((LinearLayout) findViewById(R.id.btnStartSlot)).setBackgroundResource(
                    R.drawable.button_down);

        } catch (Exception ex) {
            FileLogger.logException("onBtnStartSlot", ex, getClass().getSimpleName());
        }
    }
}
