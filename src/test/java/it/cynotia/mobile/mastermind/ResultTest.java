/*
 * Runs ResultActivity and IniziaDialogActivity under Robolectric, feeding them intents or button
 * clicks, and checks the views and intents they produce. risultato builds a result screen from the
 * two attempt counts. verifica checks its heading text and which drawable each count's background
 * came from. Each test builds fresh activities, so no state carries over between tests.
 */
package it.cynotia.mobile.mastermind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResultTest extends ProvaApp {

	/**
	 * Both counts go in as strings. setup() runs create, start and resume, so the views can be
	 * queried straight away.
	 */
	private ResultActivity risultato(String miei, String suoi) {
		Intent intent = new Intent(app, ResultActivity.class).putExtra("from", "fine").putExtra("mieiTentativi", miei)
				.putExtra("suoiTentativi", suoi);
		return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
	}

	/**
	 * Shadows record each drawable's source resource, so the ball colours are compared by resource
	 * id rather than by pixels.
	 */
	private void verifica(ResultActivity r, int testo, int mio, int suo) {
		assertEquals(app.getString(testo), ((TextView) r.findViewById(R.id.vincitoreText)).getText());
		assertEquals(mio, shadowOf(r.findViewById(R.id.tentativiUser).getBackground()).getCreatedFromResId());
		assertEquals(suo, shadowOf(r.findViewById(R.id.tentativiAvversario).getBackground()).getCreatedFromResId());
	}

	@Test
	public void vittoriaSconfittaPareggio() {
		// Fewer attempts win: 3 against 5 gives the win text, with green for the user and red for
		// the opponent. 5 against 3 swaps both, and 4 against 4 gives blue on both sides.
		ResultActivity vinta = risultato("3", "5");
		verifica(vinta, R.string.win, R.drawable.greenball, R.drawable.redball);
		assertEquals("3", ((TextView) vinta.findViewById(R.id.tentativiUser)).getText());
		assertEquals("5", ((TextView) vinta.findViewById(R.id.tentativiAvversario)).getText());
		verifica(risultato("5", "3"), R.string.lose, R.drawable.redball, R.drawable.greenball);
		verifica(risultato("4", "4"), R.string.tie, R.drawable.bluball, R.drawable.bluball);
	}

	@Test
	public void abbandonoNascondeIConti() {
		// An opponent count of "0" is expected to show the abandoned text and hide the whole
		// counts block.
		ResultActivity r = risultato("6", "0");
		assertEquals(app.getString(R.string.abbandonato), ((TextView) r.findViewById(R.id.vincitoreText)).getText());
		assertEquals(View.GONE, r.findViewById(R.id.risultati).getVisibility());
	}

	@Test
	public void homeDopoLaPubblicita() throws Exception {
		// Opened from a notification after the app was closed, the result is the first screen.
		for (String campo : new String[] {"gestoreAd", "mInterstitialAd"}) {
			// Both fields are static, so set(null, null) clears them for the class as a whole.
			Field statico = GestoreAd.class.getDeclaredField(campo);
			statico.setAccessible(true);
			statico.set(null, null);
		}
		ResultActivity r = risultato("3", "5");
		r.findViewById(R.id.homeBtn).performClick();
		Intent home = shadowOf(r).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// assertEquals requires CLEAR_TOP to be the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		assertTrue(r.isFinishing());
	}

	@Test
	public void partitaOffertaSiAccettaOSiRifiuta() {
		IniziaDialogActivity accetta = Robolectric.buildActivity(IniziaDialogActivity.class).setup().get();
		accetta.findViewById(R.id.posBtn).performClick();
		Intent partita = shadowOf(accetta).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), partita.getComponent().getClassName());
		assertEquals("listener", partita.getStringExtra("from"));
		assertTrue(accetta.isFinishing());

		IniziaDialogActivity rifiuta = Robolectric.buildActivity(IniziaDialogActivity.class).setup().get();
		// Refusing starts AbbandonaDialogActivity instead of a match, and the dialog still
		// finishes.
		rifiuta.findViewById(R.id.negBtn).performClick();
		assertEquals(AbbandonaDialogActivity.class.getName(), shadowOf(rifiuta).getNextStartedActivity().getComponent().getClassName());
		assertTrue(rifiuta.isFinishing());
	}
}
