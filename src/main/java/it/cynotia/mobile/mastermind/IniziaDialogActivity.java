/*
 * Asks the player whether to begin a match. The positive button opens PlayActivity with the "from"
 * extra set to "listener". The negative button hands off to AbbandonaDialogActivity, which sends
 * the withdrawal. Both buttons finish this dialog right after starting the next screen.
 */
package it.cynotia.mobile.mastermind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class IniziaDialogActivity extends Activity {

	private Button posBtn;
	private Button negBtn;
	private String user;
    private ArrayList<NameValuePair> params;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_inizia_dialog);

        SharedPreferences sharedPref = getSharedPreferences("shared", Context.MODE_PRIVATE);
        user = sharedPref.getString("user", null);

        posBtn = (Button) findViewById(R.id.posBtn);
        negBtn = (Button) findViewById(R.id.negBtn);


        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent (IniziaDialogActivity.this, PlayActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This is the same "from" value that MyGcmListenerService puts on the PlayActivity
                // intents it builds when a match starts.
                i.putExtra("from","listener");
                startActivity(i);

                finish();
            }
        });

        negBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Declining goes through the withdraw confirmation screen rather than calling the
                // server from here.
                Intent i = new Intent (IniziaDialogActivity.this, AbbandonaDialogActivity.class);
                startActivity(i);
                finish();
            }
        });
	}

	/**
	 * Logs, under the tag "Rifiuta", the "message" string found in a received message's data
	 * bundle; messages without that key are ignored.
	 */
	private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

                Bundle b = msg.getData();
                if (b.containsKey("message")) {
                    String s = b.getString("message");
                    Log.e("Rifiuta", s);
                }
            }
	}
	

}
