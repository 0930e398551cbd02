/*
 * Base for View click listeners that log and drop a click arriving sooner than
 * LocationConfig.getClickIntervalMs after the previous one, and forward any other click to
 * onThrottledClick. Exceptions thrown from onThrottledClick are logged and not rethrown.
 */
package app.ui;

import app.data.LocationConfig;

import android.os.SystemClock;
import android.view.View;

import app.util.FileLogger;

public abstract class ThrottledClickListener implements View.OnClickListener {
    public long lastClickTime = 0;

    @Override
    public void onClick(View view) {

        try {
            // Mis-clicking prevention
            if ((SystemClock.elapsedRealtime() - lastClickTime) < LocationConfig.getClickIntervalMs()){
                FileLogger.writeLog("Double Click Event. ButtonClickEvent - not clickable", getClass().getSimpleName(), 2, "NAV");
                // A rejected click also resets the timer: with a 1000 ms interval, taps at 5000,
                // 5600 and 6400 ms pass only the first, since the 600 and 800 ms gaps are both
                // under the interval.
                lastClickTime = SystemClock.elapsedRealtime();
                return;
            }

            // Update the last click time for mis-clicking prevention
            lastClickTime = SystemClock.elapsedRealtime();

            onThrottledClick(view);

        }catch (Exception er){
            FileLogger.logException("onItemClick", er,this.getClass().getSimpleName());
        }

    }

    public abstract void onThrottledClick(View v);
}
