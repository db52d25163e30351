/*
 * Runs the home screen. It applies the theme picked by the digitVersion preference, loads a banner
 * ad and creates the shared interstitial manager. It also registers the device for cloud messages
 * in the background, then sends the returned id with a device key to the server through a
 * ServerConnection thread. Buttons open the user list, the info screen, or a dialog that starts a
 * random match when a network is up. Switching theme saves the new choice and restarts this
 * activity. The "shared" preferences file carries the theme, first-run and match-start flags
 * between screens.
 */
package it.cynotia.mobile.mastermind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.koushikdutta.ion.Ion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends Activity {

	private String tentativiSfidato;
	private String tentativiSfidante;
	private boolean digitVersion;
	private String risultato;
	private Display display;
	private Point size;
	private float ev;
    int _xDelta;
    int _yDelta;
    int oldx;
    int oldy;
    boolean click = true;
    private final String TAG = "Millennial";

    private ArrayList<NameValuePair> params;
	
	private Sensor accelerometer;
	private SensorManager manager;
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor editor;
	private ArrayList<Float> lista;
	
    private Intent i;
    
    private Button randomBtn;
	private Button switchBtn;
	private Button info;
	private ImageView gif;
	private TextView titolo;
		
	private String user;
	private RelativeLayout cielo;
	private RelativeLayout.LayoutParams cieloParam;
	
	private RelativeLayout layout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_home2);
	    
		layout = (RelativeLayout) findViewById(R.id.mainLayout);
		switchBtn = (Button) findViewById(R.id.switchVersion);
		randomBtn = (Button) findViewById(R.id.randomBtn);
		info = (Button) findViewById(R.id.info);
		titolo = (TextView) findViewById(R.id.titoloHome);


	    Typeface typeFace=Typeface.createFromAsset(this.getAssets(), "fonts/plastiq.ttf");
		titolo.setTypeface(typeFace);
		switchBtn.setTypeface(typeFace);
		randomBtn.setTypeface(typeFace);
		info.setTypeface(typeFace);

		manager = (SensorManager) getSystemService(SENSOR_SERVICE);
		
		sharedPref = getSharedPreferences("shared", Context.MODE_PRIVATE);
		
		gif = (ImageView) findViewById(R.id.gifView);

		// Builds the single interstitial manager on first use, so an interstitial starts loading
		// early; later calls return the same object.
		GestoreAd.getIstance(this);
	    /***
	     * Registra per ricevere i messaggi di google cloud message
	     */

	    registerInBackground();

	    /**
	     * Carica in asincrono la gif
		 */

	    Ion.with(gif)
	    .load("android.resource://"+getPackageName()+"/"+R.drawable.home_digit_sfondo_gif);

		i = getIntent();
		
		// This is true only while the flag has never been written. It is stored as false a few
		// lines below, so the instructions open on their own only on the first launch.
		if(sharedPref.getBoolean("firstTime", true)){
			Intent i = new Intent (this, InfoActivity.class);
			startActivity(i);
		}
		
			
		//Settato dal selettore di versione (true default)
			
		digitVersion=sharedPref.getBoolean("digitVersion", true);

		// The digits theme shows a white title over the animated gif with no layout background.
		// The colours theme hides the gif, uses the legnold drawable as background and sets a
		// black title.
		if(digitVersion){
			titolo.setTextColor(Color.parseColor("#ffffff"));
			gif.setVisibility(View.VISIBLE);
			layout.setBackground(null);
			switchBtn.setText(R.string.grafica);
		} else{ titolo.setTextColor(Color.parseColor("#000000"));
			gif.setVisibility(View.GONE);
            layout.setBackgroundResource(R.drawable.legnold);
			switchBtn.setText(R.string.numerica);
		}
		// Every arrival on the home screen resets inizioPartita to false and marks the first run
		// as done. commit writes both values synchronously.
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("inizioPartita", false);
		editor.putBoolean("firstTime", false);
		editor.commit();
			
		// The banner gets its own request, separate from the interstitial that GestoreAd manages.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
	}

    /**
	 * Registers the application with GCM servers asynchronously
	 * and sends the registration ID to the server.
	 */
	private void registerInBackground() {
	    // doInBackground runs the registration off the main thread. onPostExecute then runs on the
	    // main thread with the id it returned.
	    new AsyncTask<Void,Void,String>() {

	        String regid;

            @Override
            protected void onPreExecute() {

	        }

	    	@Override
	        protected String doInBackground(Void... params) {

		        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(MainActivity.this);
		        try {
		            if (gcm == null) {
		                gcm = GoogleCloudMessaging.getInstance(MainActivity.this);
		            }
		            // register blocks on the network. An IOException leaves regid null, which
		            // onPostExecute treats as nothing to send.
		            regid = gcm.register("YOUR_GCM_SENDER_ID");
		        } catch (IOException ex) {
		            // registration failed: regid stays null
		        }

		        return regid;
		    }

	    	@Override
	        protected void onPostExecute(String msg) {

                if (msg != null) {
                    /*** Mando al server l'username e l'idUtente per poter registrare l'id del dispositivo ***/
                    params = new ArrayList<NameValuePair>();
                    Random random = new Random();

                    TelephonyManager tMgr = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                    // The SIM serial number serves as the user key. When it is null, a string of
                    // 20 random digits replaces it; each digit is 0 to 8, because nextInt(9) never
                    // returns 9. The generated value is not stored here, so each run that reaches
                    // this branch sends a new one.
                    String mobile_no = tMgr.getSimSerialNumber();
                    if (mobile_no == null) {
                        mobile_no = "";
                        for (int i = 0 ; i<20; i++){
                            mobile_no += random.nextInt(9);
                        }
                    }

                    params.add(new BasicNameValuePair("user", mobile_no));
                    params.add(new BasicNameValuePair("regid", msg));

                    // MyHandler's handleMessage is empty, so whatever the server answers to this
                    // registration is not acted on.
                    Handler handler = new MyHandler(); /* inner class */
                    ServerConnection t = new ServerConnection(handler, MainActivity.this, ServerConnection.Link.REGISTER, params, null);


                    t.start();

                }
	    	}
	    }.execute();
	}

	/**
	 * Returns a copy of the bitmap clipped to the ellipse that fits its bounds, with transparent
	 * corners. The oval is painted first, then SRC_IN keeps source pixels only where the oval was
	 * drawn. The input bitmap is recycled, so the caller must not use it afterwards.
	 */
	private Bitmap getCircleBitmap(Bitmap bitmap) {
	    final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
	            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    final Canvas canvas = new Canvas(output);
	 
	    final int color = Color.RED;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	 
	    paint.setAntiAlias(true);
	    // Clearing the canvas to fully transparent makes the area outside the oval stay
	    // see-through after the SRC_IN draw.
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    canvas.drawOval(rectF, paint);
	 
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    bitmap.recycle();
	    return output;
	}


	   private class MyHandler extends Handler {

	        private String json;

	        @Override
	        public void handleMessage(Message msg) {
	        }
	    }

	/**Cliccando il bottone "Lista utenti" si apre la lista degli utenti
	 * @param v
	 */
	
	public void userList (View v){
		Intent i = new Intent(this, UserListActivity.class);
		i.putExtra("user", user);

		// The theme choice shown on this screen is written back to the preferences before the list
		// screen opens.
		editor=sharedPref.edit();
	    editor.putBoolean("digitVersion",digitVersion);
	    editor.commit();
	    startActivity(i);
	    // A custom enter and exit transition replaces the default animation for this change of
	    // screen.
	    overridePendingTransition(R.transition.info_anim, R.transition.info_anim2);
	}
	
	public void switchVersion (View v){
		
		// A visible gif means the digits theme is on, so switch to colours. The restarted activity
		// reads the pref in its own onCreate, after this synchronous commit has run.
		if(gif.getVisibility()==View.VISIBLE){
	        startActivity(new Intent(this, this.getClass()));
	        overridePendingTransition(R.transition.rotate_out, R.transition.rotate_in);
	        finish();
			digitVersion=false;


			editor=sharedPref.edit();
		    editor.putBoolean("digitVersion",digitVersion);
		    editor.commit();	
		} else{

            // When the gif is hidden, the colours theme is showing, so the restart brings back the
            // digits theme.
            startActivity(new Intent(this, this.getClass()));
            overridePendingTransition(R.transition.rotate_out, R.transition.rotate_in);
            finish();
			digitVersion=true;
		
		
			editor=sharedPref.edit();
			editor.putBoolean("digitVersion",digitVersion);
			editor.commit();	
		}
	}
	
	/**
	 * Se c'e' connessione apre il dialog per scegliere il numero di tentativi
	 * e iniziare una partita casuale.
	 * @param v
	 */

	public void randomMatch (View v){

		// Without a connected mobile or wifi network, only a toast appears and no dialog opens.
		if(isNetworkOnline()){
		   params = new ArrayList<NameValuePair>();

		    // Each tap hands the dialog a new, empty parameter list, and this activity is passed
		    // as both of the first two arguments.
		    NumeroSceltoDialog d = new NumeroSceltoDialog(this, this, params);
		    d.show();
	    }else{
		    Toast.makeText(this, R.string.noConnection, Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * su onclick apre un'activity con le info
	 * @param v
	 */
	public void info (View v) {
		Intent i = new Intent (this, InfoActivity.class);
		startActivity(i);
	}

	/**
	 * Checks only the network types TYPE_MOBILE and TYPE_WIFI. Any exception yields false.
	 */
	public boolean isNetworkOnline() {
	     boolean status=false;
	     try{
	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Mobile is checked first. Wifi is checked only when mobile is missing or not
	        // CONNECTED, so a state such as CONNECTING counts as offline.
	        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
	            status= true;
	        }else {
	            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	            if(netInfo!=null && netInfo.getState()== NetworkInfo.State.CONNECTED)
	                status= true;
	        }
	     }catch(Exception e){
	        e.printStackTrace();
	     }
		return status;

	  }
}
