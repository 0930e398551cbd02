/*
 * Base for the mail events: EventObject keeps the source, and each subclass's dispatch picks the
 * listener method to call.
 */
package app.mail.event;

import java.util.EventObject;

public abstract class MailEvent extends EventObject {

   public MailEvent(Object source) {
	super(source);
    }

   public abstract void dispatch(Object listener);

    private static final long serialVersionUID = 1846275636325456631L;
    
}
