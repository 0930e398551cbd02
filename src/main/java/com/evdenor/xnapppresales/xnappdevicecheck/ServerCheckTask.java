/*
 * Worker-thread body for the server row: makes the blocking time-validation call, then posts
 * ServerCheckResultTask to the shared static handler, which updates the row.
 */
package com.evdenor.xnapppresales.xnappdevicecheck;

import app.devicecheck.DeviceInfoItem;

public class ServerCheckTask implements Runnable {

    public final DeviceCompatibilityActivity activity;
    public final DeviceInfoItem item;

    public ServerCheckTask(DeviceCompatibilityActivity activity, DeviceInfoItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        activity.checkDeviceTime(item);
        DeviceCompatibilityActivity.mHandler.post(new ServerCheckResultTask(this));
    }

}
