/*
 * Delivery callbacks chosen by TransportEvent.dispatch from its type codes 1, 2 and 3.
 */
package app.mail.event;

import java.util.EventListener;

public interface TransportListener extends EventListener {

   public void messageDelivered(TransportEvent e);

   public void messagePartiallyDelivered(TransportEvent e);

   public void messageNotDelivered(TransportEvent e);

}
