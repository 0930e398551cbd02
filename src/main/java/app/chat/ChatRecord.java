/*
 * Plain data holder for one chat entry's key, timestamp, text, title, unread count and list
 * position, plus its active, pinned, archived and muted flags; the constructor copies each
 * argument into the field of the same name.
 */
package app.chat;

public class ChatRecord {

    public int key;
    public long timestamp;
    public boolean active;
    public String text;
    public boolean pinned;
    public String title;
    public boolean archived;
    public int unreadCount;
    public int position;
    public boolean muted;

    public ChatRecord(int key, long timestamp, boolean active, String text, boolean pinned, String title, boolean archived, int unreadCount, int position, boolean muted) {

        this.timestamp = timestamp;
        this.active = active;
        this.text = text;
        this.pinned = pinned;
        this.title = title;
        this.archived = archived;
        this.unreadCount = unreadCount;
        this.position = position;
        this.muted = muted;
        this.key = key;
    }
}
