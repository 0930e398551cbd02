/*
 * Applies the server check's outcome on the handler's thread once ServerCheckTask's worker has
 * finished the blocking call. It marks the row passed or failed from the stored reply and shows a
 * matching toast. It then dismisses the activity's progress dialog, calls autoCheck to continue
 * the checklist and refreshes the list. Any exception is printed, not rethrown.
 */
package com.evdenor.xnapppresales.xnappdevicecheck;

import android.widget.Toast;

import com.evdenor.xnappsales.ulph.R;

public class ServerCheckResultTask implements Runnable {

    public final ServerCheckTask serverCheckTask;

    public ServerCheckResultTask(ServerCheckTask serverCheckTask) {
        this.serverCheckTask = serverCheckTask;
    }

    @Override
    public void run() {
        try {
            // Only the exact replies "1" and "99" pass; an empty reply, or one left unchanged by a
            // failed call, fails the row.
            if (serverCheckTask.activity.strDeviceTime.equals("1") || serverCheckTask.activity.strDeviceTime.equals("99")) {
                serverCheckTask.item.setResultState(1);
                serverCheckTask.item.setPassed(true);
                serverCheckTask.item.setValue(serverCheckTask.activity.getResources().getString(R.string.LblText_Server_Connection_Passed));
                Toast.makeText(serverCheckTask.activity, serverCheckTask.activity.getResources().getString(R.string.LblText_WebservicePassed), Toast.LENGTH_LONG).show();
            } else {
                serverCheckTask.item.setResultState(0);
                serverCheckTask.item.setPassed(false);
                serverCheckTask.item.setValue(serverCheckTask.activity.getResources().getString(R.string.LblText_Server_Connection_failed));
                Toast.makeText(serverCheckTask.activity, serverCheckTask.activity.getResources().getString(R.string.LblText_WebserviceFailed), Toast.LENGTH_LONG).show();
            }
            serverCheckTask.activity.mProgressDialog.dismiss();
            serverCheckTask.activity.autoCheck();
            serverCheckTask.activity.deviceInfoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            System.out.println("checkAppVersionThread-> Handler Exception" + e + ServerCheckResultTask.class.getSimpleName());
        }
    }
}
