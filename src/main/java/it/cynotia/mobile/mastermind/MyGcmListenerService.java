/*
 * Receives cloud messages as a broadcast receiver and turns each one into a screen change or a
 * notification. A message is handled only when it is a regular message and carries a "title". The
 * challenger and challenged names are then saved to the shared preferences before anything else.
 * The title decides the case: a finished or won match leads to the result screen, and an abandoned
 * match leads to a result screen with zero counts. A started match broadcasts "CHIUDI" and opens
 * the game. attivitaDavanti tells whether this app is in front, which decides between opening a
 * screen directly and posting a notification.
 */
package it.cynotia.mobile.mastermind;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

public class MyGcmListenerService extends BroadcastReceiver {

	/**
	 * Every notification uses this id, so a new one replaces the one already shown instead of
	 * adding another.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
    private SharedPreferences shared;
    private ActivityManager am;
	
	@Override
    public void onReceive(Context context, Intent intent) {
		
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        // Assigned on every receive because sendNotification reads this field, so it must be set
        // before that call.
        mNotificationManager = (NotificationManager)
         		context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle extras = intent.getExtras();
        
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        // attivitaDavanti reads am, so it has to be set before any branch below calls that method.
        am=((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        // Messages of another type, or without a title, are dropped here with no side effects.
        if (!extras.isEmpty() && extras.getString("title")!=null
                && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
	        	/*** messaggio ricevuto ***/
	        	
	        	shared = context.getSharedPreferences("shared", Context.MODE_PRIVATE); 
				SharedPreferences.Editor editor=shared.edit();
				// These names are stored for every handled message, before the title is looked at,
				// so the saved pair always belongs to the latest handled message.
				editor.putString("sfidante", extras.getString("usernameSfidante"));
				editor.putString("sfidato", extras.getString("usernameSfidato"));
				editor.commit();
	        	
	        	// The toast is shown for every handled message, whether or not the app is in
	        	// front.
	        	Toast.makeText(context, extras.getString("title"), Toast.LENGTH_LONG).show();
	        	Log.e("gcm", extras.getString("title"));
	        	if(extras.getString("title")!=null){
		        	// Titles are tested in this order: exactly "fine partita" or containing "Hai
		        	// vinto", then containing "abbandonata", then containing "iniziata". A title
		        	// that matches none of these only produces the toast and the log line.
		        	if(extras.getString("title").equals("fine partita") || extras.getString("title").contains("Hai vinto") ){

	        		// The attempt counts from the message are passed on as strings and end up as
	        		// extras on the result screen's intent.
	        		sendNotification(context, extras.getString("message"), extras.getString("title"), extras.getString("mieiTentativi"), extras.getString("suoiTentativi"));
	        	}else
	        	if(extras.getString("title").contains("abbandonata")){
	        		
	        		Intent intentoz= new Intent(context, ResultActivity.class);
	        		
	        		// An abandoned match is shown like a finished one, with both attempt counts
	        		// set to "0".
	        		intentoz.putExtra("from", "fine");
	        		intentoz.putExtra("mieiTentativi", "0");
	        		intentoz.putExtra("suoiTentativi", "0");

	                // If the front activity is from this package, the app is in front and the result
	                // opens directly; otherwise a notification is posted.
	                String packageName = attivitaDavanti().getPackageName();

                    // attivitaDavanti returns an empty package name when the app is not in front,
                    // so that case always falls to the notification branch.
                    if(packageName.equals("it.cynotia.mobile.mastermind")){
                        // NEW_TASK is required to start an activity from a receiver's context.
                        // CLEAR_TASK drops the screens beneath it, so the result screen becomes
                        // the root of the task.
                        intentoz.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intentoz);
                    }
                    else {

                        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent that
                        // already exists, so tapping the notification delivers this intent's
                        // values.
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intentoz, PendingIntent.FLAG_UPDATE_CURRENT);


                        Notification notif = new Notification(R.drawable.provalogo2,
                                context.getString(R.string.abbandonato), System.currentTimeMillis());

                        notif.setLatestEventInfo(context, context.getString(R.string.abbandonato),
                                context.getString(R.string.abbandonatoText), contentIntent);

                        // The defaults flags add the default sound and vibration, and AUTO_CANCEL
                        // removes the notification once it is tapped.
                        notif.defaults |= Notification.DEFAULT_SOUND;
                        notif.defaults |= Notification.DEFAULT_VIBRATE;
                        notif.flags |= Notification.FLAG_AUTO_CANCEL;
                        mNotificationManager.notify(NOTIFICATION_ID, notif);

                    }
	        	} else if(extras.getString("title").contains("iniziata")){
	        		
                    /*** Chiude eventuali activity in ascolto in attesa della partita ***/
                    Intent broadcastIntent = new Intent("CHIUDI");
                    // The broadcast is sent before any game screen opens, so receivers registered
                    // for "CHIUDI" get it first.
                    context.sendBroadcast(broadcastIntent);

                    ComponentName davanti = attivitaDavanti();
                    String packageName = davanti.getPackageName();
                    String activityName = davanti.getClassName();
                    Log.i("nome act", activityName);
                    // If the front activity is already the game, nothing more happens. When the
                    // app is not in front the name is empty, so this test passes and the package
                    // check below picks the notification.
                    if(!activityName.contains("PlayActivity")){
                        if(packageName.equals("it.cynotia.mobile.mastermind")){
                            Intent i1 = new Intent (context, PlayActivity.class);
                            // Marks the opened game as a match against another player rather than
                            // against the computer.
                            i1.putExtra("computer", false);
                            i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i1.putExtra("from", "listener");
                            context.startActivity(i1);
                        }
                        else {
                            // The attempt counts are null because the started-match branch of
                            // sendNotification never reads them.
                            sendNotification(context, extras.getString("message"), extras.getString("title"), null, null);
                        }
                    }
	        	}
	        }
        }

    }
	
	// Put the message into a notification and post it.
    private void sendNotification(Context ctx, String msg, String title, String mieiTentativi, String suoiTentativi) {
    	// A title containing "iniziata" always posts a notification that opens PlayActivity. Any
    	// other title opens the result screen directly when the app is in front, or posts a
    	// notification otherwise.
    	if(title.contains("iniziata")){
    		Intent intento = new Intent(ctx, PlayActivity.class);
    		intento.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intento.putExtra("from", "listener");
    		// With flags 0, a matching PendingIntent that already exists is reused and keeps its
    		// earlier extras.
    		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
    		        intento, 0);
    	
    		
        	Notification notif = new Notification(R.drawable.provalogo2,
        			ctx.getString(R.string.iniziata), System.currentTimeMillis());

        	notif.setLatestEventInfo(ctx, title,
        			msg, contentIntent);
    		
        	notif.defaults |= Notification.DEFAULT_SOUND;
        	notif.defaults |= Notification.DEFAULT_VIBRATE;
        	notif.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(NOTIFICATION_ID, notif);
    	}else{

            final Intent intent = new Intent(ctx, ResultActivity.class);
            intent.putExtra("from", "fine");
            intent.putExtra("mieiTentativi", mieiTentativi);
            intent.putExtra("suoiTentativi", suoiTentativi);

            String packageName = attivitaDavanti().getPackageName();

            if(packageName.equals("it.cynotia.mobile.mastermind")){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ctx.startActivity(intent);
            }
            else {

                PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


                Notification notif = new Notification(R.drawable.provalogo2,
                        ctx.getString(R.string.finePartita), System.currentTimeMillis());

                notif.setLatestEventInfo(ctx, title,
                        msg, contentIntent);

                notif.defaults |= Notification.DEFAULT_SOUND;
                notif.defaults |= Notification.DEFAULT_VIBRATE;
                notif.flags |= Notification.FLAG_AUTO_CANCEL;
                mNotificationManager.notify(NOTIFICATION_ID, notif);

            }
    	}
    }

    /**
     * The top activity of this app's front task, or an empty name when no activity of this app is
     * in front. Since Android 5 getRunningTasks lists only the caller's own tasks, in front or
     * not, and none when it has no task, so the process importance tells whether it is in front.
     */
    private ComponentName attivitaDavanti() {
        ActivityManager.RunningAppProcessInfo processo = new ActivityManager.RunningAppProcessInfo();
        // Fills processo with this process's current importance, which the check below compares
        // with IMPORTANCE_FOREGROUND.
        ActivityManager.getMyMemoryState(processo);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // If the process is not in the foreground or no task is listed, an empty component is
        // returned, so every package comparison in the callers fails.
        if (processo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || tasks.isEmpty()) {
            return new ComponentName("", "");
        }
        // getRunningTasks(1) returns at most one task, the most recent, and its top activity is
        // what the callers inspect.
        return tasks.get(0).topActivity;
    }

}
