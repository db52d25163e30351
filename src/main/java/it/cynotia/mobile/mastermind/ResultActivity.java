/*
 * Shows the outcome of a finished match from two attempt counts passed in the launching Intent,
 * then lets the player ask for a rematch or go home. onCreate compares the counts to pick the win,
 * lose or tie text and the ball colours. A zero count on either side is treated as an abandoned
 * match, and the results panel is hidden. Both buttons first register an AdListener with GestoreAd
 * and call showIntAd, so the next step runs only from the listener's onAdClosed.
 */
package it.cynotia.mobile.mastermind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ResultActivity extends Activity {
	private String tentativiAvversario, tentativiUser;
	private Intent intent;
	private String user;
	/**
	 * Replaced by a new list before each new-match dialog and handed to that dialog;
	 * AdClosedRunnable also replaces it.
	 */
	ArrayList<NameValuePair> params;
	String TAG = "MILLENNIALog";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		intent = getIntent();
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/plastiq.ttf");
		tentativiUser = intent.getStringExtra("mieiTentativi");
		tentativiAvversario = intent.getStringExtra("suoiTentativi");
		// Opened from a notification this can be the first screen, so the ad holder may not exist yet.
		GestoreAd.getIstance(this);
		((TextView) findViewById(R.id.titolo)).setTypeface(typeFace);
		((Button) findViewById(R.id.rivincitaBtn)).setTypeface(typeFace);
		((Button) findViewById(R.id.homeBtn)).setTypeface(typeFace);
		TextView tvVittoria = (TextView) findViewById(R.id.vincitoreText);
		tvVittoria.setTypeface(typeFace);
		tvVittoria.setTextSize(14);
		TextView tentativiSfidanteTv = (TextView) findViewById(R.id.tentativiUser);
		TextView tentativiSfidatoTv = (TextView) findViewById(R.id.tentativiAvversario);
		

		// Both extras must be integer strings, because parseInt throws on null or non-numeric
		// text. Zero is checked before the comparison, so 0 against 5 shows the abandoned text
		// rather than a win.
		if (Integer.parseInt(tentativiAvversario) == 0
				|| Integer.parseInt(tentativiUser)==0) {
			tvVittoria.setText(getString(R.string.abbandonato));
			this.findViewById(R.id.risultati).setVisibility(View.GONE);

		} 
		else
		{
			// Fewer attempts wins: with user 4 and opponent 6 the win text is shown and the user's
			// ball is green.
			if (Integer.parseInt(tentativiUser) < Integer
					.parseInt(tentativiAvversario)) {
				tvVittoria.setText(getString(R.string.win));
				tentativiSfidanteTv.setBackgroundResource(R.drawable.greenball);
				tentativiSfidatoTv.setBackgroundResource(R.drawable.redball);
			}
			else if (Integer.parseInt(tentativiUser) > Integer
					.parseInt(tentativiAvversario)) {
				tvVittoria.setText(getString(R.string.lose));
				tentativiSfidanteTv.setBackgroundResource(R.drawable.redball);
				tentativiSfidatoTv.setBackgroundResource(R.drawable.greenball);
			}
			else
			{
				tvVittoria.setText(getString(R.string.tie));
				tentativiSfidanteTv.setBackgroundResource(R.drawable.bluball);
				tentativiSfidatoTv.setBackgroundResource(R.drawable.bluball);
			}
			tentativiSfidanteTv.setText(tentativiUser);
			tentativiSfidatoTv.setText(tentativiAvversario);
		}
	}
	
	/**
	 * Only arms the listener and asks for the ad; the dialog appears once the ad is closed, and
	 * after that a new interstitial is requested.
	 */
	public void nuovaPartita(View v) {
		AdListener listener = new AdListener() {
		    @Override
		    public void onAdClosed() {
		      gotoNextLevel();
		    }

		    public void gotoNextLevel() { 
				// Show the new match dialog and reload the ad for the next time.
		        Log.w(TAG, "Unable to show interstitial. Ad not loaded.");
		        Log.i(TAG, "Interstitial Ad closed.");
		        
				params = new ArrayList<NameValuePair>();
				NumeroSceltoDialog d = new NumeroSceltoDialog(ResultActivity.this, ResultActivity.this, params);
				d.show(); 
				GestoreAd.requestNewInterstitial();
		    }
		  };
		  
		  //ADV
		  GestoreAd.setAdList(listener);
		  GestoreAd.showIntAd();
		  //ADV
	}
	
	public void toHome(View v) {
		AdListener listener = new AdListener() {
		    @Override
		    public void onAdClosed() {
		      gotoNextLevel();
		    }

		    public void gotoNextLevel() { 
				// Go back home and reload the ad for the next time.
				Intent i = new Intent(ResultActivity.this,
						MainActivity.class);
				// CLEAR_TOP removes activities stacked above an existing MainActivity, and
				// finish() then drops this screen as well.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			    GestoreAd.requestNewInterstitial();
		    }
		  };
		  GestoreAd.setAdList(listener);
		  GestoreAd.showIntAd();
		
	}
}
