package app.mail.event;

import javax.mail.e0_2;

public class StoreEvent extends MailEvent {

    /**
     * Only the store is kept as source; the type and message text are not stored.
     */
    public StoreEvent(e0_2 store,
			    int notificationType, String message){
	super(store);
    }

    public void dispatch(Object listener) {
	((StoreListener)listener).notification(this);
    }

    
}
