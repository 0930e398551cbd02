/*
 * Message change event that keeps only its source; dispatch always calls messageChanged, whatever
 * change type was passed.
 */
package app.mail.event;

import javax.mail.Message;

public class MessageChangedEvent extends MailEvent {

    public MessageChangedEvent(Object source, 
			       int messageChangeType, Message msg) {
	super(source);
    }

    public void dispatch(Object listener) {
	((MessageChangedListener)listener).messageChanged(this);
    }

    
}
