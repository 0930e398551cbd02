/*
 * Holds one customer feedback record in public fields filled by the setters, then adds, edits or
 * deletes it through named queries of the application's data service, binding values by
 * placeholder name. The named queries always receive the image as the text null. When
 * feedbackImage is set, add and edit follow up with updateFeedbackImage, which writes the bytes
 * into RtCstFeedback for the current feedbackId. Edit, delete and the image update all key on
 * feedbackId, so it must be set first, while add reads the route, visit and customer from the
 * session classes. Failures are logged and swallowed, so callers get no signal.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.LinkedHashMap;

public class FeedbackManager
{
	public XnappPreSalesMain app;
	public Context context;
	public int feedbackId;
	public int feedbackTypeId;
	public String feedbackTitle;
	
	public String remarks;
	public byte[] feedbackImage;
	
	public FeedbackManager(Context context) {
		this.context = context;
		this.app = (XnappPreSalesMain) context.getApplicationContext();
	}
	
	
	public void addFeedback()
	{
		LinkedHashMap<String, String> editBindings = new LinkedHashMap<String, String>();
		
		try
		{
			editBindings.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			editBindings.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
			editBindings.put("\\?CustomerID", String.valueOf(CustomerSession.getCustomerId()));
			editBindings.put("\\?FeedBackTypeID", String.valueOf(feedbackTypeId));
			// String.valueOf turns a null title or remarks into the text null here, whereas
			// editFeedback binds the raw field.
			editBindings.put("\\?FeedBackTitle", String.valueOf(feedbackTitle));
			editBindings.put("\\?Remarks", String.valueOf(remarks));
		    editBindings.put("\\?FeedBackImage", "null");
			app.dataService.executeNamedQuery("clsAddEditFeedback_AddFeedBack", editBindings);
			if(this.feedbackImage != null){
				FeedbackQueries feedback = new FeedbackQueries(context);
				// The insert returns no key, so the id of the new row is taken as the FeedBackID
				// of the last row this customer's feedback cursor returns. With a null or empty
				// cursor, feedbackId keeps its earlier value and the image goes to that row.
				Cursor resultSet = feedback.getFeedBackByCustID(CustomerSession.getCustomerId());
				if(resultSet != null){
					
					if(resultSet.moveToLast())
						feedbackId = Integer.valueOf(resultSet.getString(resultSet.getColumnIndex("FeedBackID")));
					resultSet.close();
				}
				updateFeedbackImage(feedbackImage);
			}
		}
		catch (Exception ex)
		{
			FileLogger.e("addFeedBack", ex, FeedbackManager.class.getSimpleName());
		}
		finally
		{
			editBindings.clear();
		}
	}


	public void deleteFeedback()
	{
		LinkedHashMap<String, String> deleteOrderBindings = new LinkedHashMap<String, String>();
		try
		{
			deleteOrderBindings.put("\\?FeedBackID", String.valueOf(feedbackId));
			app.dataService.executeNamedQuery("clsAddEditFeedback_DeleteFeedBack", deleteOrderBindings);
		}
		catch (Exception ex)
		{
			FileLogger.e("deleteFeedBack", ex, FeedbackManager.class.getSimpleName());
		}
		finally
		{
			deleteOrderBindings.clear();
		}
	}


	public void editFeedback()
	{
		LinkedHashMap<String, String> editFeedbackBindings = new LinkedHashMap<String, String>();
		try
		{
			editFeedbackBindings.put("\\?FeedBackTitle", this.feedbackTitle);
			editFeedbackBindings.put("\\?Remarks", this.remarks);
			editFeedbackBindings.put("\\?FeedBackTypeID", String.valueOf(this.feedbackTypeId));
			editFeedbackBindings.put("\\?FeedBackID", String.valueOf(this.feedbackId));
			editFeedbackBindings.put("\\?FeedBackImage", "null");
			app.dataService.executeNamedQuery("clsAddEditFeedback_EditFeedBack", editFeedbackBindings);
			if(this.feedbackImage != null)
				updateFeedbackImage(this.feedbackImage);
		}
		catch (Exception ex)
		{
			FileLogger.e("editFeedBack", ex, FeedbackManager.class.getSimpleName());
		}
		finally
		{
			editFeedbackBindings.clear();
		}
	}
	
	
	public void setFeedbackId(int feedbackId)
	{
		this.feedbackId = feedbackId;
	}
	
	
	public void setFeedbackTypeId(int feedbackTypeId)
	{
		this.feedbackTypeId = feedbackTypeId;
	}
	
	public void setFeedbackTitle(String feedbackTitle)
	{
		this.feedbackTitle = feedbackTitle;
	}
	
	
	public void setRemarks(String remarks)
	{
		this.remarks = remarks;
	}
	
	public void setFeedbackImage(byte[] feedbackImage)
	{
		this.feedbackImage = feedbackImage;
	}
	
	public void updateFeedbackImage(byte[] FeedbackImage) {
	    try {
	    	ContentValues values = new ContentValues();
	    	values.put("FeedbackImage",FeedbackImage);
	    	// The id is concatenated into the clause, so no selection arguments are passed;
	    	// feedbackId 42 gives FeedBackID =42.
	    	String where = "FeedBackID =" + this.feedbackId;
	    	app.dataService.update(values,"RtCstFeedback", where, null);
	    } catch (Exception ex) {
	        // Log the exception
	    	FileLogger.e("updateFeedbackImage", ex, FeedbackManager.class.getSimpleName());
	    }
	}
}
