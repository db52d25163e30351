package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (the service can't be had here): it is told when an ad
 * is closed.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}
}
