package it.cynotia.mobile.mastermind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Random;

import kankan.wheel.widget.WheelView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game screen. The player picks a guess at the opponent's sequence on four wheels, and each guess
 * becomes a row with its score. Against the computer the guesses are scored here, against a person
 * by the server.
 */
public class PlayActivity extends Activity {
	private boolean computer;
	private String from;
	/** The computer's sequence, drawn when the match starts. */
	String segreto;
	private boolean finita;
	private WheelView[] wheels;
	private ArrayList<Result> risultati = new ArrayList<Result>();
	private ResultAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		Intent intent = getIntent();
		computer = intent.getBooleanExtra("computer", false);
		from = intent.getStringExtra("from");
		// The same images as the sequence dialog, digits unless the colours theme is chosen.
		int[] wheelItems = NumeroSceltoDialog.immagini;
		if (getSharedPreferences("shared", Context.MODE_PRIVATE).getBoolean("digitVersion", true)) {
			wheelItems = NumeroSceltoDialog.numeri;
		}
		wheels = new WheelView[] {(WheelView) findViewById(R.id.first), (WheelView) findViewById(R.id.second),
				(WheelView) findViewById(R.id.third), (WheelView) findViewById(R.id.fourth)};
		for (WheelView wheel : wheels) {
			wheel.setVisibleItems(3);
			wheel.setViewAdapter(new CustomWheelAdapter(this, wheelItems));
			wheel.setCyclic(true);
		}
		adapter = new ResultAdapter(this, R.layout.riga_tentativo, risultati, wheelItems, this);
		((ListView) findViewById(R.id.listaTentativi)).setAdapter(adapter);
		if (computer) {
			Random random = new Random();
			segreto = "" + random.nextInt(10) + random.nextInt(10) + random.nextInt(10) + random.nextInt(10);
		}
	}

	/**
	 * Sends the wheels' guess. Once a guess has scored OOOO no more are sent.
	 */
	public void prova(View v) {
		if (finita) {
			return;
		}
		String numero = "" + wheels[0].getCurrentItem() + wheels[1].getCurrentItem() + wheels[2].getCurrentItem()
				+ wheels[3].getCurrentItem();
		if (computer) {
			aggiungi(numero, punteggio(numero, segreto));
			if (finita) {
				Intent i = new Intent(this, ResultActivity.class);
				i.putExtra("from", "fine");
				i.putExtra("mieiTentativi", String.valueOf(risultati.size()));
				i.putExtra("suoiTentativi", String.valueOf(tentativiComputer(getIntent().getStringExtra("numero"))));
				startActivity(i);
				finish();
			}
		} else {
			// The match ends with the server's "fine partita" push, not here.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("numero", numero));
			new ServerConnection(new MyHandler(numero), this, ServerConnection.Link.GIOCA, params, null).start();
		}
	}

	private void aggiungi(String numero, String ris) {
		risultati.add(new Result(numero, ris));
		adapter.notifyDataSetChanged();
		finita = ris.equals("OOOO");
	}

	/**
	 * Scores a guess against a secret: an "O" for each position where they agree, then an "X" for
	 * each symbol that both hold at other positions, repeats counted.
	 */
	public static String punteggio(String tentativo, String segreto) {
		String ris = "";
		int[] restiTentativo = new int[10];
		int[] restiSegreto = new int[10];
		for (int i = 0; i < 4; i++) {
			if (tentativo.charAt(i) == segreto.charAt(i)) {
				ris += "O";
			} else {
				restiTentativo[tentativo.charAt(i) - '0']++;
				restiSegreto[segreto.charAt(i) - '0']++;
			}
		}
		for (int c = 0; c < 10; c++) {
			for (int k = Math.min(restiTentativo[c], restiSegreto[c]); k > 0; k--) {
				ris += "X";
			}
		}
		return ris;
	}

	/**
	 * How many guesses the computer needs to crack numero, guessing each time the first of
	 * 0000-9999 that fits every score so far.
	 */
	static int tentativiComputer(String numero) {
		ArrayList<Result> storia = new ArrayList<Result>();
		for (int n = 0; n < 10000; n++) {
			String prova = String.valueOf(10000 + n).substring(1);
			boolean compatibile = true;
			for (Result r : storia) {
				compatibile &= punteggio(prova, r.getNum()).equals(r.getRis());
			}
			if (compatibile) {
				storia.add(new Result(prova, punteggio(prova, numero)));
				if (prova.equals(numero)) {
					break;
				}
			}
		}
		return storia.size();
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, AbbandonaDialogActivity.class));
	}

	// riceve il punteggio del tentativo dal server
	private class MyHandler extends Handler {
		private final String numero;

		MyHandler(String numero) {
			this.numero = numero;
		}

		@Override
		public void handleMessage(Message msg) {
			String json = msg.getData().getString("message");
			if (json != null) {
				try {
					aggiungi(numero, new JSONObject(json).getString("risultato"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
