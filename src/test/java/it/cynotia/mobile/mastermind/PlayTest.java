/*
 * Plays the game screen against the computer, overwriting the secret to get known scores. It also
 * plays against anna on the local server, where each guess is scored by the server and the match
 * ends with the server's push.
 */
package it.cynotia.mobile.mastermind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayTest extends ProvaApp {

	/**
	 * Turns the four wheels to numero, then presses the guess button.
	 */
	private void prova(PlayActivity play, String numero) {
		componi(play.getWindow().getDecorView(), numero);
		play.findViewById(R.id.provaBtn).performClick();
	}

	private String punteggio(PlayActivity play, int riga) {
		return ((Result) ((ListView) play.findViewById(R.id.listaTentativi)).getAdapter().getItem(riga)).getRis();
	}

	private int marcatore(PlayActivity play, int riga) {
		ListView lv = play.findViewById(R.id.listaTentativi);
		View vista = lv.getAdapter().getView(riga, null, lv);
		return shadowOf(vista.findViewById(R.id.firstResult).getBackground()).getCreatedFromResId();
	}

	@Test
	public void controIlComputer() {
		Intent intent = new Intent(app, PlayActivity.class).putExtra("computer", true).putExtra("numero", "0001");
		PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
		// Replaces the random secret after onCreate so that the scores below are fixed.
		play.segreto = "1123";
		// 1111 against 1123 matches the first two places; the leftovers 1,1 and 2,3 share nothing,
		// giving OO.
		prova(play, "1111");
		// 3211 against 1123 matches no place; the leftovers share a 1 twice, a 2 and a 3, giving
		// XXXX.
		prova(play, "3211");
		// 1213 against 1123 matches places one and four; the leftovers 2,1 and 1,2 give XX.
		prova(play, "1213");
		assertEquals("OO", punteggio(play, 0));
		assertEquals("XXXX", punteggio(play, 1));
		assertEquals("OOXX", punteggio(play, 2));
		// The row's first marker is black for an O and white for an X.
		assertEquals(R.drawable.nero, marcatore(play, 0));
		assertEquals(R.drawable.bianco, marcatore(play, 1));

		// Back only opens the leave dialog; the match goes on.
		play.onBackPressed();
		assertEquals(AbbandonaDialogActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());

		prova(play, "1123");
		Intent risultato = shadowOf(play).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), risultato.getComponent().getClassName());
		// Four guesses, counting the winning one.
		assertEquals("4", risultato.getStringExtra("mieiTentativi"));
		// the computer guesses 0000 (OOO), then 0001
		assertEquals("2", risultato.getStringExtra("suoiTentativi"));
		assertTrue(play.isFinishing());
	}

	@Test
	public void controUnaPersona() throws Exception {
		MainActivity home = avviaHome();
		Giocatore anna = registra("anna");
		anna.posta(ServerConnection.Link.RANDOM, "numero", "5678");
		davanti(app.getPackageName(), MainActivity.class);
		home.findViewById(R.id.randomBtn).performClick();
		scegli("1073");
		PlayActivity play = Robolectric.buildActivity(PlayActivity.class, avviata()).setup().get();
		ListView lv = play.findViewById(R.id.listaTentativi);

		davanti(app.getPackageName(), PlayActivity.class);
		prova(play, "5600");
		// The server's score arrives on another thread, so the test waits for each row.
		aspetta(() -> lv.getCount() == 1);
		prova(play, "5678");
		aspetta(() -> lv.getCount() == 2);
		assertEquals("OO", punteggio(play, 0));
		assertEquals("OOOO", punteggio(play, 1));

		// anna's guess of 1073 ends the match, and the push opens the result with two guesses for
		// the app and one for her.
		anna.posta(ServerConnection.Link.GIOCA, "numero", "1073");
		Intent fine = avviata();
		assertEquals("2", fine.getStringExtra("mieiTentativi"));
		assertEquals("1", fine.getStringExtra("suoiTentativi"));
		ResultActivity risultato = Robolectric.buildActivity(ResultActivity.class, fine).setup().get();
		// anna needed fewer guesses, so the app's player loses.
		assertEquals(app.getString(R.string.lose), ((TextView) risultato.findViewById(R.id.vincitoreText)).getText());
	}
}
