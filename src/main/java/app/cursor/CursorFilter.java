package app.cursor;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filter that hands querying and string conversion to a FilterClient. The cursor built in
 * performFiltering reaches publishResults through FilterResults.values.
 */
public class CursorFilter extends Filter
{
	public FilterClient mClient;

	/**
	 * The client interface that must be implemented to query a database and
	 * convert a database cursor to a string.
	 */
	public interface FilterClient 
	{
		/**
		 * Runs an existing query with a new constraint.
		 * 
		 * @param constraint
		 *            The search text used to filter the query
		 * 
		 * @return The new cursor, or null
		 */
		Cursor runQuery(CharSequence constraint);

		/**
		 * Retrieves the existing cursor from the client.
		 * 
		 * @return The current cursor owned by the client
		 */
		Cursor getCursor();

		/**
		 * Called by the filter to set a new cursor into the client.
		 * 
		 * @param cursor
		 *            The new cursor to be set.
		 */
		void changeCursor(Cursor cursor);

		/**
		 * Converts the cursor into a CharSequence.
		 * 
		 * @param cursor
		 *            the cursor to convert to a CharSequence
		 * 
		 * @return a CharSequence representing the value
		 */
		CharSequence convertToString(Cursor cursor);
	}

	public CursorFilter(FilterClient client) 
	{
		mClient = client;
	}

	/**
	 * Converts a result cursor to a string through the client.
	 * 
	 * @param resultValue
	 *            the value returned from {@link #performFiltering}
	 * 
	 * @return a CharSequence representing the value
	 */
	@Override
	public CharSequence convertResultToString(Object resultValue) 
	{
		// resultValue must be a Cursor; any other type makes this cast throw ClassCastException.
		return mClient.convertToString((Cursor) resultValue);
	}

	/**
	 * Runs the client's query with the specified constraint and wraps the
	 * resulting cursor, if any, in the filter results.
	 */
	@Override
	public FilterResults performFiltering(CharSequence constraint) 
	{
		// android.widget.Filter calls performFiltering on a worker thread and publishResults on
		// the UI thread, so the client query runs off the UI thread.
		Cursor cursor = mClient.runQuery(constraint);
		FilterResults results = new FilterResults();
		if (cursor != null) 
		{
			results.count = cursor.getCount();
			results.values = cursor;
		} 
		else 
		{
			// When the client returns no cursor, the count is zero and publishResults keeps the
			// current cursor.
			results.count = 0;
			results.values = null;
		}
		return results;
	}

	/**
	 * Hands the new cursor to the client when it differs from the current one.
	 */
	@Override
	public void publishResults(CharSequence constraint, FilterResults results) 
	{
		Cursor oldCursor = mClient.getCursor();

		// This skips the case where no cursor came back. It also skips the same instance the
		// client already holds, so changeCursor is never given the cursor it already has.
		if (results.values != null && results.values != oldCursor) 
		{
			mClient.changeCursor((Cursor) results.values);
		}
	}
}
