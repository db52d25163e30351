/*
 * Runs the step that follows a closed interstitial for a ResultActivity: it logs the close, gives
 * the activity a fresh parameter list and shows a NumeroSceltoDialog built on that activity with
 * that same list.
 */
package it.cynotia.mobile.mastermind;

import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

class AdClosedRunnable implements Runnable {
    final ResultActivity activity;
	
	AdClosedRunnable(ResultActivity activity) {
      this.activity = activity;
      
    }
  
    @Override
    public void run() {
      gotoNextLevel();
    }
  
    public void gotoNextLevel() { 
      // Show the new match dialog.
      Log.i(activity.TAG, "Interstitial Ad closed.");
      
      activity.params = new ArrayList<NameValuePair>();
      NumeroSceltoDialog d = new NumeroSceltoDialog(activity, activity, activity.params);
      d.show(); 
    }
  }
