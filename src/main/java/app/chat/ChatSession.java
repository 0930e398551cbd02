/*
 * Process-wide chat state, plus helpers that classify an attachment path by its extension.
 * getInstance lazily creates one shared object. The chat list writes its name, recipient and
 * groupId fields before starting the chat screen, so readers see whatever the last selection
 * stored.
 */
package app.chat;

import java.util.ArrayList;

import app.util.FileLogger;

public class ChatSession {

    public static ChatSession instance;
    public String name="";
    public String recipient="";
    public String groupId="";
    public String mode="direct";
    public ArrayList<ChatRecord> items = new ArrayList<>();

    public static ChatSession getInstance() {

        if (instance == null) {
            instance = new ChatSession();
        }
        return instance;
    }

    public String detectFileType(String url) {

        // Stays empty for an unknown or missing extension and for any exception, which is logged.
        String type = "";
        try {

            String filename = getFileName(url);
            String ext = "";
            if (filename.contains(".")) {
                // The extension includes the dot and starts at the last dot, so "photo.jpg.txt"
                // gives ".txt" and is classed as Files. Matching ignores case, so ".MP4" counts as
                // Video.
                ext = filename.substring(filename.lastIndexOf("."));
            }

            if (ext.equalsIgnoreCase(".3gp") || ext.equalsIgnoreCase(".mkv") || ext.equalsIgnoreCase(".mp4") || ext.equalsIgnoreCase(".avi")|| ext.equalsIgnoreCase(".flv")|| ext.equalsIgnoreCase(".webm")|| ext.equalsIgnoreCase(".ts")){
                type = "Video";
            }
            else if (ext.equalsIgnoreCase(".pdf") || ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase(".docx") || ext.equalsIgnoreCase(".xls")|| ext.equalsIgnoreCase(".xlsx")|| ext.equalsIgnoreCase(".txt")|| ext.equalsIgnoreCase(".xml")|| ext.equalsIgnoreCase(".apk")){
                type = "Files";
            }
            else if (ext.equalsIgnoreCase(".jpg") || ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".png") || ext.equalsIgnoreCase(".gif")) {
                type = "Image";
            }

        } catch (Exception e) {
            FileLogger.logException("fileType", e, ChatSession.class.getSimpleName());
        }
        return type;
    }

    public String getFileName(String item) {

        String fileName = "";
        // lastIndexOf returns -1 when there is no slash, so the whole string is kept. A null item
        // throws here, and detectFileType catches that.
        fileName = item.substring(item.lastIndexOf('/') + 1);

        return fileName;
    }

}
