/*
 * Starts a GPS listener behind a progress dialog and stops it again when the user cancels or after
 * five minutes. startGps creates the BackgroundSync listener, shows a cancelable dialog and
 * schedules a one-shot timer. The dialog's cancel callback and the timer task both call
 * releaseResources, which cancels the timer, stops the listener and dismisses the dialog. The
 * timer task runs on the Timer's own thread, so these fields are shared with it.
 */
package app.devicecheck;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evdenor.xnappsales.ulph.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import gps.BackgroundSync;
import app.util.FileLogger;

public class GpsAcquirer {

    public Context context;
    public ProgressDialog progressDialog;
    public BackgroundSync gpsListener = null;
    public Timer timer;

    public GpsAcquirer(Context context) {
        this.context = context;
    }

    /**
     * Each resource is null-checked, so calling this before startGps has done anything does
     * nothing.
     */
    public final void releaseResources() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (gpsListener != null) {
                gpsListener.stop();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            FileLogger.logException("releaseResources", e, GpsAcquirer.class.getSimpleName());
        }
    }

    public void startGps() {
        try {
            gpsListener = new BackgroundSync(context, true);
            // The dialog is indeterminate and cancelable; cancelling it releases everything at
            // once instead of waiting for the timeout.
            progressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.app_name), context.getString(R.string.LblText_AcquiringGps), true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    releaseResources();

                }
            });
            scheduleTimeout();
        } catch (Exception e) {
            FileLogger.logException("startGPS", e, GpsAcquirer.class.getSimpleName());
        }
    }

    public final void scheduleTimeout() {
        // The deadline is five minutes after this call. Each call replaces the timer field, so
        // releaseResources only cancels the timer from the latest call.
        Calendar date = Calendar.getInstance();
        int i = 5;
        date.add(Calendar.MINUTE, i);
        timer = new Timer();
        // The task runs once at the computed deadline. It calls
        // releaseResources, which only dismisses a dialog that is still showing.
        timer.schedule(new GpsTimeoutTask(), date.getTime());
    }

    public class GpsTimeoutTask extends TimerTask {

        @Override
        public void run() {
            try {
                releaseResources();
            } catch (Exception e) {
                FileLogger.logException("Task", e, GpsTimeoutTask.class.getSimpleName());
            }
        }
    }
}
