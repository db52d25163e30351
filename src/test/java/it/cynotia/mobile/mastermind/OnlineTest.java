/*
 * Covers the app's server traffic: registration at launch, the free-player list, and leaving a
 * match. It also checks the list with no network, with an unreadable reply and with no session
 * cookie. listaDa points the list link at a one-shot local HTTP server and restores the old URL in
 * finally, so later tests reach the game server again. The leave test registers anna with this
 * app's own messaging id, so both sides of the match land here.
 */
package it.cynotia.mobile.mastermind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OnlineTest extends ProvaApp {

	@Test
	public void avvioRegistraIlGiocatore() throws Exception {
		// The SIM serial becomes the app's username on the server, as the list later shows.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber("8939010001");
		avviaHome();
		// The stored session cookie shows that registration has finished.
		assertTrue(shared.getString("cookie", null).startsWith("SESSIONE="));
		// Any registered player can fetch the list; anna is used here only to read it.
		String lista = registra("anna").posta(ServerConnection.Link.FREE_USER_LIST, "action", "freeUserList");
		assertTrue(lista, lista.contains("{\"username\":\"8939010001\"}"));
	}

	@Test
	public void senzaReteSoloAvviso() throws Exception {
		senzaRete();
		UserListActivity lista = Robolectric.buildActivity(UserListActivity.class).setup().get();
		aspetta(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) lista.findViewById(R.id.listView)).getAdapter());
	}

	@Test
	public void listaGiocatori() throws Exception {
		MainActivity home = avviaHome();
		registra("anna");
		registra("bruno");
		// userListBtn starts the list screen, which avviata catches and the test then builds.
		home.findViewById(R.id.userListBtn).performClick();
		UserListActivity lista = Robolectric.buildActivity(UserListActivity.class, avviata()).setup().get();
		ListView lv = lista.findViewById(R.id.listView);
		aspetta(() -> lv.getAdapter() != null);
		// Three players are registered, but the app's list has two rows.
		assertEquals(2, lv.getAdapter().getCount());
		View riga = lv.getAdapter().getView(0, null, lv);
		assertEquals("anna", ((TextView) riga.findViewById(R.id.item_utente)).getText());
		// Each row's background is an animation.
		assertTrue(riga.findViewById(R.id.item_list).getBackground() instanceof AnimationDrawable);
		assertEquals("bruno", lv.getAdapter().getItem(1));

		// Back from the list starts the home screen and finishes the list.
		lista.onBackPressed();
		assertEquals(MainActivity.class.getName(), avviata().getComponent().getClassName());
		assertTrue(lista.isFinishing());
	}

	/** The list screen, once it has handled this reply from a server that keeps no session. */
	private ListView listaDa(String risposta) throws Exception {
		// Port 0 lets the system choose a free port, which is read back from getAddress below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same reply, with status 200 and its exact byte length.
		server.createContext("/", scambio -> {
			byte[] testo = risposta.getBytes(StandardCharsets.UTF_8);
			scambio.sendResponseHeaders(200, testo.length);
			scambio.getResponseBody().write(testo);
			scambio.close();
		});
		server.start();
		String url = ServerConnection.Link.FREE_USER_LIST.getUrl();
		// The link's URL is shared static state, so it must be put back even when the wait times
		// out; the finally does this.
		ServerConnection.Link.FREE_USER_LIST.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/list.json");
		try {
			ListView lv = Robolectric.buildActivity(UserListActivity.class).setup().get().findViewById(R.id.listView);
			aspetta(() -> lv.getAdapter() != null);
			return lv;
		} finally {
			ServerConnection.Link.FREE_USER_LIST.setUrl(url);
			// Stops at once, with no grace period for open exchanges.
			server.stop(0);
		}
	}

	@Test
	public void listaIllegibileVuota() throws Exception {
		// A body that is not JSON still yields an adapter, with zero rows.
		assertEquals(0, listaDa("Servizio non disponibile").getAdapter().getCount());
	}

	@Test
	public void listaAlPrimoAvvioSenzaCookie() throws Exception {
		// The app's first request: no cookie stored, none in the client
		Field client = ServerConnection.class.getDeclaredField("client");
		// The client is a private static field, so it is read by reflection with a null receiver.
		client.setAccessible(true);
		((DefaultHttpClient) client.get(null)).getCookieStore().clear();
		// The entry with no username key does not appear, so anna is item 0.
		assertEquals("anna", listaDa("{\"Giocatori online\":[{\"user\":\"io\"},{\"username\":\"anna\"}]}").getAdapter().getItem(0));
	}

	@Test
	public void abbandonoAvvisaLAvversario() throws Exception {
		MainActivity home = avviaHome();
		// The opponent's app runs on this same host, so its pushes come here too.
		Giocatore anna = new Giocatore();
		anna.posta(ServerConnection.Link.REGISTER, "user", "anna", "regid", GoogleCloudMessaging.getInstance(app).register());
		anna.posta(ServerConnection.Link.RANDOM, "numero", "5678");
		// With the launcher in front, the push that the pairing causes must become a notification.
		davanti("com.android.launcher", MainActivity.class);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("numero", "1234"));
		// The app itself queues with 1234 and no handler, which pairs it with anna; the wait then
		// expects exactly one notification.
		new ServerConnection(null, home, ServerConnection.Link.RANDOM, params, null).start();
		aspetta(() -> shadowOf(app.getSystemService(NotificationManager.class)).size() == 1);

		AbbandonaDialogActivity annulla = Robolectric.buildActivity(AbbandonaDialogActivity.class).setup().get();
		// Cancel only closes the dialog and starts nothing.
		annulla.findViewById(R.id.annullaBtn).performClick();
		assertTrue(annulla.isFinishing());
		assertNull(shadowOf(annulla).getNextStartedActivity());

		// The app is back in front before the exit button, so the resulting push opens a screen.
		davanti(app.getPackageName(), AbbandonaDialogActivity.class);
		AbbandonaDialogActivity esci = Robolectric.buildActivity(AbbandonaDialogActivity.class).setup().get();
		esci.findViewById(R.id.esciBtn).performClick();
		Intent nuovaHome = shadowOf(esci).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), nuovaHome.getComponent().getClassName());
		// Exit restarts the home in a new task that clears the old one.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, nuovaHome.getFlags());
		assertTrue(esci.isFinishing());

		// The exit reaches anna's side, whose push lands on this same app and opens the result
		// screen.
		ResultActivity risultato = Robolectric.buildActivity(ResultActivity.class, avviata()).setup().get();
		assertEquals(app.getString(R.string.abbandonato), ((TextView) risultato.findViewById(R.id.vincitoreText)).getText());
		// An abandoned match hides the attempt counts.
		assertEquals(View.GONE, risultato.findViewById(R.id.risultati).getVisibility());
	}
}
