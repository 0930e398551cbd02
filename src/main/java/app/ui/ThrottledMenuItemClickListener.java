package app.ui;

import app.data.LocationConfig;

import android.os.SystemClock;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.util.FileLogger;

/**
 * Unlike the other throttled listeners, a dropped click here does not move lastClickTime. The
 * window runs from the last delivered click, and a click on a different item is never dropped.
 */
public abstract class ThrottledMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    public long lastClickTime = 0;
    public int lastMenuItemId = 0;

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        boolean sameIdRuleCheck;

        try {

            // Throttle only when no item was clicked before or the same item is clicked again
            // Item id 301 is never throttled
            sameIdRuleCheck =  (lastMenuItemId == 0 || lastMenuItemId == item.getItemId()) && item.getItemId() != 301;

            // Mis-clicking prevention for consecutive clicks on the same item in the actionbar
            if ((SystemClock.elapsedRealtime() - lastClickTime) < LocationConfig.getClickIntervalMs() && sameIdRuleCheck){
                FileLogger.writeLog("Double Click Event. ButtonClickEvent - not clickable", getClass().getSimpleName(), 2, "NAV");
                // Only the id is updated. With a 1000 ms interval, item A at 0 ms and B at 300 ms
                // both pass, but B again at 500 ms is dropped.
                lastMenuItemId = item.getItemId();
                return false;
            }

            // Update the last click time for mis-clicking prevention
            lastClickTime = SystemClock.elapsedRealtime();

            //Update the lastMenuItemId for callback comparison between consecutive clicks
            lastMenuItemId = item.getItemId();

            return onThrottledMenuItemClick(item);

        } catch (Exception er) {
            FileLogger.logException("onMenuItemClick", er, this.getClass().getSimpleName());
            // True reports the click as handled even though the callback failed. Dropped clicks
            // return false.
            return true;
        }

    }

    public abstract boolean onThrottledMenuItemClick(MenuItem item);
}
