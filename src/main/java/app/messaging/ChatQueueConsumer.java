/*
 * Keeps a durable chat queue on the broker and turns each delivery into local database writes and
 * in-app broadcasts. connectAndConsume connects through the base class, declares the queue, binds
 * it to the location code and to MainMenu.pendingDownloadKey, and then registers a consumer that
 * acknowledges by hand. bindGroup and removeBinding add or drop further routing keys on the same
 * queue. Each delivery is routed on its ChatStatus header, stored through ChatDatabaseAdapter and
 * announced with a "GroupCreate" or "ReceiveMessage" intent. The handler reads and writes the
 * ChatSession singleton's recipient and groupId, which decide whether a message goes to the open
 * conversation or to a notification broadcast.
 */
package app.messaging;

import app.chat.ChatSession;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.content.Context;
import android.content.Intent;

import com.evdenor.xnapppresales.chat.ChatDatabaseAdapter;
import com.evdenor.xnapppresales.forms.MainMenu;

import java.io.IOException;
import java.util.HashMap;

public class ChatQueueConsumer extends RabbitClientBase {
    /**
     * Names the durable queue that every declare, bind, unbind, consume and ack call here targets.
     * It is also compared with "<location>_<route>" to decide which queue acknowledges own
     * messages.
     */
    public String queueName;
    /**
     * Android context passed to every ChatDatabaseAdapter and every broadcast, and held for the
     * life of the consumer.
     */
    public Context context;
    public ChatQueueConsumer(String hostName, int portNumber, String sqlConnectionName, String userName, String password, String virtualHost, String exchangeName, String queueName, Context context) {
        super(hostName, portNumber, sqlConnectionName, userName, password, virtualHost, exchangeName);
        this.queueName = queueName;
        this.context = context;
    }

    /**
     * The form MainMenu uses: the queue is bound on the chat exchange; a consumer waits for no
     * confirms, so confirmTimeout is not used.
     */
    public ChatQueueConsumer(String hostName, String userName, String password, String exchangeType, String virtualHost, int portNumber, int confirmTimeout, String queueName, Context context) {
        this(hostName, portNumber, userName, exchangeType, password, virtualHost, LocationConfig.getChatExchange(), queueName, context);
    }

    /**
     * Returns true as soon as the base connection succeeds, even when declaring, binding or
     * consuming then throws. Those failures are only logged, so a true result does not prove that
     * a consumer is running.
     */
    @Override
    public boolean connectAndConsume() {
        if (super.connectAndConsume()) {
            try {
                // The queue is declared durable, non-exclusive and not auto-deleted before any
                // binding, because binding a missing queue fails. Redeclaring with the same
                // arguments is harmless, and the returned name is not used.
                super.mChannel.queueDeclare(queueName, true, false, false, null).getQueue();

                // Messages keyed by the location code and messages keyed by
                // MainMenu.pendingDownloadKey both arrive in this one queue.
                bindQueue(LocationConfig.getLocationCode());
                bindQueue(MainMenu.pendingDownloadKey);
                // The consumer is registered last, so deliveries start only after both bindings
                // exist. Acknowledgement is manual (see addConsumer), so each branch below must
                // call basicAck itself.
                addConsumer(new com.rabbitmq.client.DefaultConsumer(super.mChannel) {
                    @Override
                    public void handleDelivery(String consumerTag, com.rabbitmq.client.Envelope envelope, com.rabbitmq.client.AMQP.BasicProperties properties, byte[] body) throws IOException {
                        // A new adapter is built for each delivery.
                        ChatDatabaseAdapter chatDatabaseAdapter = new ChatDatabaseAdapter(context);
                        // The header map is copied here. A delivery with no headers throws before
                        // any ack and stays unacknowledged. So does one that lacks Sender,
                        // ChatStatus or Message_Id, or has a non-numeric ChatStatus or Message_Id.
                        HashMap<String, Object> headers = new HashMap<>(properties.getHeaders());
                        Object headerValue = headers.get("Sender");
                        String sender = headerValue.toString();
                        headerValue = headers.get("ChatStatus");
                        int chatStatus = Integer.valueOf(headerValue.toString()).intValue();
                        headerValue = headers.get("Message_Id");
                        int messageID = Integer.valueOf(headerValue.toString()).intValue();
                        // The body is always decoded as UTF-8, whatever content encoding the
                        // properties declare.
                        String message = new String(body, "UTF-8");
                        // Echoes of messages sent under this key stop here and are neither stored
                        // nor broadcast. On any queue other than this device's own, they stay
                        // unacknowledged.
                        if (sender.equals(MainMenu.pendingDownloadKey)){
                            // own messages are only acknowledged on this device's queue
                            if (queueName.equals(LocationConfig.getLocationCode() + "_" + RouteConfig.getRouteCode())){
                                ChatQueueConsumer.super.mChannel.basicAck(envelope.getDeliveryTag(), false);
                            }
                            return;
                        }
                        // A ChatStatus outside 1 to 10 matches no case, so that delivery is never
                        // acknowledged. The same holds for statuses 3 and 4 when the group is not
                        // stored.
                        switch (chatStatus) {
                            case 1:
                                // Group creation is applied once. A repeated notice for a
                                // GroupCode already stored is acknowledged without touching the
                                // database or the UI.
                                if (!chatDatabaseAdapter.isGroupExists(headers.get("GroupCode").toString())) {
                                    chatDatabaseAdapter.insertGroup(headers.get("GroupCode").toString(), headers.get("GroupName").toString(), headers.get("Admin").toString(), headers.get("Members").toString(), headers.get("MembersCodes").toString(), headers.get("CreateDate").toString());
                                    Intent intent = new Intent("GroupCreate");
                                    intent.putExtra("GroupName", headers.get("GroupName").toString());
                                    intent.putExtra("MessageStatus", 0);
                                    CommonMethodsV2.sendPendingBroadcast(context, intent);
                                }
                                ChatQueueConsumer.super.mChannel.basicAck(envelope.getDeliveryTag(), false);
                                break;
                            case 2:
                                // A change notice for a group not yet stored creates the group and
                                // ends there, so its text is never saved as a chat line.
                                if (!chatDatabaseAdapter.isGroupExists(headers.get("GroupCode").toString())){
                                    chatDatabaseAdapter.insertGroup(headers.get("GroupCode").toString(), headers.get("GroupName").toString(), headers.get("Admin").toString(), headers.get("Members").toString(), headers.get("MembersCodes").toString(), headers.get("CreateDate").toString());
                                    Intent intent = new Intent("GroupCreate");
                                    intent.putExtra("GroupName", headers.get("GroupName").toString());
                                    intent.putExtra("MessageStatus", 0);
                                    CommonMethodsV2.sendPendingBroadcast(context, intent);
                                    ChatQueueConsumer.super.mChannel.basicAck(envelope.getDeliveryTag(), false);
                                    break;
                                }
                                // The local clock stamps this line, and the same value goes to
                                // both the database and the broadcast.
                                long receiveTime = System.currentTimeMillis();
                                // Mode 2 is passed to updateGroup here, while statuses 3 and 4
                                // below pass 3.
                                chatDatabaseAdapter.updateGroup(2, headers.get("GroupCode").toString(), headers.get("GroupName").toString(), headers.get("Members").toString(), headers.get("MembersCodes").toString());
                                // Every occurrence of the local route name is rewritten. For
                                // example, with route name "North-1", the text "X added North-1"
                                // is stored as "X added You".
                                if (message.contains(RouteConfig.getRouteName()))
                                    message = message.replace(RouteConfig.getRouteName(), "You");
                                chatDatabaseAdapter.insertChatData(3, sender, headers.get("GroupCode").toString(), message, receiveTime, false, messageID, -1);
                                // The UI gets the line live only when this group is the
                                // conversation ChatSession currently shows. In that case groupId
                                // is refreshed from the Members header.
                                if (headers.get("GroupCode").toString().equals(ChatSession.getInstance().recipient)){
                                    ChatSession.getInstance().groupId = headers.get("Members").toString();
                                    Intent intent = new Intent("ReceiveMessage");
                                    intent.putExtra("Sender", sender);
                                    intent.putExtra("Message", message);
                                    intent.putExtra("ChatStatus", 2);
                                    intent.putExtra("ReceiveTime", receiveTime);
                                    CommonMethodsV2.sendPendingBroadcast(context, intent);
                                }
                                ChatQueueConsumer.super.mChannel.basicAck(envelope.getDeliveryTag(), false);
                                break;
                            case 3:
                            case 4:
                                // Statuses 3 and 4 share one path, and both reach the UI as
                                // ChatStatus 3. If the group is not stored, nothing is written and
                                // the delivery is not acknowledged.
                                if (chatDatabaseAdapter.isGroupExists(headers.get("GroupCode").toString())){
                                    long receiveTime1 = System.currentTimeMillis();
                                    chatDatabaseAdapter.updateGroup(3, headers.get("GroupCode").toString(), headers.get("GroupName").toString(), headers.get("Members").toString(), headers.get("MembersCodes").toString());
                                    if (message.contains(RouteConfig.getRouteName()))
                                        message = message.replace(RouteConfig.getRouteName(), "You");
                                    chatDatabaseAdapter.insertChatData(3, sender, headers.get("GroupCode").toString(), message, receiveTime1, false, messageID, -1);
                                    if (headers.get("GroupCode").toString().equals(ChatSession.getInstance().recipient)){
                                        ChatSession.getInstance().groupId = headers.get("Members").toString();
                                        ChatSession.getInstance().groupId = headers.get("Members").toString();
                                        Intent intent = new Intent("ReceiveMessage");
                                        intent.putExtra("Sender", sender);
                                        intent.putExtra("Message", message);
                                        intent.putExtra("ChatStatus", 3);
                                        intent.putExtra("ReceiveTime", receiveTime1);
                                        CommonMethodsV2.sendPendingBroadcast(context, intent);
                                    }
                                    ChatQueueConsumer.super.mChannel.basicAck(envelope.getDeliveryTag(), false);
                                }
                                break;
                            // A group chat message. When its group is open, it is stored with
                            // status 3 and sent as ReceiveMessage. Otherwise it is stored with
                            // status 4 and sent as a GroupCreate intent that carries MessageStatus
                            // 2 and the GroupCode.
                            case 5:
                                long receiveTime2 = System.currentTimeMillis();
                                if (headers.get("GroupCode").toString().equals(ChatSession.getInstance().recipient)){
                                    chatDatabaseAdapter.insertChatData(5, sender, headers.get("GroupCode").toString(), message, receiveTime2, false, messageID, 3);
                                    Intent intent = new Intent("ReceiveMessage");
                                    intent.putExtra("Sender", sender);
                                    intent.putExtra("Message", message);
                                    intent.putExtra("ChatStatus", 5);
                                    intent.putExtra("ReceiveTime", receiveTime2);
                                    intent.putExtra("Message_Id", messageID);
                                    intent.putExtra("MessageStatus", 3);
                                    CommonMethodsV2.sendPendingBroadcast(context, intent);
                                } else {
                                    chatDatabaseAdapter.insertChatData(5, sender, headers.get("GroupCode").toString(), message, receiveTime2, false, messageID, 4);
                                    Intent intent = new Intent("GroupCreate");
                                    intent.putExtra("MessageStatus", 2);
                                    intent.putExtra("Sender", sender);
                                    intent.putExtra("Message", message);
                                    intent.putExtra("ChatStatus", 5);
                                    intent.putExtra("Message_Id", messageID);
                                    intent.putExtra("GroupCode", headers.get("GroupCode").toString());
                                    CommonMethodsV2.sendPendingBroadcast(context, intent);
                                }
                                ChatQueueConsumer.super.mChannel.basicAck(envelope.getDeliveryTag(), false);
                                break;
                            // A direct message, stored with chat type 2 under
                            // MainMenu.pendingDownloadKey as its group code.
                            case 6:
                                long receiveTime3 = System.currentTimeMillis();
                                // The message goes to the open conversation (status 3,
                                // ReceiveMessage) only when no group is open (groupId is empty)
                                // and its sender is the current recipient. In any other state it
                                // is stored with status 4 and raises a GroupCreate intent with an
                                // empty GroupCode.
                                if (!ChatSession.getInstance().groupId.isEmpty() || !sender.equals(ChatSession.getInstance().recipient)){
                                    chatDatabaseAdapter.insertChatData(2, sender, MainMenu.pendingDownloadKey, message, receiveTime3, false, messageID, 4);
                                    Intent intent = new Intent("GroupCreate");
                                    intent.putExtra("MessageStatus", 2);
                                    intent.putExtra("Sender", sender);
                                    intent.putExtra("Message", message);
                                    intent.putExtra("ChatStatus", 6);
                                    intent.putExtra("Message_Id", messageID);
                                    intent.putExtra("GroupCode", "");
                                    CommonMethodsV2.sendPendingBroadcast(context, intent);
                                } else {
                                    chatDatabaseAdapter.insertChatData(2, sender, MainMenu.pendingDownloadKey, message, receiveTime3, false, messageID, 3);
                                    Intent intent = new Intent("ReceiveMessage");
                                    intent.putExtra("Sender", sender);
                                    intent.putExtra("ReceiveTime", receiveTime3);
                                    intent.putExtra("Message", message);
                                    intent.putExtra("ChatStatus", 6);
                                    intent.putExtra("Message_Id", messageID);
                                    intent.putExtra("MessageStatus", 3);
                                    CommonMethodsV2.sendPendingBroadcast(context, intent);
                                }
                                ChatQueueConsumer.super.mChannel.basicAck(envelope.getDeliveryTag(), false);
                                break;
                            // A status receipt for a message stored with chat type 1. Its time
                            // comes from the ReceiveTime header, not the local clock, and a
                            // missing or non-numeric header throws before the ack.
                            case 7:
                                if (chatDatabaseAdapter.isChatType(messageID, 1)){
                                    long receiveTimem7 = Long.valueOf(headers.get("ReceiveTime").toString());
                                    // Both the message row's status (set to 2) and a separate
                                    // status row for this sender are written.
                                    chatDatabaseAdapter.updateMessageStatusByColumn(messageID, 2, "MessageSentID");
                                    chatDatabaseAdapter.insertMessageStatus(messageID, sender, receiveTimem7, 2);
                                    Intent intent = new Intent("ReceiveMessage");
                                    intent.putExtra("Sender", sender);
                                    intent.putExtra("Message", message);
                                    intent.putExtra("ChatStatus", 7);
                                    intent.putExtra("Message_Id", messageID);
                                    intent.putExtra("MessageStatus", 2);
                                    intent.putExtra("ReceiveTime", receiveTimem7);
                                    CommonMethodsV2.sendPendingBroadcast(context, intent);
                                }
                                ChatQueueConsumer.super.mChannel.basicAck(envelope.getDeliveryTag(), false);
                                break;
                            // Same as case 7 but with status 3 instead of 2.
                            case 8:
                                if (chatDatabaseAdapter.isChatType(messageID, 1)){
                                    long receiveTimeM8 = Long.valueOf(headers.get("ReceiveTime").toString());
                                    chatDatabaseAdapter.updateMessageStatusByColumn(messageID, 3, "MessageSentID");
                                    chatDatabaseAdapter.insertMessageStatus(messageID, sender, receiveTimeM8, 3);
                                    Intent intent = new Intent("ReceiveMessage");
                                    intent.putExtra("Sender", sender);
                                    intent.putExtra("Message", message);
                                    intent.putExtra("ChatStatus", 8);
                                    intent.putExtra("Message_Id", messageID);
                                    intent.putExtra("MessageStatus", 3);
                                    intent.putExtra("ReceiveTime", receiveTimeM8);
                                    CommonMethodsV2.sendPendingBroadcast(context, intent);
                                }
                                ChatQueueConsumer.super.mChannel.basicAck(envelope.getDeliveryTag(), false);
                                break;
                            // A receipt for a message stored with chat type 4. The sender's
                            // status-2 row is always recorded. The message itself moves to 2 and
                            // is announced only while isMessageSeen returns false, and the UI sees
                            // it as ChatStatus 7.
                            case 9:
                                if (chatDatabaseAdapter.isChatType(messageID, 4)){
                                    long receiveTimeM9 = Long.valueOf(headers.get("ReceiveTime").toString());
                                    chatDatabaseAdapter.insertMessageStatus(messageID, sender, receiveTimeM9, 2);
                                    if (!chatDatabaseAdapter.isMessageSeen(messageID)){
                                        chatDatabaseAdapter.updateMessageStatusByColumn(messageID, 2, "MessageSentID");
                                        Intent intent = new Intent("ReceiveMessage");
                                        intent.putExtra("Sender", sender);
                                        intent.putExtra("Message", message);
                                        intent.putExtra("ChatStatus", 7);
                                        intent.putExtra("Message_Id", messageID);
                                        intent.putExtra("MessageStatus", 2);
                                        intent.putExtra("ReceiveTime", receiveTimeM9);
                                        CommonMethodsV2.sendPendingBroadcast(context, intent);
                                    }
                                }
                                ChatQueueConsumer.super.mChannel.basicAck(envelope.getDeliveryTag(), false);
                                break;
                            // The message is always set to 3 and announced as ChatStatus 8, so
                            // receipts of this type reach the UI with the same codes as cases 7
                            // and 8.
                            case 10:
                                if (chatDatabaseAdapter.isChatType(messageID, 4)){
                                    long receiveTimeM10 = Long.valueOf(headers.get("ReceiveTime").toString());
                                    chatDatabaseAdapter.insertMessageStatus(messageID, sender, receiveTimeM10, 3);
                                    chatDatabaseAdapter.updateMessageStatusByColumn(messageID, 3, "MessageSentID");

                                    Intent intent = new Intent("ReceiveMessage");
                                    intent.putExtra("Sender", sender);
                                    intent.putExtra("Message", message);
                                    intent.putExtra("ChatStatus", 8);
                                    intent.putExtra("Message_Id", messageID);
                                    intent.putExtra("MessageStatus", 3);
                                    intent.putExtra("ReceiveTime", receiveTimeM10);
                                    CommonMethodsV2.sendPendingBroadcast(context, intent);
                                }
                                ChatQueueConsumer.super.mChannel.basicAck(envelope.getDeliveryTag(), false);
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                // The failure is logged under "connectToRabbitMQ", and the method still returns
                // true below.
                FileLogger.logException("connectToRabbitMQ", e, ChatQueueConsumer.class.getSimpleName());
            }
            return true;
        }
        // False is returned only when the base connection fails.
        return false;
    }

    /**
     * Binds queueName to the base exchange under one routing key. A null or closed channel first
     * triggers this class's connectAndConsume, which also binds both default keys and adds a
     * consumer. If that connection fails, the bind throws on the unusable channel and the error is
     * only logged.
     */
    public void bindQueue(String routingKey) {
        if (super.mChannel == null || !super.mChannel.isOpen()){
            connectAndConsume();
        }
        try {
            super.mChannel.queueBind(queueName, super.mExchange, routingKey);
        } catch (Exception e) {
            FileLogger.logException("addBinding", e, ChatQueueConsumer.class.getSimpleName());
        }

    }

    /**
     * Starts consuming with autoAck off and the fixed consumer tag "mobileConsumer". The broker
     * rejects a second consumer with the same tag on the same channel, and any failure is only
     * logged.
     */
    public void addConsumer(com.rabbitmq.client.DefaultConsumer consumer) {
        try {
            super.mChannel.basicConsume(queueName, false, "mobileConsumer", consumer);
        } catch (Exception e) {
            FileLogger.logException("addConsumer", e, ChatQueueConsumer.class.getSimpleName());
        }
    }

    /**
     * Adds a routing key to the queue, going through the base class's connectAndConsume so this
     * class's consumer setup is not rerun. Returns true only when connect, declare and bind all
     * succeed.
     */
    public boolean bindGroup(String routingKey) {
        boolean status = false;

        try {
            if (super.connectAndConsume()) {
                // Declaring again makes sure the queue exists before the bind.
                super.mChannel.queueDeclare(queueName, true, false, false, null).getQueue();

                super.mChannel.queueBind(queueName, super.mExchange, routingKey);
                status = true;
            }

        } catch (Exception e) {
            FileLogger.logException("bindingGroup", e, ChatQueueConsumer.class.getSimpleName());
        }

        return status;
    }

    /**
     * Works like bindGroup but removes the binding for routingKey. Returns false on a failed
     * connect or any exception.
     */
    public boolean removeBinding(String routingKey) {
        boolean status = false;

        try {
            if (super.connectAndConsume()) {
                super.mChannel.queueDeclare(queueName, true, false, false, null).getQueue();

                super.mChannel.queueUnbind(queueName, super.mExchange, routingKey);
                status = true;
            }

        } catch (Exception e) {
            FileLogger.logException("removeBinding", e, ChatQueueConsumer.class.getSimpleName());
        }

        return status;
    }
}
