package it.cynotia.mobile.mastermind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Closes the waiting NumeroSceltoDialog when its broadcast arrives. It stops the timer, dismisses
 * both dialogs, then unregisters itself.
 */
public class MyReceiver extends BroadcastReceiver{
    NumeroSceltoDialog activity;

    MyReceiver(NumeroSceltoDialog activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Does nothing in a match against the computer, which has no opponent to wait for.
        if(!activity.computer){
            activity.timer.cancel();
            activity.timer.purge();
            activity.dismiss();
            activity.progress.dismiss();
            activity.unregister();
            Log.e("fatto", "dismiss");
        }
    }
}
