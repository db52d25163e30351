/*
 * Checks the home screen's two themes under Robolectric. The first launch opens the instructions,
 * and only that one does. The switch button flips the digitVersion preference, finishes the home
 * and restarts it in the other look. The instructions screen follows whichever theme is stored.
 */
package it.cynotia.mobile.mastermind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends ProvaApp {

	@Test
	public void primoAvvioTemaNumeri() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With a fresh preference store, setting up the home starts the instructions screen at
		// once.
		assertEquals(InfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		TextView titolo = home.findViewById(R.id.titoloHome);
		assertEquals(Color.WHITE, titolo.getCurrentTextColor());
		assertEquals(View.VISIBLE, home.findViewById(R.id.gifView).getVisibility());
		assertNull(home.findViewById(R.id.mainLayout).getBackground());
		Button switchBtn = home.findViewById(R.id.switchVersion);
		assertEquals(home.getString(R.string.grafica), switchBtn.getText());
		assertNotNull("banner richiesto", home.findViewById(R.id.adView).getBackground());
		// The title uses a typeface other than a plain TextView's default, and the switch button
		// shares it.
		assertNotEquals(new TextView(home).getTypeface(), titolo.getTypeface());
		assertEquals(titolo.getTypeface(), switchBtn.getTypeface());

		// Istruzioni solo al primo avvio
		MainActivity ancora = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first launch is now recorded, so a second home starts nothing.
		assertNull(shadowOf(ancora).getNextStartedActivity());
	}

	@Test
	public void cambioTemaRiapreHomeAColori() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains the instructions start from the first launch so that the next started activity is
		// the restart.
		shadowOf(home).getNextStartedActivity();
		home.findViewById(R.id.switchVersion).performClick();
		assertTrue(home.isFinishing());
		Intent riavvio = shadowOf(home).getNextStartedActivity();
		// The lookup defaults to true, so false proves that the click stored the colours theme.
		assertFalse(shared.getBoolean("digitVersion", true));

		MainActivity colori = Robolectric.buildActivity(MainActivity.class, riavvio).setup().get();
		assertEquals(Color.BLACK, ((TextView) colori.findViewById(R.id.titoloHome)).getCurrentTextColor());
		assertEquals(View.GONE, colori.findViewById(R.id.gifView).getVisibility());
		// The colours theme sets the wooden drawable as the layout background, where the digits
		// theme has none.
		assertEquals(R.drawable.legnold, shadowOf(colori.findViewById(R.id.mainLayout).getBackground()).getCreatedFromResId());
		assertEquals(colori.getString(R.string.numerica), ((Button) colori.findViewById(R.id.switchVersion)).getText());

		colori.findViewById(R.id.switchVersion).performClick();
		// The default here is false, so true proves that the second click switched back to digits.
		assertTrue(shared.getBoolean("digitVersion", false));
	}

	@Test
	public void istruzioniNelTemaCorrente() {
		// Marks the first launch as done and picks colours before the home is built, so only the
		// info button opens the instructions.
		shared.edit().putBoolean("firstTime", false).putBoolean("digitVersion", false).commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.info).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());

		// Builds the instructions screen from the intent the home started.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		assertEquals(R.drawable.legnold, shadowOf(info.findViewById(R.id.infoLayout).getBackground()).getCreatedFromResId());
		assertEquals(info.getString(R.string.istr6), ((TextView) info.findViewById(R.id.istr6)).getText());
		// In the colours theme the instruction text turns black, matching the home title.
		assertEquals(Color.BLACK, ((TextView) info.findViewById(R.id.istr1)).getCurrentTextColor());
	}
}
