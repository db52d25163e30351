package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (the service can't be had here): it carries nothing.
 */
public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
