/*
 * Store notification event that keeps only the Store as its source; dispatch always calls
 * notification.
 */
package app.mail.event;

import javax.mail.Store;

public class StoreEvent extends MailEvent {

    public StoreEvent(Store store,
			    int notificationType, String message){
	super(store);
    }

    public void dispatch(Object listener) {
	((StoreListener)listener).notification(this);
    }

    
}
