/*
 * Feeds messaging intents straight to MyGcmListenerService.onReceive and checks what each title
 * leads to. With the app's own task reported in front, a match start opens the game and a match
 * end or abandonment opens the result with its counts. With another package in front, or none, the
 * same push posts one notification carrying the intent instead. A push with no title does nothing.
 */
package it.cynotia.mobile.mastermind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;

import java.util.Collections;

import org.junit.Test;

public class PushTest extends ProvaApp {

	/**
	 * A package other than the app's, reported as the front task.
	 */
	private static final String ALTROVE = "com.android.launcher";

	private void ricevi(String... campi) {
		Intent push = new Intent();
		for (int i = 0; i < campi.length; i += 2) {
			push.putExtra(campi[i], campi[i + 1]);
		}
		// Calls onReceive directly, with the application as context and no broadcast involved.
		new MyGcmListenerService().onReceive(app, push);
	}

	private int notifiche() {
		// Number of notifications currently posted.
		return shadowOf(app.getSystemService(NotificationManager.class)).size();
	}

	private Intent prossima() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** With the app in front during a match, the push opens the result with these counts. */
	private void apreIlRisultato(String miei, String suoi, String... campi) {
		davanti(app.getPackageName(), PlayActivity.class);
		ricevi(campi);
		Intent risultato = prossima();
		assertEquals(ResultActivity.class.getName(), risultato.getComponent().getClassName());
		assertEquals(miei, risultato.getStringExtra("mieiTentativi"));
		assertEquals(suoi, risultato.getStringExtra("suoiTentativi"));
	}

	/** With another app in front, the push opens nothing and posts one notification. */
	private void soloNotifica(String... campi) {
		davanti(ALTROVE, MainActivity.class);
		ricevi(campi);
		assertNull(prossima());
		assertEquals(1, notifiche());
	}

	/** The intent that the posted notification opens. */
	private Intent notificata() {
		// Unwraps the first posted notification's pending intent into the intent it would start.
		return shadowOf(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent).getSavedIntent();
	}

	@Test
	public void finePartitaApreIlRisultatoONotifica() {
		apreIlRisultato("4", "6", "title", "fine partita", "message", "Partita finita", "mieiTentativi", "4", "suoiTentativi", "6");
		// A title of Hai vinto, with the launcher in front, gives one notification just as a match
		// end does.
		soloNotifica("title", "Hai vinto", "message", "Complimenti", "mieiTentativi", "4", "suoiTentativi", "6");
		// A later result replaces the notification, with its own counts
		soloNotifica("title", "fine partita", "message", "Partita finita", "mieiTentativi", "2", "suoiTentativi", "3");
		assertEquals("2", notificata().getStringExtra("mieiTentativi"));
		assertEquals("3", notificata().getStringExtra("suoiTentativi"));
		soloNotifica("title", "Partita abbandonata", "message", "Ciao");
		// An abandonment carries no counts, so its intent gets 0.
		assertEquals("0", notificata().getStringExtra("mieiTentativi"));
	}

	@Test
	public void appNonDavantiSoloNotifica() {
		// No task at all
		ricevi("title", "fine partita", "message", "Partita finita", "mieiTentativi", "4", "suoiTentativi", "6");
		assertNull(prossima());
		// With no task reported, nothing starts and one notification is posted.
		assertEquals(1, notifiche());
		// Its own task, listed though the app is in the background
		ActivityManager.RunningAppProcessInfo processo = new ActivityManager.RunningAppProcessInfo();
		processo.pid = Process.myPid();
		// Only the cached importance differs from the front case, and it alone turns the start
		// push into a notification.
		processo.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(processo));
		davanti(app.getPackageName(), MainActivity.class);
		ricevi("title", "Partita iniziata", "message", "Via");
		assertNull(prossima());
		// The notification for a match start opens the game screen.
		assertEquals(PlayActivity.class.getName(), notificata().getComponent().getClassName());
	}

	@Test
	public void abbandonataApreIlRisultatoONotifica() {
		apreIlRisultato("0", "0", "title", "Partita abbandonata", "message", "Ciao");
		soloNotifica("title", "Partita abbandonata", "message", "Ciao");
	}

	@Test
	public void iniziataApreLaPartita() {
		davanti(app.getPackageName(), MainActivity.class);
		ricevi("title", "Partita iniziata", "message", "Via", "usernameSfidante", "anna", "usernameSfidato", "bruno");
		// The first broadcast the app sends is the CHIUDI action.
		assertEquals("CHIUDI", shadowOf(app).getBroadcastIntents().get(0).getAction());
		Intent partita = prossima();
		assertEquals(PlayActivity.class.getName(), partita.getComponent().getClassName());
		assertFalse(partita.getBooleanExtra("computer", true));
		// The two usernames from the push are kept in preferences.
		assertEquals("anna", shared.getString("sfidante", null));
		assertEquals("bruno", shared.getString("sfidato", null));

		davanti(app.getPackageName(), PlayActivity.class);
		ricevi("title", "Partita iniziata", "message", "Via");
		// With the game already in front, a second start push opens nothing.
		assertNull(prossima());

		// The same start push with another package in front only posts a notification.
		soloNotifica("title", "Partita iniziata", "message", "Via");
	}

	@Test
	public void senzaTitoloNulla() {
		davanti(app.getPackageName(), MainActivity.class);
		ricevi("message", "Via", "usernameSfidante", "anna");
		// Without a title nothing starts, nothing is posted and no username is stored.
		assertNull(prossima());
		assertEquals(0, notifiche());
		assertFalse(shared.contains("sfidante"));
	}
}
