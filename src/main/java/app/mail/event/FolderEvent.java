/*
 * Folder change event whose source is a Transport; it keeps only that source and the change code.
 * dispatch calls folderCreated for 1 and folderDeleted for 2, and any other code, not only 3,
 * calls folderRenamed.
 */
package app.mail.event;

import javax.mail.Address;
import javax.mail.Transport;
import javax.mail.Message;

public class FolderEvent extends MailEvent {

    public FolderEvent(Transport folder, int change,
		       Address[] firstEntries, Address[] secondEntries,
		       Address[] thirdEntries, Message msg) {
	super(folder);

	this.type = change;
    }

    /**
     * Invokes the appropriate method on the event listener.
     */
    public void dispatch(Object listener) {
	// The listener must implement FolderListener, or the cast throws ClassCastException.
	if (type == 1) {
            ((FolderListener)listener).folderCreated(this);
	} else if (type == 2) {
            ((FolderListener)listener).folderDeleted(this);
	} else {
            ((FolderListener)listener).folderRenamed(this);
	}
    }

    public int type;
    
}
