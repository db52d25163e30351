/*
 * Shows the instructions screen, picking the digits or the colours layout from the digitVersion
 * preference. It sets a font from the assets on six instruction texts and makes the window
 * background transparent. It pins the info layout to the top-left corner of its parent. It then
 * gives that layout a layout animation, which fades each child in and slides it up into place, one
 * child after another.
 */
package it.cynotia.mobile.mastermind;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InfoActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    SharedPreferences sharedPref = getSharedPreferences("shared", Context.MODE_PRIVATE);
		// A missing key counts as the digits theme, the same default the main screen uses.
		boolean digitVersion=sharedPref.getBoolean("digitVersion", true);

	    Typeface typeFace=Typeface.createFromAsset(this.getAssets(), "fonts/plastiq.ttf");

	    if(digitVersion)
	        setContentView (R.layout.activity_info_digits);
	    else
	        setContentView (R.layout.activity_info_colors);

		final Display display = getWindowManager().getDefaultDisplay();
		
		// Recupero la dimensione dello schermo
		final Point size = new Point();
		display.getSize(size);
		int x = size.x;
		int y = size.y;

		// A transparent window background keeps the previous screen visible around the layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		TextView istr1 = (TextView) findViewById(R.id.istr1);
		istr1.setTypeface(typeFace);
		TextView istr2 = (TextView) findViewById(R.id.istr2);
		istr2.setTypeface(typeFace);
		TextView istr3 = (TextView) findViewById(R.id.istr3);
		istr3.setTypeface(typeFace);
		TextView istr4 = (TextView) findViewById(R.id.istr4);
		istr4.setTypeface(typeFace);
		TextView istr5 = (TextView) findViewById(R.id.istr5);
		istr5.setTypeface(typeFace);
		TextView istr6 = (TextView) findViewById(R.id.istr6);
		istr6.setTypeface(typeFace);
		ImageView view = (ImageView) findViewById(R.id.gifInfo);

		
		RelativeLayout infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
		FrameLayout.LayoutParams params;
		// The cast requires infoLayout's parent to be a FrameLayout; under any other parent type
		// it throws ClassCastException.
		params = (FrameLayout.LayoutParams) infoLayout.getLayoutParams();
		params.topMargin = 0;
		params.leftMargin = 0;
		infoLayout.setLayoutParams(params);
		
	    // Passing true makes both animations in the set share the set's interpolator.
	    AnimationSet set = new AnimationSet(true);

	    Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(100);
	    set.addAnimation(animation);

	    // On the Y axis the view moves from 1.0 to 0.0 of its own height. Each child therefore
	    // starts one full height below its spot and rises over 500 ms, while the alpha fade is
	    // already done after the first 100 ms.
	    animation = new TranslateAnimation(
	        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
	        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
	    );
	    animation.setDuration(500);
	    // fillAfter keeps each child at the end position once the slide stops.
	    animation.setFillAfter(true);
	    set.addAnimation(animation);

	    // A delay of 0.25 starts each child a quarter of the animation's duration after the
	    // previous one. With the 500 ms slide as the longest part, that is 125 ms between
	    // children.
	    LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
	    infoLayout.setLayoutAnimation (controller);

	}

}
