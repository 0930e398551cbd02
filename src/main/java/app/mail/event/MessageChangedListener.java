/*
 * Single callback that MessageChangedEvent.dispatch invokes for every change.
 */
package app.mail.event;

import java.util.EventListener;

public interface MessageChangedListener extends EventListener {

   public void messageChanged(MessageChangedEvent e);

}
