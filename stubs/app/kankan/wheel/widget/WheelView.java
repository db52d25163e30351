package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * Stand-in for the wheel library's WheelView (the library can't be had here). It shows
 * visibleItems items of its adapter around the current one, the current one in the middle. A tap
 * above the middle goes to the previous item, below it to the next, wrapping round when cyclic.
 */
public class WheelView extends LinearLayout {

	private AbstractWheelAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		mostra();
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		this.adapter = adapter;
		mostra();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		mostra();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && adapter != null) {
			int quanti = adapter.getItemsCount();
			int prossimo = currentItem + (int) Math.signum(event.getY() - getHeight() / 2f);
			if (cyclic) {
				prossimo = (prossimo + quanti) % quanti;
			}
			if (prossimo >= 0 && prossimo < quanti) {
				currentItem = prossimo;
				mostra();
			}
		}
		return true;
	}

	private void mostra() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int quanti = adapter.getItemsCount();
		int primo = currentItem - visibleItems / 2;
		for (int i = primo; i < primo + visibleItems; i++) {
			int indice = cyclic ? (i % quanti + quanti) % quanti : i;
			if (indice >= 0 && indice < quanti) {
				View item = adapter.getItem(indice, null, this);
				item.setAlpha(i == currentItem ? 1f : 0.4f);
				addView(item);
			}
		}
	}
}
