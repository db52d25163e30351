package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the wheel library's adapter type (the library can't be had here): the items a
 * WheelView shows.
 */
public abstract class AbstractWheelAdapter {

	public abstract int getItemsCount();

	public abstract View getItem(int index, View convertView, ViewGroup parent);
}
