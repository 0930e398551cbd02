/*
 * Reacts to any broadcast it is registered for, whatever the intent carries, by starting
 * SessionControl's initial download, but only when the XnappPreSalesMain application object has
 * its hasUpdate flag set.
 */
package com.evdenor.xnapppresales.sync;

import app.data.SessionControl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

public class AutoFullDownloadSync extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(((XnappPreSalesMain)context.getApplicationContext()).hasUpdate)
            SessionControl.getInitialDownload();
    }
}
