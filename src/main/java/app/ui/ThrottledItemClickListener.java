/*
 * Applies the same throttle to list item clicks, passing parent, view, position and id to
 * onThrottledItemClick when the gap since the previous click is at least
 * LocationConfig.getClickIntervalMs.
 */
package app.ui;

import app.data.LocationConfig;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import app.util.FileLogger;

public abstract class ThrottledItemClickListener implements android.widget.AdapterView.OnItemClickListener{
    /**
     * State belongs to the listener instance, so one instance shared by several lists throttles
     * them together.
     */
    public long lastClickTime = 0;

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {

        try{
            // Mis-clicking prevention
            if ((SystemClock.elapsedRealtime() - lastClickTime) < LocationConfig.getClickIntervalMs()){
                FileLogger.writeLog("Double Click Event. ListviewClickEvent - not clickable", getClass().getSimpleName(), 2, "NAV");
                // A dropped click still updates lastClickTime, so the interval counts from the
                // latest tap, whether it was rejected or not.
                lastClickTime = SystemClock.elapsedRealtime();
                return;
            }

            // Update the last click time for mis-clicking prevention
            lastClickTime = SystemClock.elapsedRealtime();

            onThrottledItemClick(parent, view, position, id);

        }catch (Exception er){
            // Exceptions from onThrottledItemClick are logged and swallowed.
            FileLogger.logException("onItemClick", er,this.getClass().getSimpleName());
        }
    }

    public abstract void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id);
}
