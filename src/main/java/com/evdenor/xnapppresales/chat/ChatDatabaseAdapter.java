/*
 * Stores the chat feature's data in a local SQLite file with four tables: message history, groups,
 * per-receiver message status and a user list. Callers insert, update, delete and query rows
 * through these methods. Several of them take the open conversation from the ChatSession
 * singleton, using its groupId to choose between direct and group chats and its recipient as the
 * partner or group code. The local user's code is built as location code, underscore, route code.
 * Each method opens the database through getWritableDatabase and keeps the handle in the shared
 * database field: insertData and updateData close it after each write, most others leave it open,
 * and close releases it. Errors are logged through FileLogger and mostly swallowed, so callers get
 * a default value (false, 0, empty list or empty string) instead of an exception.
 */
package com.evdenor.xnapppresales.chat;

import app.chat.ChatRecord;
import app.chat.ChatSession;
import app.data.LocationConfig;
import app.data.RouteConfig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.util.FileLogger;

/**
 * Opens the database through SQLiteOpenHelper. The helper creates the schema on first open and
 * rebuilds it from scratch when the version number passed to super rises.
 */
public class ChatDatabaseAdapter extends SQLiteOpenHelper
{

    /**
     * The table names are read when the CREATE strings below are built, so changing a field after
     * construction affects only later queries that use the field. Several queries spell out
     * ChatHistory and UserList literally, so a rename must be made in both places.
     */
    public String chatHistoryTable = "ChatHistory";
    public String chatGroupTable = "ChatGroup";
    public String messageStatusTable = "MessageStatus";
    public String userListTable = "UserList";

    /**
     * MessageSentID is the local auto-increment key and MessageReceivedID is a separate id stored
     * as given. In the queries below, ChatType 1 and 2 belong to direct chats and 3 to 5 to group
     * chats; MessageStatus 3 is tested by isMessageSeen and 4 is counted as unread. ChatDateTime
     * holds formatted text and CurrentTimeMillis the raw millisecond value that several methods
     * use to find a row.
     */
    public final String createChatHistorySql = "CREATE TABLE " + chatHistoryTable + " ( " +
            "MessageSentID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "MessageReceivedID INT NOT NULL, " +
            "ChatFrom NVARCHAR(24) NOT NULL, " +
            "ChatTo NVARCHAR(24) NOT NULL, " +
            "ChatType TINYINT NOT NULL, " +
            "Message NVARCHAR, " +
            "ChatDateTime DATETIME NOT NULL, " +
            "CurrentTimeMillis INT NOT NULL, " +
            "MessageStatus TINYINT NOT NULL, " +
            "SentFile TINYINT NOT NULL" +
            ");";

    /**
     * GroupCode is the value that group messages carry in ChatHistory.ChatTo. Members and
     * MembersCode each hold all members as one text value.
     */
    public final String createChatGroupSql = "CREATE TABLE " + chatGroupTable + "( " +
            " GroupID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            " GroupCode NVARCHAR(48) NOT NULL, " +
            " GroupName NVARCHAR(100) NOT NULL, " +
            " Admin NVARCHAR(24) NOT NULL, " +
            " Members ntext NOT NULL, " +
            " MembersCode ntext NOT NULL, " +
            " CreateDate DATETIME NOT NULL" +
            ");";

    /**
     * Has no key, so one message can have several rows for the same receiver with different
     * statuses. insertMessageStatus blocks exact repeats of the message, receiver and status
     * triple.
     */
    public final String createMessageStatusSql = "CREATE TABLE " + messageStatusTable + "( " + "" +
            " MessageID INT NOT NULL, " +
            " ReceiverCode NVARCHAR(48) NOT NULL, " +
            " MessageStatus TINYINT NOT NULL, " +
            " StatusTime INT NOT NULL" +
            ");";

    /**
     * Has no key either; isUserExists is the check for an existing code and type pair.
     */
    public final String createUserListSql = "CREATE TABLE " + userListTable + "(" +
            "UserCode NVARCHAR(48) NOT NULL, " +
            "UserName NVARCHAR(100) NOT NULL, " +
            "UserNameA NVARCHAR(100), " +
            "UserType TINYINT NOT NULL" +
            ");";

    /**
     * The file name is joined to a directory under AppConstants.baseDir in the constructor.
     */
    public static String DATABASE_NAME = "XnappMobiChat.s3db";
    /**
     * Shared by every method and overwritten on each call with the helper's current writable
     * database. It may point to a handle that insertData or updateData has already closed.
     */
    public SQLiteDatabase database;

    public ChatDatabaseAdapter(Context context)
    {
        // Passes a full path instead of a bare name, so the database lives in a Chat folder under
        // baseDir. The version is fixed at 1.
        super(context, app.util.AppConstants.baseDir + "/Chat/" + DATABASE_NAME, null, 1);


    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The four tables are created in order. If one statement throws, the rest are skipped and
        // the error is only logged. The helper still records version 1, so the missing tables are
        // not created again on a later open.
        try
        {
            db.execSQL(createChatHistorySql);
            db.execSQL(createChatGroupSql);
            db.execSQL(createMessageStatusSql);
            db.execSQL(createUserListSql);
        } catch (Exception ex)
        {
            FileLogger.logException("onCreate ChatDatabaseAdapter", ex, "");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        try
        {
            // Every table is dropped before being recreated, so a version increase discards all
            // stored chats, groups, statuses and users.
            db.execSQL("DROP TABLE IF EXISTS " + chatHistoryTable);
            db.execSQL("DROP TABLE IF EXISTS " + chatGroupTable);
            db.execSQL("DROP TABLE IF EXISTS " + messageStatusTable);
            db.execSQL("DROP TABLE IF EXISTS " + userListTable);
            onCreate(db);
        } catch (Exception ex)
        {
            FileLogger.logException("onUpgrade ChatDatabaseAdapter", ex, "");
        }
    }

    /**
     * Inserts one history row and returns its MessageSentID, found again by matching
     * CurrentTimeMillis. insertData and getInsertedId log their own failures, so a failed insert
     * usually returns 0 from getInsertedId rather than the -1 set here. The lookup assumes
     * timeStamp is unique: if two rows share it, the first row the query yields supplies the id.
     */
    public int insertChatData(int chatType, String userFrom, String userTo, String message, long timeStamp, boolean sentFile, int messageReceivedId, int messageStatus)
    {
        try
        {

            ContentValues cv = new ContentValues();
            cv.put("ChatFrom", userFrom);
            cv.put("MessageReceivedID", messageReceivedId);
            cv.put("ChatTo", userTo);
            cv.put("ChatType", chatType);
            cv.put("Message", message);

            // The format puts year first with zero-padded fields, so the text sorts in time order.
            // getChatList relies on that when it orders by ChatDateTime. The default time zone of
            // the device is used.
            String ts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeStamp));

            cv.put("ChatDateTime", ts);
            // A long fits here because SQLite stores INT columns as 64-bit integers.
            cv.put("CurrentTimeMillis", timeStamp);

            cv.put("MessageStatus", messageStatus);

            // A Boolean in ContentValues is stored as 1 or 0; loadChatData reads it back by
            // testing for a value other than 0.
            cv.put("SentFile", sentFile);

            insertData(chatHistoryTable, cv);

            return getInsertedId(chatHistoryTable, "MessageSentID", "CurrentTimeMillis", String.valueOf(timeStamp));
        } catch (Exception ex)
        {
            FileLogger.logException("Exception in insertData ", ex, "");
            return -1;
        }
    }

    /**
     * Adds a status row only when no identical message, receiver and status row exists yet. The
     * check and the insert run as separate statements with no transaction around them.
     */
    public void insertMessageStatus(int messageId, String receiverCode, long timeStamp, int messageStatus)
    {
        try
        {
            if (!isMessageStatusExists(messageId, receiverCode, messageStatus))
            {
                ContentValues cv = new ContentValues();
                cv.put("MessageID", messageId);
                cv.put("ReceiverCode", receiverCode);

                cv.put("MessageStatus", messageStatus);

                cv.put("StatusTime", timeStamp);

                insertData(messageStatusTable, cv);
            }
        } catch (Exception ex)
        {
            FileLogger.logException("Exception in insertMessageStatus ", ex, "");

        }
    }

    /**
     * Counts matching rows. The numeric arguments are concatenated into the SQL and only
     * receiverCode is bound. Returns false if there is no row or any error occurs.
     */
    public boolean isMessageStatusExists(int messageId, String receiverCode, int messageStatus)
    {
        Cursor c = null;
        boolean isExists = false;

        try
        {
            c = runRawQuery("SELECT Count(MessageID) Available FROM " + messageStatusTable + " WHERE MessageID = " + messageId + " AND ReceiverCode = ? AND MessageStatus = " + messageStatus, new String[]{receiverCode});
            if (c != null && c.moveToFirst())
            {

                // SQLite accepts the alias without AS, so the count column is found under the name
                // Available.
                isExists = (c.getInt(c.getColumnIndex("Available")) > 0);

            }
        } catch (Exception ex)
        {
            FileLogger.logException("isUsersExists ", ex, "");
        } finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return isExists;
    }

    /**
     * Opens, inserts and closes in one step. The later getWritableDatabase calls reopen the file
     * because the helper detects the closed handle. The row id or -1 returned by insert is
     * dropped, so callers cannot tell whether the row was written.
     */
    public void insertData(String tableName, ContentValues cv)
    {
        try
        {

            database = this.getWritableDatabase();
            database.insert(tableName, null, cv);
            database.close();
        } catch (Exception ex)
        {
            FileLogger.logException("insertData", ex, "");


        }
    }

    /**
     * The condition string uses ? placeholders that are filled from condValue in order. Like
     * insertData, it closes the handle afterwards and discards the count of updated rows.
     */
    public void updateData(String tableName, ContentValues cv, String condition, String[] condValue)
    {
        try
        {
            database = this.getWritableDatabase();
            database.update(tableName, cv, condition, condValue);
            database.close();
        } catch (Exception ex)
        {
            FileLogger.logException("updateData", ex, "");
        }
    }

    /**
     * Reports whether the row with this local id has the given ChatType. Returns false when the id
     * does not exist.
     */
    public boolean isChatType(int messageId, int chatType)
    {
        Cursor c = null;
        boolean isSaved = false;
        try
        {
            c = runRawQuery("SELECT ChatType FROM " + chatHistoryTable
                    + " WHERE MessageSentID = " + messageId, null);

            if (c != null && c.moveToFirst())
            {
                isSaved = (c.getInt(c.getColumnIndex("ChatType")) == chatType);
            }
        } catch (Exception ex)
        {
            FileLogger.logException("getChatType ", ex, "");
        } finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return isSaved;
    }

    /**
     * A message counts as seen only when its stored status equals 3. A missing id gives false.
     */
    public boolean isMessageSeen(int messageId)
    {
        Cursor c = null;
        boolean isSeen = false;
        try
        {
            c = runRawQuery("SELECT MessageStatus FROM " + chatHistoryTable
                    + " WHERE MessageSentID = " + messageId, null);

            if (c != null && c.moveToFirst())
            {
                isSeen = (c.getInt(c.getColumnIndex("MessageStatus")) == 3);
            }
        } catch (Exception ex)
        {
            FileLogger.logException("getMessageStatus ", ex, "");
        } finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return isSeen;
    }

    /**
     * Changes the status of every history row with this timestamp. The value is quoted as text,
     * but SQLite converts it to an integer when comparing it with the INT column, so it still
     * matches the stored millis.
     */
    public void updateMessageStatusByTime(long time, int messageStatus)
    {
        try
        {
            database = this.getWritableDatabase();
            String updateQuery = "UPDATE " + chatHistoryTable + " SET MessageStatus = " + messageStatus + " WHERE CurrentTimeMillis = '" + time + "'";
            database.execSQL(updateQuery);
        } catch (Exception ex)
        {
            FileLogger.logException("updateChatData ", ex, "");
        }
    }

    /**
     * The caller picks which integer id column to match, such as MessageSentID or
     * MessageReceivedID. The column name is put directly into the SQL, so it must be a real
     * ChatHistory column.
     */
    public void updateMessageStatusByColumn(int messageId, int messageStatus, String columnName)
    {
        try
        {
            database = this.getWritableDatabase();
            String updateQuery = "UPDATE " + chatHistoryTable + " SET MessageStatus = " + messageStatus + " WHERE " + columnName + " = " + messageId;
            database.execSQL(updateQuery);
        } catch (Exception ex)
        {
            FileLogger.logException("updateChatData ", ex, "");
        }
    }

    /**
     * Deletes all rows with this timestamp; the same text-to-integer comparison as in
     * updateMessageStatusByTime applies.
     */
    public void deleteChatHistoryByTime(long time)
    {
        try
        {
            database = this.getWritableDatabase();
            String deleteQuery = "DELETE FROM ChatHistory WHERE CurrentTimeMillis = '" + time + "'";
            database.execSQL(deleteQuery);
        } catch (Exception ex)
        {
            FileLogger.logException("deleteChatData ", ex, "");
        }
    }

    /**
     * Deletes the whole open conversation. An empty groupId means a direct chat, so messages in
     * both directions between the recipient and the local user are removed. For example, location
     * L1 and route R2 give the local code L1_R2. Otherwise the recipient holds a group code, and
     * every message addressed to it is removed.
     */
    public void deleteChatHistory()
    {
        try
        {
            database = this.getWritableDatabase();
            String deleteQuery;
            Object[] deleteArgs;

            if (ChatSession.getInstance().groupId.isEmpty())
            {
                deleteQuery = "DELETE FROM ChatHistory WHERE (ChatFrom = ? AND ChatTo = ?) OR (ChatFrom = ? AND ChatTo = ?)";
                deleteArgs = new Object[]{ChatSession.getInstance().recipient,
                        LocationConfig.getLocationCode() + "_" + RouteConfig.getRouteCode(),
                        LocationConfig.getLocationCode() + "_" + RouteConfig.getRouteCode(),
                        ChatSession.getInstance().recipient};
            }
            else
            {
                deleteQuery = "DELETE FROM ChatHistory WHERE ChatTo = ?";
                deleteArgs = new Object[]{ChatSession.getInstance().recipient};
            }

            database.execSQL(deleteQuery, deleteArgs);
        } catch (Exception ex)
        {
            FileLogger.logException("deleteChatData ", ex, "");
        }
    }

    /**
     * Removes only the group's ChatGroup row, matched by the session recipient. Its messages stay
     * until deleteChatHistory is called for the same session.
     */
    public void deleteGroup()
    {
        try
        {
            database = this.getWritableDatabase();
            String deleteQuery = "DELETE FROM " + chatGroupTable + " WHERE GroupCode = ?";
            database.execSQL(deleteQuery, new Object[]{ChatSession.getInstance().recipient});
        } catch (Exception ex)
        {
            FileLogger.logException("deleteGroup ", ex, "");
        }
    }

    /**
     * The database and the helper are closed only when some method has already stored a handle in
     * the field.
     */
    @Override
    public void close()
    {
        if (database != null)
        {
            database.close();
            super.close();
        }
    }

    /**
     * Inserts without checking for an existing GroupCode; callers use isGroupExists first if
     * duplicates matter. The creation date is stored exactly as the caller formats it.
     */
    public void insertGroup(String groupCode, String groupName, String groupAdmin, String memberNames, String memberCodes, String groupCreateDate)
    {
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("GroupCode", groupCode);
            cv.put("GroupName", groupName);
            cv.put("Admin", groupAdmin);
            cv.put("Members", memberNames);
            cv.put("MembersCode", memberCodes);
            cv.put("CreateDate", groupCreateDate);

            insertData(chatGroupTable, cv);
        } catch (Exception ex)
        {
            FileLogger.logException("Exception in insertData ", ex, "");

        }
    }

    /**
     * Returns true when at least one ChatGroup row has this code, and false when none does or the
     * query fails.
     */
    public boolean isGroupExists(String groupCode)
    {
        Cursor c = null;
        try
        {
            c = runRawQuery("SELECT GroupCode FROM " + chatGroupTable + " WHERE GroupCode = ?", new String[]{groupCode});

            if (c != null && c.getCount() > 0)
                return true;


        } catch (Exception ex)
        {
            FileLogger.logException("loadChatGroupDetails ", ex, "");
        }
        return false;
    }



    /**
     * Rewrites only the two member columns of every row whose GroupCode matches. The group name
     * and admin stay as they were inserted.
     */
    public void updateGroup(int groupId, String groupCode, String groupName, String memberNames, String memberCodes)
    {
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("Members", memberNames);
            cv.put("MembersCode", memberCodes);
            updateData(chatGroupTable, cv, "GroupCode=?", new String[]{groupCode});
        } catch (Exception ex)
        {
            FileLogger.logException("Exception in updateGroup ", ex, "");
        }
    }

    /**
     * Compiles a one-value SELECT with the condition value bound as text, then reads the first
     * column of the first result row. If no row matches, simpleQueryForLong throws, the catch logs
     * it, and 0 is returned.
     */
    public final int getInsertedId(String tableName, String columnName, String condtionField, String condtionFieldValue)
    {
        int maxId = 0;

        try
        {
            database = this.getWritableDatabase();

            String selectQuery = "SELECT " + columnName + " FROM " + tableName + " WHERE " + condtionField + " = ?";
            SQLiteStatement sqlstmt = database.compileStatement(selectQuery);
            sqlstmt.bindString(1, condtionFieldValue);
            maxId = (int) sqlstmt.simpleQueryForLong();


        }
        catch (Exception ex)
        {
            FileLogger.logException("getInsertedID", ex, ChatDatabaseAdapter.class.getSimpleName());

        }
        return maxId;
    }

    /**
     * Returns one more than the column's highest value, to serve as the next id. COALESCE turns an
     * empty table into 0, so the result is 1. A maximum of 7 gives 8, and a query error also gives
     * 1.
     */
    public int getMaxGroupId(String tableName, String columnName)
    {
        int maxId = 0;
        try
        {
            database = this.getWritableDatabase();
            String selectQuery = "SELECT COALESCE(MAX(" + columnName + "), 0) AS cnt FROM " + tableName;
            SQLiteStatement sqlstmt = database.compileStatement(selectQuery);
            maxId = (int) sqlstmt.simpleQueryForLong();
        } catch (Exception ex)
        {
            FileLogger.logException("getMaxNewGoupID", ex, ChatDatabaseAdapter.class.getSimpleName());

        }
        return maxId + 1;
    }

    /**
     * True when any UserList row has this code and user type; the code is bound and the type
     * concatenated.
     */
    public boolean isUserExists(String code, int userType)
    {
        Cursor c = null;
        boolean isExists = false;

        try
        {
            c = runRawQuery("SELECT Count(UserCode) AS Available FROM " + userListTable + " WHERE UserCode = ? AND UserType = " + userType, new String[]{code});
            if (c != null && c.moveToFirst())
            {
                isExists = (c.getInt(c.getColumnIndex("Available")) > 0);

            }
        } catch (Exception ex)
        {
            FileLogger.logException("isUsersExists ", ex, "");
        } finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return isExists;
    }

    /**
     * Reads the open conversation's messages and appends them as ChatRecords to ChatSession.items,
     * which is not cleared here. The row filter matches deleteChatHistory. The query has no ORDER
     * BY, so records come in the order SQLite returns rows. The last ChatRecord argument marks the
     * first message of each day.
     */
    public void loadChatData()
    {
        Cursor cdata = null;

        try
        {

            // Holds the day, at local midnight, of the last message that started a new day.
            Date groupByDate = null;
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

            String selectQuery;
            String[] selectArgs;

            if (ChatSession.getInstance().groupId.isEmpty())
            {
                selectQuery = "SELECT * FROM ChatHistory WHERE (ChatFrom = ? AND ChatTo = ?) OR (ChatFrom = ? AND ChatTo = ?)";
                selectArgs = new String[]{ChatSession.getInstance().recipient,
                        LocationConfig.getLocationCode() + "_" + RouteConfig.getRouteCode(),
                        LocationConfig.getLocationCode() + "_" + RouteConfig.getRouteCode(),
                        ChatSession.getInstance().recipient};
            }
            else
            {
                selectQuery = "SELECT * FROM ChatHistory WHERE ChatTo = ?";
                selectArgs = new String[]{ChatSession.getInstance().recipient};
            }

            cdata = runRawQuery(selectQuery, selectArgs);

            if (cdata != null)
            {

                if (cdata.moveToFirst())
                {
                    do
                    {
                        long updatedOn = cdata.getLong(cdata.getColumnIndex("CurrentTimeMillis"));
                        String message = cdata.getString(cdata.getColumnIndex("Message"));
                        int chatType = cdata.getInt(cdata.getColumnIndex("ChatType"));
                        int id = cdata.getInt(cdata.getColumnIndex("MessageSentID"));
                        String from = cdata.getString(cdata.getColumnIndex("ChatFrom"));
                        int msgStatus = cdata.getInt(cdata.getColumnIndex("MessageStatus"));
                        boolean sentFile = cdata.getInt(cdata.getColumnIndex("SentFile")) != 0;
                        // Formatting to day-month-year and parsing back drops the time of day. A
                        // morning and an evening timestamp on the same day therefore both become
                        // that day's midnight and compare as equal.
                        Date currentDate = sdf.parse(sdf.format(new Date(updatedOn)));

                        // The last flag is set when the message falls on a different day than the previous one
                        if (groupByDate != null)
                        {
                            final Date previousDate = groupByDate;

                            // The two comparisons together are true only when both days are equal,
                            // so the record is added without a new-day mark.
                            if (previousDate.compareTo(currentDate) <= 0 &&
                                    previousDate.compareTo(currentDate) >= 0)
                            {
                                ChatSession.getInstance().items.add(new ChatRecord(
                                        id, updatedOn,
                                        false,
                                        from,
                                        false,
                                        message,
                                        sentFile,
                                        msgStatus,
                                        chatType,
                                        false
                                ));
                            }
                            else
                            {
                                // The day differs from the one in groupByDate, so this record gets
                                // the new-day mark.
                                ChatSession.getInstance().items.add(new ChatRecord(
                                        id, updatedOn,
                                        false,
                                        from,
                                        false,
                                        message,
                                        sentFile,
                                        msgStatus,
                                        chatType,
                                        true
                                ));
                            }
                            // Moves groupByDate to the new day, so the following messages on that
                            // day are compared with it and not marked.
                            if (previousDate.compareTo(currentDate) != 0)
                                groupByDate = currentDate;
                        }
                        else
                        {
                            // The first row always starts a day: it sets the reference day and
                            // gets the mark.
                            groupByDate = sdf.parse(sdf.format(new Date(updatedOn)));

                            ChatSession.getInstance().items.add(new ChatRecord(
                                    id, updatedOn,
                                    false,
                                    from,
                                    false,
                                    message,
                                    sentFile,
                                    msgStatus,
                                    chatType,
                                    true
                            ));
                        }

                    }
                    while (cdata.moveToNext());
                }

                cdata.close();
            }

        } catch (Exception ex)
        {
            FileLogger.logException("loadData ", ex, "");
        }

    }

    /**
     * True when the history table holds any message from any conversation.
     */
    public boolean hasChatHistory()
    {
        Cursor c = null;
        boolean isSaved = false;
        try
        {
            c = runRawQuery("SELECT Count(MessageSentID) AS Available FROM " + chatHistoryTable, null);

            if (c != null && c.moveToFirst())
            {
                isSaved = (c.getInt(c.getColumnIndex("Available")) > 0);
            }
        } catch (Exception ex)
        {
            FileLogger.logException("isChatAvailability ", ex, "");
        } finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return isSaved;
    }

    /**
     * Returns a list with at most one GroupInfo, built from the first row with this code. The list
     * is empty when no row matches or the query fails.
     */
    public ArrayList<ChatGroupCreation.GroupInfo> getGroupDetails(String groupCode)
    {
        ArrayList<ChatGroupCreation.GroupInfo> chatGroups = new ArrayList<>();
        Cursor c = null;
        try
        {
            String selectQuery = "SELECT * FROM " + chatGroupTable + " WHERE GroupCode = ?";

            c = runRawQuery(selectQuery, new String[]{groupCode});

            if (c != null && c.moveToFirst())
            {
                // GroupInfo is an inner class, so a new ChatGroupCreation is created only to serve
                // as its outer instance.
                ChatGroupCreation.GroupInfo groupInfo = new ChatGroupCreation().new GroupInfo();
                groupInfo.reserved(c.getString(c.getColumnIndex("GroupCode")));
                groupInfo.setGroupName(c.getString(c.getColumnIndex("GroupName")));
                groupInfo.setAdminCode(c.getString(c.getColumnIndex("Admin")));
                groupInfo.setMemberNames(c.getString(c.getColumnIndex("Members")));
                groupInfo.setMemberCodes(c.getString(c.getColumnIndex("MembersCode")));
                groupInfo.setCreateDate(c.getString(c.getColumnIndex("CreateDate")));
                chatGroups.add(groupInfo);

            }
        } catch (Exception ex)
        {
            FileLogger.logException("loadChatGroupDetails ", ex, "");
        }
        return chatGroups;
    }

    /**
     * Lists every UserList row in storage order. When excludeAllUsers is set, rows whose UserName
     * is exactly ALL are skipped.
     */
    public ArrayList<ChatMessage.ChatUser> getContacts(boolean excludeAllUsers)
    {
        ArrayList<ChatMessage.ChatUser> chatUsers = new ArrayList<>();
        ChatMessage.ChatUser chatUser;
        Cursor c = null;
        ChatMessage contactInfo = new ChatMessage();

        try
        {
            String query = "SELECT * FROM " + userListTable;
            c = runRawQuery(query, null);

            if (c != null && c.moveToFirst())
            {
                do
                {
                    String userName = c.getString(c.getColumnIndex("UserName"));
                    if (excludeAllUsers && userName.equals("ALL"))
                        continue;
                    chatUser = contactInfo.new ChatUser();
                    chatUser.setName(c.getString(c.getColumnIndex("UserCode")));
                    chatUser.setCode(userName);
                    chatUser.setDisplayName(c.getString(c.getColumnIndex("UserNameA")));
                    chatUser.setRole(c.getInt(c.getColumnIndex("UserType")));
                    chatUsers.add(chatUser);
                }
                while (c.moveToNext());
            }
        } catch (Exception ex)
        {
            FileLogger.logException("getContactDetails ", ex, "");
        }

        return chatUsers;
    }

    /**
     * Builds the conversation list from one UNION query. The first part gives one row per group,
     * kept even without messages by the LEFT JOIN, with the latest type 3 to 5 message text and
     * the count of status 4 messages of type 4 or 5. The second part gives one row per user name,
     * only for users who have at least one type 1 or 2 message because of the INNER JOIN. Both
     * parts are sorted together by SortTime as text, newest first.
     */
    public ArrayList<ChatMessage> getChatList()
    {
        ArrayList<ChatMessage> chatMessages = new ArrayList<>();
        Cursor c = null;
        ChatMessage chatInfo;

        try
        {
            // For a group without messages, SortTime falls back to CreateDate and Message to an
            // empty string. Group rows fill the user columns with group values and UserType 0,
            // while user rows fill the group-only columns with empty strings. UNION also removes
            // rows that are fully identical.
            String selectQuery =
                    "SELECT CG.GroupCode AS UserCode, CG.GroupName AS UserName,CG.GroupName AS UserNameA, CG.Admin AS Admin, " +
                            "CG.Members AS Members, CG.MembersCode AS MembersCode,  CG.CreateDate AS CreateDate, 0 AS UserType, " +
                            "(SELECT COUNT(MessageReceivedID) FROM " + chatHistoryTable + " WHERE MessageStatus = 4 AND ChatType IN (4,5) AND ChatTo = CG.GroupCode) AS UnRead, " +
                            " COALESCE(ChatDateTime,CG.CreateDate) AS SortTime, " +
                            "COALESCE((SELECT Message FROM " + chatHistoryTable + " WHERE ChatType IN (4,5,3) AND ChatTo = CG.GroupCode ORDER BY ChatDateTime DESC LIMIT 1), '') AS Message, " +
                            "COALESCE((SELECT COALESCE(CurrentTimeMillis,0) FROM ChatHistory WHERE ChatType IN (4,5) AND ChatTo = CG.GroupCode ORDER BY ChatDateTime DESC LIMIT 1), '') AS CurrentTimeMillis " +
                            "FROM " + chatGroupTable + " AS CG LEFT OUTER JOIN " + chatHistoryTable + " AS CH " +
                            "ON CG.GroupCode = CH.ChatTo " +
                            " GROUP BY CG.GroupCode " +
                            "UNION SELECT UL.UserCode, UL.UserName, UL.UserNameA, '' AS Admin, '' AS Members, '' AS MembersCode, '' AS CreateDate, UL.UserType, " +
                            "(SELECT COUNT(MessageReceivedID) FROM " + chatHistoryTable + " WHERE " +
                            "MessageStatus = 4 AND ChatType = 2 AND ChatFrom = UL.UserCode) AS UnRead, " +
                            "COALESCE((SELECT ChatDateTime FROM " + chatHistoryTable + " WHERE ChatType IN (1,2) AND ChatFrom = UL.UserCode OR ChatTo = UL.UserCode ORDER BY ChatDateTime DESC LIMIT 1), '') AS SortTime, " +
                            "COALESCE((SELECT Message FROM " + chatHistoryTable + " WHERE ChatType IN (1,2) AND ChatFrom = UL.UserCode OR ChatTo= UL.UserCode ORDER BY ChatDateTime DESC LIMIT 1), '') AS Message, " +
                            "COALESCE((SELECT CurrentTimeMillis FROM " + chatHistoryTable + " " +
                            "WHERE ChatType IN (1,2) AND ChatFrom = UL.UserCode OR ChatTo= UL.UserCode  ORDER BY ChatDateTime DESC LIMIT 1), '') AS CurrentTimeMillis " +
                            "FROM " + userListTable + " AS UL INNER JOIN " + chatHistoryTable + " AS CH " +
                            "ON CH.ChatType IN (1,2) AND (CH.ChatFrom = UL.UserCode OR ChatTo = UL.UserCode) " +
                            "GROUP BY UL.UserName ORDER BY SortTime DESC";

            c = runRawQuery(selectQuery, null);

            if (c != null && c.moveToFirst())
            {
                do
                {
                    // Each result row becomes one ChatMessage. The query's aliases feed the
                    // setters exactly as written here. Where CurrentTimeMillis came back as an
                    // empty string, getLong reads it as 0.
                    chatInfo = new ChatMessage();
                    chatInfo.setMessageKey(c.getString(c.getColumnIndex("UserCode")));
                    chatInfo.setFileName(c.getString(c.getColumnIndex("UserName")));
                    chatInfo.setBody(c.getString(c.getColumnIndex("Admin")));
                    chatInfo.setText(c.getString(c.getColumnIndex("Members")));
                    chatInfo.setPreview(c.getString(c.getColumnIndex("MembersCode")));
                    chatInfo.setSubject(c.getString(c.getColumnIndex("CreateDate")));
                    chatInfo.setType(c.getInt(c.getColumnIndex("UserType")));
                    chatInfo.setState(c.getInt(c.getColumnIndex("UnRead")));
                    chatInfo.setSender(c.getString(c.getColumnIndex("Message")));
                    chatInfo.setExtra(c.getString(c.getColumnIndex("SortTime")));
                    chatInfo.setTimestamp(c.getLong(c.getColumnIndex("CurrentTimeMillis")));
                    chatMessages.add(chatInfo);
                }
                while (c.moveToNext());
            }
        } catch (Exception ex)
        {
            FileLogger.logException("loadChatGroup ", ex, "");
        }
        return chatMessages;
    }

    /**
     * Returns the first UserName for this code, or an empty string when the code is unknown or the
     * query fails.
     */
    public String getUserName(String userCode)
    {
        Cursor c = null;
        String userName = "";
        try
        {
            c = runRawQuery("SELECT UserName FROM UserList WHERE UserCode = ?", new String[]{userCode});

            if (c != null && c.moveToFirst())
            {
              userName = c.getString(c.getColumnIndex("UserName"));
            }
        } catch (Exception ex)
        {
            FileLogger.logException("getUserName ", ex, "");
        } finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return userName;
    }

    /**
     * Returns one MessageRecord for each MessageStatus row of the message, in storage order. The
     * list is empty if there are none.
     */
    public ArrayList<SendMessageInfo.MessageRecord> getSendMessageInfos(int messageId)
    {
        ArrayList<SendMessageInfo.MessageRecord> msgInfos = new ArrayList<>();
        Cursor c = null;
        try
        {
            c = runRawQuery("SELECT * FROM " + messageStatusTable + " WHERE MessageID = " + messageId, null);
            if (c != null && c.moveToFirst())
            {
                do
                {
                    SendMessageInfo statusInfo = new SendMessageInfo();
                    SendMessageInfo.MessageRecord messageRecord = statusInfo.new MessageRecord();
                    messageRecord.setState(c.getInt(c.getColumnIndex("MessageID")));
                    messageRecord.setUserId(c.getString(c.getColumnIndex("ReceiverCode")));
                    messageRecord.setType(c.getInt(c.getColumnIndex("MessageStatus")));
                    messageRecord.setTimestamp(c.getLong(c.getColumnIndex("StatusTime")));
                    msgInfos.add(messageRecord);
                }
                while (c.moveToNext());
            }
        } catch (Exception ex)
        {
            FileLogger.logException("getSendMessageInfo ", ex, "");
        } finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return msgInfos;
    }

    /**
     * Collects the MessageReceivedID values of unread (status 4) messages in the open
     * conversation. For a direct chat these are type 2 messages from the recipient; for a group,
     * type 5 messages addressed to the group code.
     */
    public ArrayList<Integer> getUnreadMessageIds()
    {
        ArrayList<Integer> unReadMessageIds = new ArrayList<>();
        Cursor c = null;

        try
        {
            String selectQuery;
            if (ChatSession.getInstance().groupId.isEmpty())
                selectQuery = "SELECT MessageReceivedID FROM " + chatHistoryTable + " WHERE MessageStatus = 4 AND ChatFrom = ? AND ChatType = 2";
            else
                selectQuery = "SELECT MessageReceivedID FROM " + chatHistoryTable + " WHERE MessageStatus = 4 AND ChatTo = ? AND ChatType = 5";

            c = runRawQuery(selectQuery, new String[]{ChatSession.getInstance().recipient});

            if (c != null && c.moveToFirst())
            {
                do
                {
                    unReadMessageIds.add(c.getInt(c.getColumnIndex("MessageReceivedID")));
                }
                while (c.moveToNext());
            }
        } catch (Exception ex)
        {
            FileLogger.logException("loadUnReadMessageID ", ex, "");
        } finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return unReadMessageIds;
    }

    /**
     * Looks at all conversations, not just the open one: true if any history row has status 4.
     */
    public boolean hasUnreadMessages()
    {
        Cursor c = null;
        boolean hasUnreadMessages = false;

        try
        {
            String selectQuery = "SELECT Count(MessageSentID) AS Available FROM " + chatHistoryTable + " WHERE MessageStatus = 4";
            c = runRawQuery(selectQuery, null);

            if (c != null && c.moveToFirst())
            {
                hasUnreadMessages = (c.getInt(c.getColumnIndex("Available")) > 0);
            }
        } catch (Exception ex)
        {
            FileLogger.logException("loadUnReadMessageID ", ex, "");
        } finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return hasUnreadMessages;
    }

    /**
     * Empties every user table but keeps the schema. sqlite_sequence is not cleared, so new
     * MessageSentID and GroupID values continue above the highest ones used before. If
     * getTableNames returns null, the loop throws, and the error is logged like any other failure.
     */
    public void deleteAllTables()
    {
        String tableName = "";

        try
        {
            database = this.getWritableDatabase();
            String[] tableNames = getTableNames(database);
            for (String name : tableNames)
            {
                tableName = name;
                String deletetables = "DELETE FROM " + tableName + ";";
                database.execSQL(deletetables);
            }
        } catch (Exception ex)
        {
            FileLogger.logException("deleteTables ", ex, "");
        }
    }

    /**
     * Lists the database's tables from sqlite_master, leaving out android_metadata and
     * sqlite_sequence. Returns null when the query raises an SQLiteException.
     */
    public final String[] getTableNames(SQLiteDatabase db)
    {
        String tableNames[] = null;
        Cursor c = null;

        try
        {
            ArrayList<String> names = new ArrayList<>();
            c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            while (c.moveToNext())
            {
                String str = c.getString(0);
                if (str.equals("android_metadata") || str.equals("sqlite_sequence"))
                {
                    continue;
                }
                names.add(str);
            }
            tableNames = names.toArray(new String[names.size()]);
        } catch (SQLiteException e)
        {
            System.out.println("getTableNames : " + e.toString());
        } finally
        {
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return tableNames;
    }

    /**
     * Shared read path for the query methods. The caller owns the returned cursor and must close
     * it. Only SQLiteException is caught here, giving a null cursor; any other exception reaches
     * the caller's own catch.
     */
    public Cursor runRawQuery(String query, String[] selectionArgs)
    {
        Cursor cursor = null;

        try
        {
            database = this.getWritableDatabase();
            cursor = database.rawQuery(query, selectionArgs);
        } catch (android.database.sqlite.SQLiteException e)
        {
            FileLogger.logMessage("Exception in getRecordsWithRawQuery " + e.getMessage() + query, "");
        }

        return cursor;
    }

}
