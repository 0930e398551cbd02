package app.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates one layout resource for both item views and drop-down views; subclasses bind the cursor
 * data.
 */
public abstract class ResourceCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter
{
	public int layoutId;
	public int dropDownLayoutId;
	public LayoutInflater inflater;

	/**
	 * @param context
	 *            The context used to obtain the layout inflater
	 * @param layout
	 *            resource identifier of a layout file that defines the views
	 *            for this list item. It is used for both the item views and
	 *            the drop down views.
	 * @param c
	 *            The database cursor.
	 * @param autoQuery
	 *            Passed on to the base adapter.
	 */
	@Deprecated
	public ResourceCursorAdapter(Context context, int layout, Cursor c,
            boolean autoQuery) 
	{
		super(context, c, autoQuery);
		
		layoutId = layout;
		// Drop-down views start with the item layout; change dropDownLayoutId after construction
		// to use another one.
		dropDownLayoutId = layout;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Inflates the item layout.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) 
	{
		// With attachToRoot false, parent only supplies layout params, and the inflated view is
		// returned without being added.
		return inflater.inflate(layoutId, parent,false);
	}

	@Override
	public View newDropDownView(Context context, Cursor cursor,ViewGroup parent) 
	{
		return inflater.inflate(dropDownLayoutId, parent,false);
	}
}
