/*
 * Delivery outcome event carrying two Folder references and a type code. dispatch calls
 * messageDelivered for 1, messageNotDelivered for 2 and messagePartiallyDelivered for 3, and calls
 * nothing otherwise.
 */
package app.mail.event;

import javax.mail.Folder;

public class TransportEvent extends MailEvent {

    public TransportEvent(Object source, Folder msg, int type) {
	// Uses the one folder as both validSent and validUnsent.
	this(source, msg, msg, type);
    }

    public TransportEvent(Object source, Folder validSent,
			  Folder validUnsent, int type) {
	super(source);
	this.validSent = validSent;
	this.validUnsent = validUnsent;
	this.type = type;
    }

    public void dispatch(Object listener) {
	if (type == 1) {
	    ((TransportListener)listener).messageDelivered(this);
	} else if (type == 2) {
	    ((TransportListener)listener).messageNotDelivered(this);
	} else if (type == 3)	{
	    ((TransportListener)listener).messagePartiallyDelivered(this);
	}
    }

    /**
     * Transient, so these folders are not serialized with the event.
     */
    public transient Folder validSent;
    public transient Folder validUnsent;

    public int type;
    
}
