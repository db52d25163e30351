package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Google's push service, GCM (it can't be had here). register() hands out a new
 * registration id and remembers the app under it; recapita() is the service's sending side, called
 * by the game server stand-in: it broadcasts the push to that app as a device would.
 */
public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	private static final Map<String, Context> registrati = new ConcurrentHashMap<String, Context>();
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	public String register(String... senderIds) throws IOException {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo rete = cm.getActiveNetworkInfo();
		if (rete == null || !rete.isConnected()) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		String regid = UUID.randomUUID().toString();
		registrati.put(regid, context);
		return regid;
	}

	public String getMessageType(Intent intent) {
		String tipo = intent.getStringExtra("message_type");
		return tipo == null ? MESSAGE_TYPE_MESSAGE : tipo;
	}

	/** Delivers a push with these fields to the app registered under regid. */
	public static void recapita(String regid, Map<String, String> campi) {
		Context app = registrati.get(regid);
		if (app == null) {
			return;
		}
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.setPackage(app.getPackageName());
		intent.addCategory(app.getPackageName());
		for (Map.Entry<String, String> campo : campi.entrySet()) {
			intent.putExtra(campo.getKey(), campo.getValue());
		}
		app.sendBroadcast(intent);
	}
}
