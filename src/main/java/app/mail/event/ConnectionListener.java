/*
 * Receives the opened, disconnected and closed callbacks chosen by ConnectionEvent.dispatch.
 */
package app.mail.event;

import java.util.EventListener;

public interface ConnectionListener extends EventListener {

    public void opened(ConnectionEvent e);

    public void disconnected(ConnectionEvent e);

    public void closed(ConnectionEvent e);

}
