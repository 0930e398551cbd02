package app.connection;

/**
 * Makes the connection to a printer from its address.
 */
public class PrinterConnectionFactory {

    public static PrinterConnection create(String address) {
        return new PrinterConnection(address);
    }
}
