/*
 * Callbacks that MessageCountEvent.dispatch chooses between by its ADDED type code.
 */
package app.mail.event;

import java.util.EventListener;

public interface MessageCountListener extends EventListener {

   public void messagesRemoved(MessageCountEvent e);

   public void messagesAdded(MessageCountEvent e);


}
