package it.cynotia.mobile.mastermind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test runs the app under Robolectric with the game server stand-in on 127.0.0.1. Steps the
 * tests share: waiting on the app's threads, a second player, the wheels and the front task.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProvaApp {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected final SharedPreferences shared = app.getSharedPreferences("shared", Context.MODE_PRIVATE);
	private GameServer server;

	@Before
	public void avviaServer() throws IOException {
		server = new GameServer();
		server.collega();
	}

	@After
	public void fermaServer() {
		server.ferma();
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	static void aspetta(BooleanSupplier condizione) throws InterruptedException {
		long limite = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condizione.getAsBoolean()) {
				return;
			}
			assertTrue("tempo scaduto", System.currentTimeMillis() < limite);
			Thread.sleep(20);
		}
	}

	/** The home screen after its first launch, once it has registered with the server. */
	protected MainActivity avviaHome() throws InterruptedException {
		shared.edit().putBoolean("firstTime", false).commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		aspetta(() -> shared.getString("cookie", null) != null);
		return home;
	}

	/** Takes the device off every network. */
	protected void senzaRete() {
		ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
		cm.setActiveNetworkInfo(null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
	}

	/** A second player registered on the server, whose pushes reach no app. */
	static Giocatore registra(String nome) throws IOException {
		Giocatore giocatore = new Giocatore();
		giocatore.posta(ServerConnection.Link.REGISTER, "user", nome, "regid", "nessuno");
		return giocatore;
	}

	/** Waits for the next activity the app starts. */
	static Intent avviata() throws InterruptedException {
		Intent[] intent = new Intent[1];
		aspetta(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		shadowOf(Looper.getMainLooper()).idle();
		return intent[0];
	}

	/** Picks numero on the open sequence dialog and confirms it. */
	static NumeroSceltoDialog scegli(String numero) {
		NumeroSceltoDialog dialog = (NumeroSceltoDialog) ShadowDialog.getLatestDialog();
		componi(dialog.getWindow().getDecorView(), numero);
		dialog.findViewById(R.id.dialogBtn).performClick();
		return dialog;
	}

	/** Turns the four wheels under radice to the symbols of numero. */
	static void componi(View radice, String numero) {
		int[] ruote = {R.id.first, R.id.second, R.id.third, R.id.fourth};
		for (int i = 0; i < 4; i++) {
			gira((WheelView) radice.findViewById(ruote[i]), numero.charAt(i) - '0');
		}
	}

	/** Taps below the wheel's middle until it shows the given item. */
	static void gira(WheelView wheel, int item) {
		while (wheel.getCurrentItem() != item) {
			long t = SystemClock.uptimeMillis();
			float y = wheel.getHeight() + 1;
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, y, 0));
		}
	}

	/** Sets the task in front, as the host would report it. */
	static void davanti(String pacchetto, Class<?> activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pacchetto, activity.getName());
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** A second player, played by posting to the server stand-in with its own session cookie. */
	static class Giocatore {
		private String cookie;

		String posta(ServerConnection.Link link, String... campi) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(link.getUrl()).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			StringBuilder corpo = new StringBuilder();
			for (int i = 0; i < campi.length; i += 2) {
				corpo.append(URLEncoder.encode(campi[i], "UTF-8")).append('=').append(URLEncoder.encode(campi[i + 1], "UTF-8")).append('&');
			}
			try (OutputStream out = conn.getOutputStream()) {
				out.write(corpo.toString().getBytes(StandardCharsets.UTF_8));
			}
			String risposta = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (conn.getHeaderField("Set-Cookie") != null) {
				cookie = conn.getHeaderField("Set-Cookie").split(";")[0];
			}
			return risposta;
		}
	}
}
