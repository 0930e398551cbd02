/*
 * Shows who received and who saw one sent message. onCreate reads the message's status records
 * from ChatDatabaseAdapter using the MessageID extra, splits them into seen and delivered lists,
 * then previews the message itself as text or as an attachment taken from the Message extra, and
 * finally binds each list to its adapter. The two adapters draw identical rows of avatar, user
 * name and formatted time; MessageRecord is the row data they read.
 */
package com.evdenor.xnapppresales.chat;

import app.data.LocationConfig;
import app.chat.AvatarBitmapLoader;
import app.chat.ChatSession;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.util.AppConstants;

@SuppressWarnings("deprecation")
public class SendMessageInfo extends XnappBaseActivity {

    public TextView messageText;
    public ImageView attachImage;
    public ImageView videoIcon;
    public ChatDatabaseAdapter messageDb;
    /**
     * All status records for the message; records of type 3 are copied into seenMessages and every
     * other type into deliveredMessages.
     */
    public ArrayList<MessageRecord> messages;
    public ArrayList<MessageRecord> seenMessages;
    public ArrayList<MessageRecord> deliveredMessages;
    public ListView seenList;
    public ListView deliveredList;
    /**
     * Shared by both adapters, so it has to be set before either list draws a row.
     */
    public SimpleDateFormat dateFormat;

    public SeenAdapter seenAdapter;
    public DeliveredAdapter deliveredAdapter;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.send_message_info);
        setupToolbars(false,false,true,true,false,null,null,getString(R.string.Chat_LblText_msgInfo));
        headerToolbar.getMenu().findItem(134).setVisible(false);
        messageDb = new ChatDatabaseAdapter(SendMessageInfo.this);

        seenMessages = new ArrayList<>();
        deliveredMessages = new ArrayList<>();

        // Without a MessageID extra, -1 is passed to the query.
        messages = messageDb.getSendMessageInfos(getIntent().getIntExtra("MessageID", -1));

        dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        for (int i = 0; i < messages.size(); i++) {
            MessageRecord rec = messages.get(i);
            if (rec.getType() == 3) { //Seen messages
                seenMessages.add(rec);
            } else {
                deliveredMessages.add(rec);
            }
        }
        // Each container hides when its list is empty, but when both are empty both are shown
        // again, each with an empty list.
        if (deliveredMessages.size() == 0) {
            findViewById(R.id.container).setVisibility(View.GONE);
        }
        if (seenMessages.size() == 0) {
            findViewById(R.id.container_seen).setVisibility(View.GONE);
        }
        if (deliveredMessages.size() == 0 && seenMessages.size() == 0) {
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            findViewById(R.id.container_seen).setVisibility(View.VISIBLE);
        }

        messageText = (TextView) findViewById(R.id.tv_msg);
        attachImage = (ImageView) findViewById(R.id.ivAttach);
        videoIcon = (ImageView) findViewById(R.id.ivAttachVideo);
        // The Message extra holds either message text, a remote attachment reference or, with the
        // Attach flag, a local file path; the branches below tell these apart.
        String msg = getIntent().getStringExtra("Message");
        // A message containing the configured attachment URL is a sent file, looked up under
        // baseDir/Chat by the file name taken from the message. The check is skipped when no
        // attachment URL is set, because every string contains the empty string.
        if (!LocationConfig.getAttachmentUrl().isEmpty() && msg.contains(LocationConfig.getAttachmentUrl())) {
            messageText.setVisibility(View.GONE);
            attachImage.setVisibility(View.VISIBLE);
            String path = AppConstants.baseDir + "/Chat/" + ChatSession.getInstance().getFileName(msg);
            File f = new File(path);
            // A local copy is previewed by type: a video gets a thumbnail with the play icon
            // shown, "Files" gets the notes icon with the file name as text, and anything else is
            // loaded as an image.
            if (f.exists()) {
                if (ChatSession.getInstance().detectFileType(path).equals("Video")) {
                    videoIcon.setVisibility(View.VISIBLE);

                    Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(path,
                            MediaStore.Video.Thumbnails.MINI_KIND);
                    // createVideoThumbnail returns null when it cannot read the file, and the
                    // image view is then left as it was.
                    if (bmThumbnail != null) {
                        AvatarBitmapLoader avatarBitmapLoader = new AvatarBitmapLoader(SendMessageInfo.this);
                        attachImage.setImageDrawable(avatarBitmapLoader.scaleToScreen(bmThumbnail));
                    }

                } else if (ChatSession.getInstance().detectFileType(path).equals("Files")) {
                    videoIcon.setVisibility(View.GONE);
                    messageText.setVisibility(View.VISIBLE);
                    attachImage.setImageResource(R.drawable.action_notes);
                    // Only the file name is shown here, not the full path.
                    messageText.setText(ChatSession.getInstance().getFileName(path));
                } else {
                    videoIcon.setVisibility(View.GONE);
                    AvatarBitmapLoader avatarBitmapLoader = new AvatarBitmapLoader(SendMessageInfo.this);
                    attachImage.setImageDrawable(avatarBitmapLoader.loadFileDrawable(f.getAbsolutePath()));
                }
            } else {
                // Without a local copy only an icon is shown, chosen from the type detected on the
                // message string rather than on the local path.
                videoIcon.setVisibility(View.VISIBLE);
                if (ChatSession.getInstance().detectFileType(msg).equals("Image")) {
                    videoIcon.setImageResource(R.drawable.action_image);
                } else if (ChatSession.getInstance().detectFileType(msg).equals("Files")) {
                    videoIcon.setImageResource(R.drawable.icon_file);
                } else {
                    videoIcon.setImageResource(R.drawable.lv_icon_media);
                }
            }
        } else {
            // With the Attach extra the message is itself a local file path and is previewed the
            // same way; if that file does not exist, no preview is set.
            if (getIntent().getBooleanExtra("Attach", false)) {
                messageText.setVisibility(View.GONE);
                attachImage.setVisibility(View.VISIBLE);
                File f = new File(msg);
                if (f.exists()) {
                    if (ChatSession.getInstance().detectFileType(msg).equals("Video")) {
                        videoIcon.setVisibility(View.VISIBLE);

                        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(msg,
                                MediaStore.Video.Thumbnails.MINI_KIND);
                        if (bmThumbnail != null) {
                            AvatarBitmapLoader avatarBitmapLoader = new AvatarBitmapLoader(SendMessageInfo.this);
                            attachImage.setImageDrawable(avatarBitmapLoader.scaleToScreen(bmThumbnail));
                        }

                    } else if (ChatSession.getInstance().detectFileType(msg).equals("Files")) {
                        videoIcon.setVisibility(View.GONE);
                        messageText.setVisibility(View.VISIBLE);
                        attachImage.setImageResource(R.drawable.action_notes);
                        messageText.setText(ChatSession.getInstance().getFileName(msg));
                    } else {
                        videoIcon.setVisibility(View.GONE);
                        AvatarBitmapLoader avatarBitmapLoader = new AvatarBitmapLoader(SendMessageInfo.this);
                        attachImage.setImageDrawable(avatarBitmapLoader.loadFileDrawable(f.getAbsolutePath()));
                    }
                }
            } else {
                messageText.setText(msg);
            }
        }
        seenList = (ListView) findViewById(R.id.lv_messageSeen);
        deliveredList = (ListView) findViewById(R.id.lv_messageDelivered);

        // Both lists are filled above before the adapters are built from them here.
        seenAdapter = new SeenAdapter(SendMessageInfo.this, seenMessages);
        deliveredAdapter = new DeliveredAdapter(SendMessageInfo.this, deliveredMessages);

        seenList.setAdapter(seenAdapter);
        deliveredList.setAdapter(deliveredAdapter);

    }

    /**
     * Draws one delivered recipient per row; views are reused through the holder kept in the
     * view's tag, so findViewById runs only when a row is first inflated. Any exception while
     * filling a row is swallowed and the view is returned as far as it got.
     */
    public class DeliveredAdapter extends ArrayAdapter<MessageRecord> {
        public final Activity activity;
        public final ArrayList<MessageRecord> items;

        public DeliveredAdapter(Activity activity, ArrayList<MessageRecord> items) {
            super(activity, R.layout.chat_group_listitem, items);
            this.activity = activity;
            this.items = items;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            try {

                MessageRecord rowItem = items.get(position);

                DeliveredViewHolder holder;
                if (view == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    view = inflater.inflate(R.layout.chat_group_listitem, null);
                    // configure view holder
                    holder = new DeliveredViewHolder();
                    holder.nameText = (TextView) view
                            .findViewById(R.id.tvSalesMan);
                    holder.dateText = (TextView) view
                            .findViewById(R.id.tvshowDate);
                    holder.avatar = (ImageView) view.findViewById(R.id.iv_SalesMan);
                    view.setTag(holder);
                } else {
                    holder = (DeliveredViewHolder) view.getTag();
                }
                holder.dateText.setVisibility(View.VISIBLE);
                AvatarBitmapLoader avatarBitmapLoader = new AvatarBitmapLoader(SendMessageInfo.this);
                // Every row gets the same circular default avatar; only the name and time differ
                // per recipient.
                holder.avatar.setImageBitmap(avatarBitmapLoader.loadCircularResource(R.drawable.chat_avatar));

                // The user id is the full key the user list holds, for example "L01_R02".
                holder.nameText.setText(chatStatusHelper.getUserName(rowItem.getUserId()));
                // new Date takes milliseconds since the epoch, so the stored timestamp has to be
                // in milliseconds; a value in seconds would show a time in January 1970. The text
                // follows the device time zone.
                holder.dateText.setText(dateFormat.format(new Date(rowItem.getTimestamp())));
            } catch (Exception ex) {
            }
            return view;
        }

        public class DeliveredViewHolder {
            public ImageView avatar;
            public TextView nameText;
            public TextView dateText;


        }
    }


    /**
     * Same layout, holder pattern and binding as DeliveredAdapter, applied to the seen records.
     */
    public class SeenAdapter extends ArrayAdapter<MessageRecord> {
        public final Activity activity;
        public final ArrayList<MessageRecord> items;

        public SeenAdapter(Activity activity, ArrayList<MessageRecord> items) {
            super(activity, R.layout.chat_group_listitem, items);
            this.activity = activity;
            this.items = items;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            MessageRecord rowItem = items.get(position);
            try {

                SeenViewHolder holder;
                if (view == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    view = inflater.inflate(R.layout.chat_group_listitem, null);
                    // configure view holder
                    holder = new SeenViewHolder();
                    holder.nameText = (TextView) view
                            .findViewById(R.id.tvSalesMan);
                    holder.dateText = (TextView) view
                            .findViewById(R.id.tvshowDate);
                    holder.avatar = (ImageView) view.findViewById(R.id.iv_SalesMan);
                    view.setTag(holder);
                } else {
                    holder = (SeenViewHolder) view.getTag();
                }
                AvatarBitmapLoader avatarBitmapLoader = new AvatarBitmapLoader(SendMessageInfo.this);
                holder.avatar.setImageBitmap(avatarBitmapLoader.loadCircularResource(R.drawable.chat_avatar));
                holder.dateText.setVisibility(View.VISIBLE);
                holder.nameText.setText(chatStatusHelper.getUserName(rowItem.getUserId()));
                holder.dateText.setText(dateFormat.format(new Date(rowItem.getTimestamp())));
            } catch (Exception ex) {
            }

            return view;
        }

        public class SeenViewHolder {
            public ImageView avatar;
            public TextView nameText;
            public TextView dateText;
        }
    }

    /**
     * One recipient's status for the message: userId is turned into a display name through
     * chatStatusHelper, timestamp is read as milliseconds by the adapters, and type 3 marks a seen
     * record while any other value counts as delivered.
     */
    public class MessageRecord {
        public String userId;
        public long timestamp;
        public int type;

        public String getUserId() {
            return userId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getType() {
            return type;
        }


        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setState(int i) {

        }
    }
}
