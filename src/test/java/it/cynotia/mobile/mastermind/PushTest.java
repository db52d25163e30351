package it.cynotia.mobile.mastermind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;

public class PushTest extends ProvaApp {

	private static final String ALTROVE = "com.android.launcher";

	private void ricevi(String... campi) {
		Intent push = new Intent();
		for (int i = 0; i < campi.length; i += 2) {
			push.putExtra(campi[i], campi[i + 1]);
		}
		new MyGcmListenerService().onReceive(app, push);
	}

	private int notifiche() {
		return shadowOf(app.getSystemService(NotificationManager.class)).size();
	}

	private Intent prossima() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void finePartitaApreIlRisultatoONotifica() {
		davanti(app.getPackageName(), PlayActivity.class);
		ricevi("title", "fine partita", "message", "Partita finita", "mieiTentativi", "4", "suoiTentativi", "6");
		Intent risultato = prossima();
		assertEquals(ResultActivity.class.getName(), risultato.getComponent().getClassName());
		assertEquals("4", risultato.getStringExtra("mieiTentativi"));
		assertEquals("6", risultato.getStringExtra("suoiTentativi"));

		davanti(ALTROVE, PlayActivity.class);
		ricevi("title", "Hai vinto", "message", "Complimenti", "mieiTentativi", "4", "suoiTentativi", "6");
		assertNull(prossima());
		assertEquals(1, notifiche());
	}

	@Test
	public void abbandonataApreIlRisultatoONotifica() {
		davanti(app.getPackageName(), PlayActivity.class);
		ricevi("title", "Partita abbandonata", "message", "Ciao");
		Intent risultato = prossima();
		assertEquals(ResultActivity.class.getName(), risultato.getComponent().getClassName());
		assertEquals("0", risultato.getStringExtra("mieiTentativi"));
		assertEquals("0", risultato.getStringExtra("suoiTentativi"));

		davanti(ALTROVE, PlayActivity.class);
		ricevi("title", "Partita abbandonata", "message", "Ciao");
		assertNull(prossima());
		assertEquals(1, notifiche());
	}

	@Test
	public void iniziataApreLaPartita() {
		davanti(app.getPackageName(), MainActivity.class);
		ricevi("title", "Partita iniziata", "message", "Via", "usernameSfidante", "anna", "usernameSfidato", "bruno");
		assertEquals("CHIUDI", shadowOf(app).getBroadcastIntents().get(0).getAction());
		Intent partita = prossima();
		assertEquals(PlayActivity.class.getName(), partita.getComponent().getClassName());
		assertFalse(partita.getBooleanExtra("computer", true));
		assertEquals("anna", shared.getString("sfidante", null));
		assertEquals("bruno", shared.getString("sfidato", null));

		davanti(app.getPackageName(), PlayActivity.class);
		ricevi("title", "Partita iniziata", "message", "Via");
		assertNull(prossima());

		davanti(ALTROVE, MainActivity.class);
		ricevi("title", "Partita iniziata", "message", "Via");
		assertNull(prossima());
		assertEquals(1, notifiche());
	}

	@Test
	public void senzaTitoloNulla() {
		davanti(app.getPackageName(), MainActivity.class);
		ricevi("message", "Via", "usernameSfidante", "anna");
		assertNull(prossima());
		assertEquals(0, notifiche());
		assertFalse(shared.contains("sfidante"));
	}
}
