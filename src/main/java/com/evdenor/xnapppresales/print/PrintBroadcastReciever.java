/*
 * Turns print-result broadcasts into feedback for the user. When the action is the print-result
 * action and the document-number extra is empty, the integer status is mapped to one toast
 * message. Any other broadcast whose status is 8 instead opens PrintStatusBroadCastDialog, passing
 * the document number as "Message". A matching broadcast with an empty number and status 8, or
 * with a status outside 0 to 7, shows nothing.
 */
package com.evdenor.xnapppresales.print;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evdenor.xnapppresales.common.PrintStatusBroadCastDialog;
import com.evdenor.xnappsales.ulph.R;

import app.util.AppSettings;
import app.util.CommonMethodsV2;

public class PrintBroadcastReciever extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both parts must hold to reach the toast branch. A non-empty document number or a
        // different action falls through to the status-8 check below, whatever the action is.
        if (intent.getAction().equalsIgnoreCase("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT") && intent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER").equalsIgnoreCase(""))
        {
            // Each status gets its own if and returns right after its toast, so at most one
            // message appears per broadcast.
            final int printStaus = intent.getExtras().getInt("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS");

            if (printStaus == 0)
            {
                Toast.makeText(context,context.getString( R.string.Msg_ConnectionError),Toast.LENGTH_LONG).show();
                return;
            }
            if (printStaus == 1)
            {
                Toast.makeText(context,context.getString(  R.string.Msg_PrintError),Toast.LENGTH_LONG).show();
                return;
            }
            if (printStaus == 3)
            {
                Toast.makeText(context,context.getString(   R.string.Msg_Unabletoconnect),Toast.LENGTH_LONG).show();
                return;
            }
            if (printStaus == 2)
            {
                Toast.makeText(context,context.getString(   R.string.Msg_PrintCompleted),Toast.LENGTH_LONG).show();
                return;
            }
            if (printStaus == 4)
            {
                Toast.makeText(context,context.getString(   R.string.Msg_Bluetoothnotsuppored),Toast.LENGTH_LONG).show();
                return;
            }
            if (printStaus == 5)
            {
                Toast.makeText(context,context.getString(   R.string.Msg_NopairedPrinter),Toast.LENGTH_LONG).show();
                return;
            }
            if (printStaus == 6)
            {
                // Status 6 puts the configured printer address in front of the message text, so
                // the user sees which device it refers to.
                Toast.makeText(context,AppSettings.printerAddress+context.getString(    R.string.Msg_Notpairedlist),Toast.LENGTH_LONG).show();
                return;
            }
            if (printStaus == 7)
            {
                Toast.makeText(context, context.getString(   R.string.Msg_SendMsgtoprinter),Toast.LENGTH_LONG).show();
                return;
            }
        }
        else if (intent.getExtras().getInt("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS") == 8)
        {
            final Intent i = new Intent(context, PrintStatusBroadCastDialog.class);
            i.putExtra("Message", intent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER"));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The context is cast to Activity, so this branch needs the receiver to be called with
            // an Activity context.
            CommonMethodsV2.launchPendingIntent((Activity)context, i, 0);
        }
    }
}
