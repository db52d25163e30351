package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's full-screen ad (the service can't be had here). A loaded ad is
 * shown and closed at once: show() uses it up and tells the listener; with none loaded it does
 * nothing.
 */
public class InterstitialAd {

	private AdListener listener;
	private boolean caricato;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		caricato = true;
	}

	public void show() {
		if (caricato) {
			caricato = false;
			if (listener != null) {
				listener.onAdClosed();
			}
		}
	}
}
