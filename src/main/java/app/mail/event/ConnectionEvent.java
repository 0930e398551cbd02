/*
 * Connection event that carries a type code; dispatch calls opened for 1, disconnected for 2 and
 * closed for 3 on a ConnectionListener, and calls nothing for any other code.
 */
package app.mail.event;

public class ConnectionEvent extends MailEvent {

    public ConnectionEvent(Object source, int type) {
        super(source);
        this.type = type;
     }

    public void dispatch(Object listener) {
        if (type == 1) {
            ((ConnectionListener)listener).opened(this);
	} else if (type == 2) {
            ((ConnectionListener)listener).disconnected(this);
	} else if (type == 3) {
            ((ConnectionListener)listener).closed(this);
	}
     }

    public int type;
    
}
