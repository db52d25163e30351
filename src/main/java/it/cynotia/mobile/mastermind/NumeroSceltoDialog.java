/*
 * Lets the player choose a four-position secret sequence on four cyclic wheels and then starts
 * looking for an opponent. Each wheel shows either digit or colour images, depending on the
 * "digitVersion" preference. Pressing the button turns the four wheel indices into a string and
 * appends it to the caller's params. It then starts a ServerConnection, shows a progress dialog
 * and registers a receiver for the "CHIUDI" action. A 15-second timer, created in onCreate, falls
 * back to a game against the computer unless back is pressed first, which cancels it.
 */
package it.cynotia.mobile.mastermind;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kankan.wheel.widget.WheelView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NumeroSceltoDialog extends Dialog {
	
	private WheelView firstWheel;
	private WheelView secondWheel;
	private WheelView thirdWheel;
	private WheelView fourthWheel;
	/**
	 * Stored by reference, so the value appended on button press is added to the caller's own
	 * list.
	 */
	private ArrayList<NameValuePair> params;
	private int[] wheelItems;
	private boolean digitVersion;
	private ServerConnection serverConnection;
	private Context context;
	private Activity act;
	public Timer timer;
	public ProgressDialog progress;
	private MyReceiver receiver;
	private IntentFilter filter;
	/**
	 * Both image tables have ten entries, so a wheel's current index is always a single digit from
	 * 0 to 9.
	 */
	static final int[] immagini = {R.drawable.blu,R.drawable.viola,R.drawable.verde,R.drawable.giallo,R.drawable.marrone,R.drawable.rosso,R.drawable.grigio,R.drawable.celeste,R.drawable.fucsia,R.drawable.arancione};
	static final int[] numeri ={R.drawable.glass_numbers_0,R.drawable.glass_numbers_1,R.drawable.glass_numbers_2,R.drawable.glass_numbers_3,R.drawable.glass_numbers_4,R.drawable.glass_numbers_5,R.drawable.glass_numbers_6,R.drawable.glass_numbers_7,R.drawable.glass_numbers_8,R.drawable.glass_numbers_9};	
	private SharedPreferences shared;
	/**
	 * Becomes true only when the timer task starts the game against the computer.
	 */
	public boolean computer = false;
	
	public NumeroSceltoDialog(Context context,Activity act,ArrayList<NameValuePair> params) {
		super(context);
		this.context = context;
		this.act = act;
		this.params = params;
		shared = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout);
		setTitle(R.string.sequenza);
		// Back is still handled by onBackPressed below, which cancels the pending timer before
		// closing.
		setCancelable(false);
		filter = new IntentFilter("CHIUDI");
		receiver = new MyReceiver(NumeroSceltoDialog.this);
		// With no stored preference the wheels show digits.
		digitVersion = shared.getBoolean("digitVersion", true);
		if(digitVersion){
			wheelItems = numeri;
		}else{
			wheelItems = immagini;
		}
		shared = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
		firstWheel = (WheelView)findViewById(R.id.first);
		firstWheel.setVisibleItems(3);
		firstWheel.setViewAdapter(new CustomWheelAdapter(context,wheelItems));
		// Cyclic wheels wrap from the last image back to the first.
		firstWheel.setCyclic(true);
		secondWheel = (WheelView)findViewById(R.id.second);
		secondWheel.setVisibleItems(3);
		secondWheel.setViewAdapter(new CustomWheelAdapter(context,wheelItems));
		secondWheel.setCyclic(true);
		thirdWheel = (WheelView)findViewById(R.id.third);
		thirdWheel.setVisibleItems(3);
		thirdWheel.setViewAdapter(new CustomWheelAdapter(context,wheelItems));
		thirdWheel.setCyclic(true);
		fourthWheel = (WheelView)findViewById(R.id.fourth);
		fourthWheel.setVisibleItems(3);
		fourthWheel.setViewAdapter(new CustomWheelAdapter(context,wheelItems));
		fourthWheel.setCyclic(true);
		Button button = (Button) findViewById(R.id.dialogBtn);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The leading empty string makes each index be appended as text instead of added
				// as a number: wheels at 3, 0, 7, 1 give "3071", not 11.
				String result = ""+firstWheel.getCurrentItem()+secondWheel.getCurrentItem()+thirdWheel.getCurrentItem()+fourthWheel.getCurrentItem();
				// The parameter key depends only on the simple class name of the host activity.
				if(act.getClass().getSimpleName().contains("UserListActivity") || act.getClass().getSimpleName().contains("ResultActivity") || act.getClass().getSimpleName().contains("MainActivity") || act.getClass().getSimpleName().contains("ResultActivity")){
					params.add(new BasicNameValuePair("numero",result));
				}else{
					params.add(new BasicNameValuePair("numeroscelto",result));	
				}
				MyHandler handler = new MyHandler();
				// Only for these activities is a new connection built here; in other cases the
				// serverConnection field is started as it stands.
				if(act.getClass().getSimpleName().contains("UserListActivity") || act.getClass().getSimpleName().contains("ResultActivity") || act.getClass().getSimpleName().contains("MainActivity")){
					Log.e("params", params.toString());
					serverConnection = new ServerConnection(handler, act,ServerConnection.Link.RANDOM,params,null);	
				}
				serverConnection.start();
				progress = ProgressDialog.show(context, context.getString(R.string.ricerca),
						context.getString(R.string.ricercaUser), true);
				// If no opponent is found in time, start a game against the computer
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// Runs on the Timer's background thread, not the UI thread.
						computer = true;
						
						dismiss();
						progress.dismiss();
						unregister();
						Intent gameIntent = new Intent(context,PlayActivity.class);
						gameIntent.putExtra("computer", true);
						// The game against the computer needs the player's own sequence.
						gameIntent.putExtra("numero", result);
						// CLEAR_TASK takes effect only together with NEW_TASK, and together they
						// replace the current task with the new game.
						gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						gameIntent.putExtra("from", "listener");
						context.startActivity(gameIntent);
						// A cancelled Timer cannot schedule again, so this dialog cannot restart
						// the search.
						timer.cancel();
					}
				}, 15000);
				// The "CHIUDI" receiver is registered only after a click, so unregister must not
				// be called before one.
				getContext().registerReceiver(receiver, filter);
			}
		});
		// Created after the listener is set, but before any click can reach timer.schedule.
		timer = new Timer();
	}
	
	public void unregister(){
		getContext().unregisterReceiver(receiver);	
	}
	
	@Override
	public void onBackPressed(){
		// Stops the pending fallback so no computer game starts after the dialog is left.
		timer.cancel();
		dismiss();
	}
	
	/**
	 * Passed to the ServerConnection so it can post messages, which handleMessage does not act on.
	 */
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			
			
		}
		
	}
}
