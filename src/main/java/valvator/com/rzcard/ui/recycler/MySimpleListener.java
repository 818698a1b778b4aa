/*
 * Callback for a click on a registered view inside a data item.
 */
package valvator.com.rzcard.ui.recycler;

import android.view.View;

public interface MySimpleListener<T, V extends MySimpleHolder> {
	public void onItemClick(int position, T entity, V holder, View view);
}
