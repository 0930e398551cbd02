/*
 * Plain data holders for the chat screens: ChatMessage carries one message as public fields with
 * matching getters and setters, and its inner ChatUser carries one contact. Other classes fill
 * these by field or setter and read them back by getter; nothing here checks or converts a value.
 */
package com.evdenor.xnapppresales.chat;

public class ChatMessage {
    public String sender;
    public String messageKey;
    public String fileName;
    public int type;
    public int state;
    public long timestamp;
    public String text;

    public long getTimestamp() {
        return timestamp;
    }

    public String getText() {
        return text;
    }

    public String getSender() {
        return sender;
    }

    public int getState() {
        return state;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public String getFileName() {
        return fileName;
    }

    public int getType() {
        return type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubject(String subject) {

    }

    public void setBody(String body) {

    }

    public void setExtra(String extra) {

    }
    public void setPreview(String preview) {

    }

    /**
     * Inner, not static, class: creating one needs an enclosing ChatMessage instance. ChatTabList
     * writes name to the UserCode column, code to UserName, displayName to UserNameA and role to
     * UserType; UserListFragment shows code as the row label and uses name as the recipient.
     */
    public class ChatUser{
        public String name;
        public String code;
        public String displayName;
        /**
         * UserListFragment draws role 1 with the plain chat avatar and any other value with the
         * alternate avatar plus a dot.
         */
        public int role;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayName() {
            return displayName;
        }

        public int getRole() {
            return role;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setRole(int role) {
            this.role = role;
        }
    }
}
