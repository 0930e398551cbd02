/*
 * Applies the same throttle to dialog buttons: a press within LocationConfig.getClickIntervalMs of
 * the last one is logged and dropped, and any other press reaches onThrottledDialogClick with the
 * dialog and the button index.
 */
package app.ui;

import app.data.LocationConfig;

import android.content.DialogInterface;
import android.os.SystemClock;

import app.util.FileLogger;

public abstract class ThrottledDialogClickListener implements android.content.DialogInterface.OnClickListener {
    /**
     * Starts at 0, so the first press passes once elapsedRealtime, the time since boot, reaches
     * the interval.
     */
    public long lastClickTime = 0;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        try {
            // Mis-clicking prevention
            if ((SystemClock.elapsedRealtime() - lastClickTime) < LocationConfig.getClickIntervalMs()) {
                FileLogger.writeLog("Double Click Event. ButtonClickEvent - not clickable", getClass().getSimpleName(), 2, "NAV");
                lastClickTime = SystemClock.elapsedRealtime();
                return;
            }

            // Update the last click time for mis-clicking prevention
            lastClickTime = SystemClock.elapsedRealtime();

            onThrottledDialogClick(dialog, which);

        } catch (Exception er) {
            // Exceptions from onThrottledDialogClick are logged and swallowed, so this callback
            // does not throw.
            FileLogger.logException("onCustomDialogClick", er, this.getClass().getSimpleName());
        }
    }

    public abstract void onThrottledDialogClick(DialogInterface dialog, int which);
}
