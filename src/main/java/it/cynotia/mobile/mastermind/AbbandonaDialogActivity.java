/*
 * Shows a two-button dialog screen for leaving a match. One button starts a ServerConnection
 * request on its own thread with the RITIRATI link and then returns to a fresh main screen. The
 * other button only closes the dialog. The stored user name is read from the "shared" preferences
 * file when the screen is created.
 */
package it.cynotia.mobile.mastermind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class AbbandonaDialogActivity extends Activity {

    private Button esciBtn;
    private Button annullaBtn;
    private String user;
    private ArrayList<NameValuePair> params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_abbandona_dialog);

        esciBtn = (Button) findViewById(R.id.esciBtn);
        annullaBtn = (Button) findViewById(R.id.annullaBtn);

        SharedPreferences sharedPref = getSharedPreferences("shared", Context.MODE_PRIVATE);
        user = sharedPref.getString("user", null);

        esciBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*** Abbandona la partita appena accettata  ***/

                params = new ArrayList<NameValuePair>();

                // The handler argument is null and the request is only started, not awaited, so
                // the navigation below runs at once.
                ServerConnection s = new ServerConnection(null, AbbandonaDialogActivity.this,
                        ServerConnection.Link.RITIRATI, params, null);
                s.start();
                Intent i = new Intent(AbbandonaDialogActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK makes MainActivity the root of a new task and
                // drops the screens that were beneath it. finishAffinity then closes this activity
                // and the others of its affinity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finishAffinity();

            }
        });

        annullaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes just this dialog and returns to the screen below without
                // contacting the server.
                finish();
            }
        });

	}
	

}
