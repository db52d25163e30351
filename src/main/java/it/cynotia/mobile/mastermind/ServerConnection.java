/*
 * Posts a form of name/value parameters to a server endpoint on a background thread and hands the
 * reply body to a caller's Handler. The constructor takes the endpoint from the given enum's
 * toString and loads any cookie stored in the "shared" preferences. run() checks for a mobile or
 * Wi-Fi connection and then calls retrieve. The result goes out as the "message" string of a
 * Message bundle; without a connection, a toast is shown on the UI thread instead. One static HTTP
 * client serves every instance, so its cookie store carries over between requests.
 */
package it.cynotia.mobile.mastermind;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServerConnection extends Thread {
	private Handler handler;
	private Activity act;
	/**
	 * This connection's link, which run() posts to.
	 */
	private String url = "http://php-server.example/login.php";
	private final Enum link;
	/**
	 * Static, so all connections reuse this client and its cookie store; retrieve reads the store
	 * after each request.
	 */
	private static DefaultHttpClient client = new DefaultHttpClient();
	private final SharedPreferences sharedPref;
	private List<Cookie> cookies;
	private List<NameValuePair> parameters;
	private String cookie;

	/**
	 * Each constant's toString returns its URL, and the constructor depends on that to set the
	 * posted URL.
	 */
	public enum Link {
		REGISTER("https://mastermind-server.example/Mastermind/register.json"), RITIRATI(
				"https://mastermind-server.example/Mastermind/abbandona.json"), RANDOM(
				"https://mastermind-server.example/Mastermind/random.json"), FREE_USER_LIST(
				"https://mastermind-server.example/Mastermind/list.json"), GIOCA(
				"https://mastermind-server.example/Mastermind/controlla.json");

		private String url;

		private Link(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		/**
		 * Enum constants are single shared instances, so changing a URL here affects every later
		 * connection built with that constant.
		 */
		public void setUrl(String url) {
			this.url = url;
		}

		public String toString() {
			return url;
		}
	}

	public ServerConnection(Handler handler, Activity act, Enum link,
			List<NameValuePair> parameters,String cookie) {
		this.handler = handler;
		this.act = act;
		// Any enum is accepted, but the value posted to is whatever its toString returns; for Link
		// that is the endpoint URL.
		url = link.toString();
		this.link = link;
		this.parameters = parameters;
		sharedPref = act.getSharedPreferences("shared", Context.MODE_PRIVATE);
		// cookie is filled only from the stored preference; until retrieve saves one, requests
		// carry no Cookie header.
		if(sharedPref.getString("cookie", null)!=null)
		{
		this.cookie = sharedPref.getString("cookie", null);
		}
	}

	@Override
	public void run() {
		if (this.isNetworkOnline()) {
			try {
				// retrieve returns null on a non-200 status, on a missing body or after an
				// exception, and that null is still forwarded, so receivers must handle a null
				// "message".
				String response = retrieve(url);
				if (handler != null) {
					notifyMessage(response);
				}

			} catch (Exception e) {
			}

		}

		else {

			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Toast.makeText(act, R.string.noConnection,
							Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/* Controllare se abbiamo la connessione online attiva */
	public boolean isNetworkOnline() {
		boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) act
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// test rete mobile, poi Wifi
			NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A connected mobile network makes the Wi-Fi check unnecessary; an exception while
			// querying leaves status false.
			if (netInfo != null
					&& netInfo.getState() == NetworkInfo.State.CONNECTED) {
				status = true;
			} else {
				netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (netInfo != null
						&& netInfo.getState() == NetworkInfo.State.CONNECTED)
					status = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/* Connect the url */
	private String retrieve(String url) {
		HttpPost postReq = new HttpPost(url);
		HttpResponse getRes;
		HttpEntity getResEntity;

		try {
			if(cookie!=null)
			{
				postReq.addHeader("Cookie", cookie);
				Log.e("cookieShared", "cookie inviato");
			}
			// Parameters travel URL-encoded in the POST body.
			postReq.setEntity(new UrlEncodedFormEntity(parameters));
			Log.e("status", "prima di response");
			getRes = client.execute(postReq);
			cookies = client.getCookieStore().getCookies();

			for (int i = 0; i < cookies.size(); i++) {
				Log.e("cookie", "- " + cookies.get(i).getName());
			}

			// Saved only once: the first cookie in the client's store is stored as "name=value;".
			// While the store is empty nothing is saved.
			if(sharedPref.getString("cookie", null)==null && !cookies.isEmpty())
			{
				cookie = cookies.get(0).getName() + "=" + cookies.get(0).getValue() + ";";
				Log.e("dentro salva shared", cookies.get(0).getName());
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("cookie", cookie);
				editor.commit();
			}
			Log.e("cookiecurrent", "cookie impostato");
			// Only a 200 reply with a body returns its text; any other reply falls through to null
			// after its body is consumed.
			if (getRes.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				getResEntity = getRes.getEntity();
				if (getResEntity != null) {
					return EntityUtils.toString(getResEntity);
				}
			}
			// A reply that is not read is consumed, so the shared client's connection is released.
			if (getRes.getEntity() != null) getRes.getEntity().consumeContent();
		} catch (Exception e) {
			// Aborting releases the request's connection after a failure; the method then returns
			// null.
			postReq.abort();
			e.printStackTrace();
		}
		return null;
	}

	private void notifyMessage(String message) {
		// obtainMessage binds the message to this handler, so handleMessage runs on the handler's
		// own thread rather than on this worker.
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		msg.setData(bundle);
		handler.sendMessage(msg);
		
	}
}
