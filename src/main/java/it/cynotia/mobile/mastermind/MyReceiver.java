/*
 * Closes a NumeroSceltoDialog when a broadcast arrives, unless that dialog's computer flag is set.
 * In that case it cancels and purges the dialog's timer, dismisses the dialog and its progress
 * view, and calls the dialog's unregister.
 */
package it.cynotia.mobile.mastermind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver{
    NumeroSceltoDialog dialog;

    MyReceiver(NumeroSceltoDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // In computer mode the broadcast is ignored and the dialog stays open.
        if(!dialog.computer){
            dialog.timer.cancel();
            dialog.timer.purge();
            dialog.dismiss();
            dialog.progress.dismiss();
            dialog.unregister();
            Log.e("fatto", "dismiss");
        }
    }
}
