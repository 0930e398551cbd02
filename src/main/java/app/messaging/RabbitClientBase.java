package app.messaging;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import app.util.FileLogger;

/**
 * One AMQP connection and channel to the broker, shared by the chat and tracking clients. The
 * channel is in confirm mode, so publishers can wait for the broker's confirms.
 */
public class RabbitClientBase {
    public String mHostName;
    public int mPortNumber;
    public String mUserName;
    public String mPassword;
    public String mVirtualHost;
    public String mExchangeType;
    public String mExchange;
    public Connection mConnection;
    public Channel mChannel;

    /**
     * exchangeType is the AMQP exchange type ("direct" from ChatSession.mode).
     */
    public RabbitClientBase(String hostName, int portNumber, String userName, String exchangeType, String password, String virtualHost, String exchangeName) {
        mHostName = hostName;
        mPortNumber = portNumber;
        mUserName = userName;
        mExchangeType = exchangeType;
        mPassword = password;
        mVirtualHost = virtualHost;
        mExchange = exchangeName;
    }

    public boolean isConnected() {
        return mChannel != null && mChannel.isOpen();
    }

    /**
     * Opens a new connection and channel unless the channel is still open, and declares the
     * durable exchange. Returns false, after logging, when the broker cannot be reached.
     */
    public boolean connectAndConsume() {
        if (isConnected()) {
            return true;
        }
        try {
            if (mConnection != null) {
                mConnection.abort();
            }
            ConnectionFactory factory = new ConnectionFactory();
            factory.setHost(mHostName);
            factory.setPort(mPortNumber);
            factory.setUsername(mUserName);
            factory.setPassword(mPassword);
            factory.setVirtualHost(mVirtualHost);
            mConnection = factory.newConnection();
            mChannel = mConnection.createChannel();
            mChannel.exchangeDeclare(mExchange, mExchangeType, true);
            mChannel.confirmSelect();
            return true;
        } catch (Exception e) {
            FileLogger.logException("connectAndConsume", e, RabbitClientBase.class.getSimpleName());
            return false;
        }
    }
}
