/*
 * Exercises the random match and the challenge flows against the local game server. A second
 * player, driven by plain HTTP posts, queues or challenges the app. Each test checks the app's
 * chosen sequence by having that player guess it and get OOOO. Without a network the random button
 * only shows a toast; with nobody queued the app starts a match against the computer.
 */
package it.cynotia.mobile.mastermind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MatchmakingTest extends ProvaApp {

	/**
	 * Resource id of the image in the wheel's second child, which the tests read as the item shown
	 * in the wheel's middle.
	 */
	private int immagineCentrale(WheelView wheel) {
		return shadowOf(((ImageView) wheel.getChildAt(1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void partitaCasualeSenzaRete() throws Exception {
		MainActivity home = avviaHome();
		senzaRete();
		home.findViewById(R.id.randomBtn).performClick();
		assertEquals(app.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
		// No sequence dialog opens when there is no connection.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void dialogoNelTemaAColori() throws Exception {
		shared.edit().putBoolean("digitVersion", false).commit();
		avviaHome().findViewById(R.id.randomBtn).performClick();
		// In the colours theme the first wheel starts on the blue image rather than a digit.
		assertEquals(R.drawable.blu, immagineCentrale((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.first)));
	}

	@Test
	public void partitaCasualeAccoppiata() throws Exception {
		MainActivity home = avviaHome();
		home.findViewById(R.id.randomBtn).performClick();
		assertEquals(R.drawable.glass_numbers_0, immagineCentrale((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.first)));
		NumeroSceltoDialog dialog = scegli("1073");
		// The progress indicator stays up while the app waits for an opponent.
		assertTrue(dialog.progress.isShowing());

		// Reports the app's home as the front task, so the start of the match opens the game
		// screen instead of a notification.
		davanti(app.getPackageName(), MainActivity.class);
		Giocatore anna = registra("anna");
		// anna queues with 5678, so the app's pending request pairs with her.
		anna.posta(ServerConnection.Link.RANDOM, "numero", "5678");
		Intent partita = avviata();
		assertEquals(PlayActivity.class.getName(), partita.getComponent().getClassName());
		assertFalse(partita.getBooleanExtra("computer", true));
		assertFalse(dialog.isShowing());
		assertFalse(dialog.progress.isShowing());
		// Once paired, no MyReceiver stays registered with the application.
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver instanceof MyReceiver));
		// anna's guess of 1073 scores OOOO, showing that the server holds the app's sequence for
		// this match.
		assertEquals("{\"risultato\":\"OOOO\"}", anna.posta(ServerConnection.Link.GIOCA, "numero", "1073"));
	}

	@Test
	public void nessunAvversarioGiocaIlComputer() throws Exception {
		avviaHome().findViewById(R.id.randomBtn).performClick();
		NumeroSceltoDialog dialog = scegli("1073");
		// Nobody is queued, so the wait ends with a computer match that carries the app's own
		// sequence as numero.
		Intent partita = avviata();
		assertTrue(partita.getBooleanExtra("computer", false));
		assertEquals("1073", partita.getStringExtra("numero"));
		assertFalse(dialog.isShowing());
		assertFalse(dialog.progress.isShowing());
	}

	@Test
	public void sfidaDallaLista() throws Exception {
		avviaHome();
		Giocatore bruno = registra("bruno");
		Giocatore anna = registra("anna");
		String lista = anna.posta(ServerConnection.Link.FREE_USER_LIST, "action", "freeUserList");
		// The test takes the second entry of the free-player list as the app's username, which
		// anna's challenge then names.
		String io = new JSONObject(lista).getJSONArray("Giocatori online").getJSONObject(1).getString("username");
		// bruno waits for anyone, anna only for this app's player
		bruno.posta(ServerConnection.Link.RANDOM, "numero", "5678");
		anna.posta(ServerConnection.Link.RANDOM, "numero", "5678", "usernameSfidato", io);

		UserListActivity utenti = Robolectric.buildActivity(UserListActivity.class).setup().get();
		ListView lv = utenti.findViewById(R.id.listView);
		// The list loads on another thread, so the test waits until the adapter is set.
		aspetta(() -> lv.getAdapter() != null);
		assertEquals("anna", lv.getAdapter().getItem(1));
		shadowOf(lv).performItemClick(1);
		// Clicking anna's row sets the numeroCaricato flag and opens the sequence dialog that
		// scegli then uses.
		assertTrue(shared.getBoolean("numeroCaricato", false));
		davanti(app.getPackageName(), UserListActivity.class);
		scegli("1073");
		assertEquals(PlayActivity.class.getName(), avviata().getComponent().getClassName());
		// OOOO on anna's guess shows that the app's match is with her and not with bruno.
		assertEquals("{\"risultato\":\"OOOO\"}", anna.posta(ServerConnection.Link.GIOCA, "numero", "1073"));
	}

	@Test
	public void rivincitaDalRisultato() throws Exception {
		avviaHome();
		Giocatore anna = registra("anna");
		anna.posta(ServerConnection.Link.RANDOM, "numero", "5678");
		// The result screen takes its counts as strings, in the same form the game screen sends
		// them.
		Intent intent = new Intent(app, ResultActivity.class).putExtra("mieiTentativi", "3").putExtra("suoiTentativi", "5");
		ResultActivity risultato = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		// The rematch button opens the sequence dialog; anna is already queued, so confirming
		// pairs the app with her.
		risultato.findViewById(R.id.rivincitaBtn).performClick();
		davanti(app.getPackageName(), ResultActivity.class);
		scegli("1073");
		assertEquals(PlayActivity.class.getName(), avviata().getComponent().getClassName());
		assertEquals("{\"risultato\":\"OOOO\"}", anna.posta(ServerConnection.Link.GIOCA, "numero", "1073"));
	}
}
