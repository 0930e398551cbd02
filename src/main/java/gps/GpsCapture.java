package gps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnappsales.ulph.R;

import app.util.FileLogger;
import app.util.LocationTracker;

/**
 * Takes one GPS fix for a screen. The fix goes into the application's totalSales (latitude) and
 * totalTarget (longitude). The handler then gets what 0; it gets 1 when the user cancels or no
 * fix comes within 5 minutes. Each fix is also broadcast as INTENT_ACTION_GPS_CAPTURE with the
 * customer id and whether it ends the visit, which MainMenu turns into the visit's start or end
 * geocodes. A background capture shows no progress dialog.
 */
public class GpsCapture {

    public Context context;
    public Handler handler;
    public boolean background;
    public int customerId;
    public boolean endGps;
    public LocationTracker gpsTracker;
    public ProgressDialog progressDialog;
    public long deadline;
    public final Handler pollHandler = new Handler(Looper.getMainLooper());

    public GpsCapture(Context context, Handler handler, boolean background, int customerId) {
        this.context = context;
        this.handler = handler;
        this.background = background;
        this.customerId = customerId;
    }

    /**
     * The form used when a visit ends: nobody waits for the result, only the broadcast carries it.
     */
    public GpsCapture(Context context, boolean background, int customerId, boolean endGps) {
        this(context, null, background, customerId);
        this.endGps = endGps;
    }

    public void start() {
        try {
            gpsTracker = new LocationTracker(context);
            if (!background) {
                progressDialog = ProgressDialog.show(context, context.getString(R.string.TitleText_AppName),
                        context.getString(R.string.LblText_AcquiringGps), true, true, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish(1);
                            }
                        });
            }
            deadline = System.currentTimeMillis() + 5 * 60 * 1000;
            // Polls first after 100 ms and then every 1000 ms, on the main thread.
            pollHandler.postDelayed(pollTask, 100);
        } catch (Exception e) {
            FileLogger.logException("start", e, GpsCapture.class.getSimpleName());
            finish(1);
        }
    }

    public final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            if (latitude != 0 && longitude != 0) {
                XnappPreSalesMain app = (XnappPreSalesMain) context.getApplicationContext();
                app.totalSales = latitude;
                app.totalTarget = longitude;
                finish(0);
            } else if (System.currentTimeMillis() > deadline) {
                finish(1);
            } else {
                pollHandler.postDelayed(this, 1000);
            }
        }
    };

    public final void finish(int what) {
        try {
            pollHandler.removeCallbacks(pollTask);
            if (gpsTracker != null)
                gpsTracker.stopUpdates();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (what == 0) {
                Intent intent = new Intent("com.evdenor.xnapppresales.INTENT_ACTION_GPS_CAPTURE");
                intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_END_GPS", endGps);
                intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMER_ID", customerId);
                context.sendBroadcast(intent, "com.evdenor.xnappsales.BROADCAST_PERMISSION");
            }
        } catch (Exception e) {
            FileLogger.logException("finish", e, GpsCapture.class.getSimpleName());
        }
        if (handler != null)
            handler.sendEmptyMessage(what);
    }
}
