/*
 * Publishes to the base exchange under a routing key prefixed with AppSettings.sqlConnectionName,
 * waits for a publisher confirm, and reports the result as true or false. The short constructor
 * delegates to the full one and then replaces its 5000 ms default confirm timeout. publish only
 * encodes the text before handing off to publishBytes, which connects on demand and sorts each
 * failure into a logged or silent false.
 */
package app.messaging;

import com.rabbitmq.client.AMQP;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import app.util.AppSettings;
import app.util.FileLogger;

public class ReliablePublisher extends RabbitClientBase {
    public boolean mandatory;
    public boolean immediate;
    public int confirmTimeoutMs;

    public ReliablePublisher(String hostName, int portNumber, String sqlConnectionName, String userName, String password, String virtualHost, String exchangeName) {
        super(hostName, portNumber, sqlConnectionName, userName, password, virtualHost, exchangeName);
        mandatory = false;
        immediate = false;
        confirmTimeoutMs = 5000;
    }

    /**
     * The form MainMenu uses: the exchange is named after its type, and the confirm timeout is
     * the caller's.
     */
    public ReliablePublisher(String hostName, String userName, String password, String exchangeType, String virtualHost, int portNumber, int confirmTimeoutMs) {
        this(hostName, portNumber, userName, exchangeType, password, virtualHost, exchangeType);
        // This runs after the delegated constructor has set 5000, so the caller's timeout takes
        // effect.
        this.confirmTimeoutMs = confirmTimeoutMs;
    }

    public boolean publish(String message, String routingKey, Map<String, Object> headers) {
        byte[] msgContents = message.getBytes();
        return publishBytes(msgContents, routingKey, headers);
    }

    public boolean publishBytes(byte[] messageBytes, String routingKey, Map<String, Object> headers) {
        try {
            if (!isConnected()) {
                connectAndConsume();
            }
            if (isConnected()) {
                try {
                    AMQP.BasicProperties props = new AMQP.BasicProperties().builder().headers(headers).build();
                    // The prefix is joined with a dot, so prefix "A" and key "B" publish under
                    // "A.B".
                    super.mChannel.basicPublish(super.mExchange, AppSettings.sqlConnectionName + "." + routingKey, this.mandatory, this.immediate, props, messageBytes);
                    // Blocks for up to confirmTimeoutMs. A nack surfaces as IOException and a
                    // missing confirm as TimeoutException, and in both cases the client closes the
                    // channel.
                    super.mChannel.waitForConfirmsOrDie(this.confirmTimeoutMs);
                    return true;
                } catch (IOException ie) {
                    FileLogger.logException("PublishMessage2", ie, ReliablePublisher.class.getSimpleName());
                    return false;
                } catch (InterruptedException ie) {
                    FileLogger.logException("PublishMessage1", ie, ReliablePublisher.class.getSimpleName());
                    // an interrupted confirm wait still counts as published
                    return true;
                } catch (TimeoutException te) {
                    // no confirm within the timeout: reported as not published
                } catch (Exception ex) {
                    FileLogger.logException("PublishMessage3", ex, ReliablePublisher.class.getSimpleName());
                }
                // TimeoutException and unexpected errors end here, and only the unexpected errors
                // are logged.
                return false;
            }
            // Reached when connecting did not leave the channel connected.
            FileLogger.logMessage("Inside publishMessage mChannel was null", ReliablePublisher.class.getSimpleName());
            return false;
        } catch (Exception ex) {
            // Catches failures thrown while connecting, outside the publish block.
            FileLogger.logException("publishMessage", ex, ReliablePublisher.class.getSimpleName());
            return false;
        }
    }
}
