// Stand-in for the horizontal list view library: the framework's Gallery already lays an adapter
// out in a row and reports a tap on a cell to its OnItemClickListener.
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
