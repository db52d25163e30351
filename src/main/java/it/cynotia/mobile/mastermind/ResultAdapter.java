package it.cynotia.mobile.mastermind;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Builds one guess row: four digit images taken from items, then up to four black or white markers
 * from the result string.
 */
public class ResultAdapter extends ArrayAdapter<Result> {
	Context context;
	int layoutResourceId; // layout del nostro custom view
	private ImageView firstImage, secondImage, thirdImage, fourthImage;
	private ImageView firstResultImage, secondResultImage, thirdResultImage,
			fourthResultImage;
	private int[] items; // immag numeri spalmati
	private Boolean flag; //flag per animazione listview che scende
	private Activity act; 
	private int count;
	List<Result> results;

	public ResultAdapter(Context context, int resource, List<Result> objects,
			int[] items, Activity act) {
		super(context, resource, objects);
		this.layoutResourceId = resource;
		this.context = context;
		this.items = items;
		this.act = act;
		results = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { // stampa
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		final View row = inflater.inflate(layoutResourceId, parent, false);
		String number = results.get(position).getNum(); // prendo il numero
																// corrispondente
																// alla riga di
																// tabella

		// sistemo le imageView con l'immagine corretta
		this.firstImage = (ImageView) row.findViewById(R.id.firstNum);
		// Each of the first four characters must be a digit that indexes items. A number shorter
		// than four characters, or a digit past the end of items, throws.
		this.firstImage.setBackgroundResource(this.items[Integer
				.parseInt(Character.toString(number.charAt(0)))]);
		this.secondImage = (ImageView) row.findViewById(R.id.secondNum);
		this.secondImage.setBackgroundResource(this.items[Integer
				.parseInt(Character.toString(number.charAt(1)))]);
		this.thirdImage = (ImageView) row.findViewById(R.id.thirdNum);
		this.thirdImage.setBackgroundResource(this.items[Integer
				.parseInt(Character.toString(number.charAt(2)))]);
		this.fourthImage = (ImageView) row.findViewById(R.id.fourthNum);
		this.fourthImage.setBackgroundResource(this.items[Integer
				.parseInt(Character.toString(number.charAt(3)))]);
		
		// mostro il risultato ( pallini neri e bianchi)
		String result = results.get(position).getRis();
		ArrayList<ImageView> resultImage = new ArrayList<ImageView>(); //array di riferimenti ai Result View da scorrere nel for Successivo

		// These fields are reassigned on every call, so they only ever point at the last row
		// built.
		firstResultImage = (ImageView) row.findViewById(R.id.firstResult);
		secondResultImage = (ImageView) row.findViewById(R.id.secondResult);
		thirdResultImage = (ImageView) row.findViewById(R.id.thirdResult);
		fourthResultImage = (ImageView) row.findViewById(R.id.fourthResult);

		resultImage.add(firstResultImage);
		resultImage.add(secondResultImage);
		resultImage.add(thirdResultImage);
		resultImage.add(fourthResultImage);

		// "O" gives a black marker and "X" a white one; any other character leaves the slot empty.
		// A result longer than four characters throws.
		for (int i = 0; i < result.length(); i++) {
			if (Character.toString(result.charAt(i)).equals("O")) {
				resultImage.get(i).setBackgroundResource(R.drawable.nero);
			} else if (Character.toString(result.charAt(i)).equals("X")) {
				resultImage.get(i).setBackgroundResource(R.drawable.bianco);
			}
		}

		// flag is set below, so this runs once per adapter, for the last row on the first layout
		// only.
		if (position == getCount()-1 && flag==null) { // Applico Animazione solo a caricamento
												// iniziale, quando scorro la lista non funziona
			row.setScaleX(1.3f);
			row.setScaleY(1.3f);
			count=0;
			// Timer ticks run off the main thread, so view changes are posted with runOnUiThread.
			final Timer t = new Timer();
			TimerTask task = new TimerTask() {
				
				@Override
			
				public void run() {
					act.runOnUiThread(new Runnable(){
						@Override
						
						public void run() {
									// Eleven ticks shrink the scale from 1.3 by 0.03 each: count
									// 10 gives 1.3 - 0.30 = 1.0, and after that the timer stops.
									if(count<=10)
									{
									row.setScaleX(1.3f-(count*0.03f));
									row.setScaleY(1.3f-(count*0.03f));
									count++;
									}
									else
									{
										t.cancel();
									}
					}});
						}
					};
				
			
			// Starts after 1 s, the length of the slide, then ticks every 10 ms.
			t.scheduleAtFixedRate(task, 1000, 10);
			flag = true; // posso controllare se ho già fatto animaz (quando
						 // scorro la lista l'animaz non deve partire)
			
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	    Display display = wm.getDefaultDisplay();
    	    Point size = new Point();
    	    display.getSize(size);
    	    Log.e("height", Integer.toString(size.y));
			
			TranslateAnimation anim;
			
			// At 75 px per row, rows within the screen height slide up from further below. On a
			// 1920 px screen positions below 25 qualify, and row 10 starts 1920 - 750 = 1170 px
			// lower.
			if(position < size.y/75) 
			{
				 anim = new TranslateAnimation(0, 0, size.y-(position*75), 0); //crea un effetto per cui visto
				}																// di sotto vado avanti che poi si avvicina sempre
																				// da 75px per evitare di far andare le animaz ai campi piu di sotto non visibili
			else
			{
				anim = new TranslateAnimation(0, 0, 100, 0); //manda su 100px fisso, e lascia il camp dove termina
			}
				anim.setFillAfter(true);
			anim.setDuration(1000); //dura 1 sec
			
			row.startAnimation(anim);
			}
			return row;
	}
}
