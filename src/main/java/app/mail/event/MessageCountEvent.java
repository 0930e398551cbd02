/*
 * Event for messages added to or removed from a Folder, carrying a type code, a removed flag and
 * the affected message array. dispatch calls messagesAdded only for ADDED; every other code,
 * REMOVED or not, calls messagesRemoved.
 */
package app.mail.event;

import javax.mail.Folder;
import javax.mail.Message;

public class MessageCountEvent extends MailEvent {

   public MessageCountEvent(Folder folder, int type,
				   boolean removed, Message[] msgs) {
	super(folder);

	this.type = type;
	this.removed = removed;
	this.msgs = msgs;
    }

    public void dispatch(Object listener) {
       if (type == ADDED) {
	   ((MessageCountListener)listener).messagesAdded(this);
       } else {
	   ((MessageCountListener)listener).messagesRemoved(this);

       }
    }

    public int getType() {
       return type;

   }

    public int type;

    public static final int ADDED = 1;

    public static final int REMOVED = 2;

    public Message[] getMessages() { return msgs; }

    public boolean removed;

    /**
     * Transient, so it is not serialized and is null after deserialization. getMessages returns
     * this same array.
     */
    public transient Message[] msgs;

    private static final long serialVersionUID = -7447022340837897369L;

    public boolean isRemoved() {
        return removed;
    }

}
