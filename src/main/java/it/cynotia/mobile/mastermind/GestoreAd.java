package it.cynotia.mobile.mastermind;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**************************************************************************************************/
/*	IL GESTORE DEGLI ADS DEVE ESSERE UNICO E UNICO PUO' ESSERE LISTENER DI UN UNICO ADS			  */
/**************************************************************************************************/

public class GestoreAd{
	// getIstance e' scritto in modo tale da creare un oggetto di questa classe
	// se e solo se non e' stato creato un altro oggetto.
	
	private static InterstitialAd mInterstitialAd;
	private boolean toHome=false;
	private static GestoreAd gestoreAd;

	private GestoreAd(Context context){
		mInterstitialAd = new InterstitialAd(context.getApplicationContext());
		mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Requesting again on every close keeps an ad loaded for the next showIntAd.
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();

	}
	
	/**
	 * Static, but mInterstitialAd is set only in the constructor, so calling this before
	 * getIstance throws NullPointerException.
	 */
	public static void requestNewInterstitial() {
	
	    AdRequest adRequest = new AdRequest.Builder().build();

	    mInterstitialAd.loadAd(adRequest);
	}
	
	
	public static GestoreAd getIstance(Context context){
		
		if(gestoreAd==null){
			GestoreAd.gestoreAd=new GestoreAd(context);
		}
		
		return GestoreAd.gestoreAd;
	}
	
	public static void showIntAd(){
		GestoreAd.mInterstitialAd.show();
	}
	
	/**
	 * This replaces the constructor's listener, so the reload on close stops unless the new
	 * listener requests one itself.
	 */
	public static void setAdList(AdListener listener){
		GestoreAd.mInterstitialAd.setAdListener(listener);
	}

}
