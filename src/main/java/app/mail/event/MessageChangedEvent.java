package app.mail.event;

import javax.mail.n_2;

public class MessageChangedEvent extends MailEvent {

    /**
     * Only the source is kept; the change type and message are not stored.
     */
    public MessageChangedEvent(Object source, 
			       int messageChangeType, n_2 msg) {
	super(source);
    }

    public void dispatch(Object listener) {
	((MessageChangedListener)listener).messageChanged(this);
    }

    
}
