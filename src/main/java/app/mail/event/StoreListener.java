/*
 * Single callback invoked by StoreEvent.dispatch for each store notification.
 */
package app.mail.event;

import java.util.EventListener;

public interface StoreListener extends EventListener {

   public void notification(StoreEvent e);

}
