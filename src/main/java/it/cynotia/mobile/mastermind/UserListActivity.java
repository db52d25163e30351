/*
 * Shows the online opponents and opens a challenge dialog when one is tapped. onCreate reads the
 * theme flag from the "shared" preferences and sets the animated or wooden background. It then
 * starts a ServerConnection to FREE_USER_LIST with action=freeUserList. MyHandler, created on the
 * UI thread, parses the JSON reply there, builds the opponent list and installs CustomAdapter and
 * the click listener. Row frame animations are collected while rows are built and started together
 * at the last row. A tap passes challenger and opponent to NumeroSceltoDialog after setting
 * numeroCaricato.
 */
package it.cynotia.mobile.mastermind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListActivity extends Activity {
	private Intent intent;
	private String user, sfidante, json;
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Filled by every getView call; the whole collection is started when the row for the last
	 * position is built.
	 */
	private ArrayList<AnimationDrawable> anims = new ArrayList<AnimationDrawable>();
	private ListView lv;
	private RelativeLayout layout;
	ArrayList<NameValuePair> params;
	private SharedPreferences shared;
	protected boolean digitVersion;
	private ImageView gif;
	private MyHandler handler;
	private TextView tv;
	private Typeface typeFace;
	ArrayList<String> url;
	TextView textView;
	String song=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista);
		intent = getIntent();
		user = intent.getStringExtra("user");
		typeFace = Typeface.createFromAsset(getAssets(),"fonts/plastiq.ttf");
		tv = (TextView) findViewById(R.id.textView);
		tv.setTypeface(typeFace);
		shared = getSharedPreferences("shared", Context.MODE_PRIVATE);
		// Defaults to true, so with no stored choice the digital theme and its GIF background are
		// used.
		digitVersion = shared.getBoolean("digitVersion", true);
		gif = (ImageView) findViewById(R.id.gifView2);
		layout = (RelativeLayout) findViewById(R.id.userListLayout);
		lv = (ListView) findViewById(R.id.listView);
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "freeUserList"));

		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.25f);

		if (digitVersion == true) {
			// Ion loads the animated GIF from this app's own resource URI into the image view.
			Ion.with(gif).load(
					"android.resource://" + getPackageName() + "/"
							+ R.drawable.free_user_list_digit_sfondo_gif);
		}

		else {
			layout.setBackgroundResource(R.drawable.legnold);
		}

		handler = new MyHandler();
		// The handler was created here on the UI thread, so the reply is handled there and can
		// touch views directly.
		ServerConnection connection = new ServerConnection(handler,
				this, ServerConnection.Link.FREE_USER_LIST, params,null);
		connection.start();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back starts MainActivity with custom transitions instead of just popping this screen,
		// then finishes this one.
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		overridePendingTransition(R.transition.info_anim3, R.transition.info_anim4);
		finish();
	}
	
	
	@Override
	protected void onResume(){
	    super.onResume();
	    

	}
	
	//gestisce le celle da inserire dentro la listview
	class CustomAdapter extends ArrayAdapter<String> {
		public Activity context;
		public ArrayList<String> array;

		public CustomAdapter(Activity context, int resource,
				ArrayList<String> objects) {
			super(context, resource, objects);
			this.array = objects;
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are reused through convertView, so the theme background and text colour are set
			// again on every call.
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(R.layout.item_row, null);
			}
			TextView text = (TextView) row.findViewById(R.id.item_utente);
			ImageView img = (ImageView) row.findViewById(R.id.item_list);
			

			if (digitVersion == true) {
				img.setBackgroundResource(R.drawable.animaz);
				text.setTextColor(Color.parseColor("#ffffff"));
			}

			else {
				img.setBackgroundResource(R.drawable.animaz_legno);
				text.setTextColor(Color.parseColor("#000000"));
			}

			AnimationDrawable animation;
				// The cast requires animaz and animaz_legno to be frame-animation drawables; any
				// other drawable throws ClassCastException.
				animation = (AnimationDrawable) img.getBackground();
				anims.add(animation); // le animaz partono tutte insieme a fine caricamento
			text.setTypeface(typeFace); // setta font
			text.setText(array.get(position));
			
			// Starting every frame animation only when the last position is built keeps them in
			// step; with five opponents, position 4 starts them all.
			if(position == array.size()-1) //quando ho caricato tutte le righe....
			{
				for(AnimationDrawable d : anims) { //...ciclo tutte le animaz create per far partire il giochino!!
					d.start();
				}
			}
			return row;
		}
	}

	// riceve la lista degli avversari in input
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.containsKey("message")) {
				json = bundle.getString("message");
				if (json != null) {
					JSONObject obj;
					try {
						obj = new JSONObject(json);
						// Expects the "Giocatori online" array to hold the current user at index 0
						// under "user" and the opponents under "username".
						JSONArray jsonArray = obj.getJSONArray("Giocatori online");
						Log.e("userlist", obj.toString());
						// A new list is built per reply, so a JSONException raised after this
						// point leaves it empty or partly filled.
						list = new ArrayList<String>();
						sfidante = jsonArray.getJSONObject(0).getString("user"); //in posizione 0 ci sono io

							// Starting at 1 skips the own entry, and any later entry with the same
							// name is dropped too: [me, anna, me, bob] gives [anna, bob].
							for (int i = 1; i < (jsonArray.length()); i++) { //aggiungo alla lista gli altri utenti, escluso me stesso
								if(!(jsonArray.getJSONObject(i).getString("username").equals(sfidante)))
									{
									list.add(jsonArray.getJSONObject(i).getString("username"));
									}
							}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// If the message holds no parseable list, list keeps its previous value, which is
				// empty before the first success.
				lv.setAdapter(new CustomAdapter(UserListActivity.this,
						R.layout.item_row, list));
				// The listener is set again on every reply; pos indexes list, which is the same
				// object the current adapter shows.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
					// listener per richie
					// sfida se clicco su
					// un utente della lista
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos,
							long id) {
						params = new ArrayList<NameValuePair>();
						// sfidante comes from the last successfully parsed reply.
						params.add(new BasicNameValuePair("usernameSfidante", sfidante));
						params.add(new BasicNameValuePair("usernameSfidato", list.get(pos)));
						SharedPreferences.Editor editor = shared.edit();
						// The flag is committed before the dialog is shown, so it is already
						// stored while the dialog is open.
						editor.putBoolean("numeroCaricato", true);
						editor.commit();
						NumeroSceltoDialog d = new NumeroSceltoDialog(UserListActivity.this, UserListActivity.this, params);
						d.show();
					}
				});

			}
		}
	}
}
