package gameserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.cynotia.mobile.mastermind.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app under Robolectric, its host here, with the game server stand-in on
 * 127.0.0.1. MainActivity opens, registers with the server, and what the home screen shows is
 * printed. Run it with: mvn -B test -Dtest=Avvio
 */
@RunWith(RobolectricTestRunner.class)
public class Avvio {

	@Test
	public void avvia() throws Exception {
		GameServer server = new GameServer();
		server.collega();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 100 && !home.getSharedPreferences("shared", 0).contains("cookie"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("Registrato sul server: " + home.getSharedPreferences("shared", 0).contains("cookie"));
		stampa(home.getWindow().getDecorView());
		server.ferma();
	}

	private static void stampa(View vista) {
		if (vista instanceof TextView && vista.getVisibility() == View.VISIBLE) {
			System.out.println("[" + ((TextView) vista).getText() + "]");
		} else if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				stampa(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}
