/*
 * Feeds a wheel one image per resource id: the item count is the array's length, and item index
 * shows the image wheelItems[index].
 */
package it.cynotia.mobile.mastermind;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * Wheel items drawn from the theme's ten images: item i is the image wheelItems[i].
 */
public class CustomWheelAdapter extends AbstractWheelAdapter {
	private Context context;
	private int[] wheelItems;

	public CustomWheelAdapter(Context context, int[] wheelItems) {
		this.context = context;
		this.wheelItems = wheelItems;
	}

	@Override
	public int getItemsCount() {
		return wheelItems.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A new view is built on every call and convertView is never reused; index must lie inside
		// the array.
		ImageView img = new ImageView(context);
		img.setImageResource(wheelItems[index]);
		return img;
	}
}
