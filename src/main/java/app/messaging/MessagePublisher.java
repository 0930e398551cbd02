/*
 * Publishes a message to the base exchange, waits for the broker's publisher confirm, and reports
 * the outcome as a signed code chosen by the caller.
 */
package app.messaging;

import com.rabbitmq.client.AMQP;

import java.util.Map;

import app.util.FileLogger;

public class MessagePublisher extends RabbitClientBase {
    public boolean mandatory;
    public boolean immediate;
    public int confirmTimeoutMs;

    public MessagePublisher(String hostName, int portNumber, String sqlConnectionName, String userName, String password, String virtualHost, String exchangeName) {
        super(hostName, portNumber, sqlConnectionName, userName, password, virtualHost, exchangeName);
        mandatory = false;
        immediate = false;
        confirmTimeoutMs = 5000;
    }

    public int publish(String message, String routingKey, int responseOnSuccess, Map<String, Object> headers) {
        // Encodes the text with the platform default charset.
        byte[] msgContents = message.getBytes();
        return publishBytes(msgContents, routingKey, responseOnSuccess, headers);
    }

    /**
     * Connects on demand, then returns responseOnSuccess once the confirm arrives within
     * confirmTimeoutMs. A failed connect, a nack, a timeout or any other error returns the
     * negation, so 4 becomes -4 and 0 cannot signal failure.
     */
    public int publishBytes(byte[] messageBytes, String routingKey, int responseOnSuccess, Map<String, Object> headers) {
        if (!isConnected()) {
            connectAndConsume();
        }

        if (isConnected()) {
            try {
                AMQP.BasicProperties properties = new AMQP.BasicProperties().builder().headers(headers).build();
                super.mChannel.basicPublish(super.mExchange, routingKey, mandatory, immediate, properties, messageBytes);
                super.mChannel.waitForConfirmsOrDie(confirmTimeoutMs);
                return responseOnSuccess;
            } catch (Exception e) {
                FileLogger.logException("PublishMessage", e, MessagePublisher.class.getSimpleName());
                return -responseOnSuccess;
            }
        }
        return -responseOnSuccess;
    }
}
