/*
 * Shows one chat conversation, either one-to-one or group, backed by the shared ChatSession item
 * list and a local ChatDatabaseAdapter. onCreate reloads stored messages into ChatSession.items,
 * binds that list through MessageAdapter and sends read acknowledgements for unread messages. Text
 * and attachments go through postMessage, which stores the message, appends it to the list and
 * hands it to SendMessageTask to publish through MessagePublisher; the task's result then patches
 * the row's status. Incoming messages and status changes arrive as "ReceiveMessage" broadcasts
 * that edit the same list. Attachments not yet on disk are fetched by DownloadTask into the Chat
 * folder under AppConstants.baseDir.
 */
package com.evdenor.xnapppresales.chat;

import app.chat.AvatarBitmapLoader;
import app.chat.ChatRecord;
import app.chat.ChatSession;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.messaging.MessagePublisher;
import app.util.AppConstants;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import app.util.S3Uploader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdenor.xnapppresales.chat.filemanager.ChatAttachment;
import com.evdenor.xnapppresales.forms.ReportsMainV1;
import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as the click listener for the attachment-panel buttons registered in initRevealLayout. Its
 * public fields are state shared with the inner adapter, both AsyncTask subclasses and the
 * broadcast receiver. Most access happens on the main thread. The exceptions are
 * SendMessageTask.doInBackground, which reads senderName and groupMembers, and downloadFile, which
 * reads downloadTask; both run on a worker thread.
 */
public class ChatActivity extends XnappBaseActivity implements View.OnClickListener {
    public InputMethodManager inputMethodManager;
    public ListView chatListView = null;
    /**
     * Selected messages are identified by timestamp, not by key. Two records with the same
     * millisecond timestamp are therefore highlighted, selected and deleted together.
     */
    public ArrayList<Long> selectedMessageTimes = new ArrayList<>();

    /**
     * Set by a long press on a row. While it is true, a tap on a row toggles its selection instead
     * of opening an attachment. getView clears it once the selection becomes empty.
     */
    public boolean selectionMode = false;
    public EditText messageEditText;
    public MessageAdapter chatAdapter;
    public ImageButton sendButton, attachButton;
    /**
     * Sent as the Sender property of every published message. onResume compares it against the
     * group's member codes, so its format must match theirs.
     */
    public String senderName = "";
    /**
     * Day-level format. It is used both for the date header text and, in addReceivedMessage, to
     * decide whether two timestamps fall on the same calendar day.
     */
    public SimpleDateFormat dateFormat;
    public ChatDatabaseAdapter chatDatabase;
    /**
     * Loaded in onResume only for group chats. SendMessageTask checks whether it is non-empty to
     * choose between the group and one-to-one ChatStatus for new messages.
     */
    public ArrayList<ChatGroupCreation.GroupInfo> groupMembers;
    /**
     * Set by getView, together with lastMessage and selectedAttach, when exactly one outgoing
     * message is selected. Menu item 133 passes all three to SendMessageInfo. They keep their
     * values after the selection changes.
     */
    public int selectedMessageId;
    public String lastMessage;
    public boolean selectedAttach;
    /**
     * Holds the most recently started download. downloadFile reports progress through this field
     * rather than through the task that called it.
     */
    public DownloadTask downloadTask;
    /**
     * Attachment panel that the attach button slides in and out. getView also closes it while
     * messages are selected.
     */
    public LinearLayout revealLayout;
    /**
     * Input bar background, turned light while a selection is active and white again when the
     * selection is empty.
     */
    public LinearLayout bottomLayout;

    /**
     * The steps are ordered. Views and revealLayout must exist before the listeners use them, and
     * ChatSession.items must be reloaded before the adapter wraps it. Everything sits in one try
     * block, so a failure part-way leaves later fields null and is only logged.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.chat_actvity_layout);
            // Requests toolbar items 132 and 133, which are used while messages are selected, plus
            // item 1. The title is the conversation name held in ChatSession.
            setupToolbars(false, false, true, true, false, null, new int[]{132, 133, 1}, ChatSession.getInstance().name);
            // Selection actions start hidden; getView shows them only once selectedMessageTimes is
            // non-empty.
            headerToolbar.getMenu().findItem(132).setVisible(false);
            headerToolbar.getMenu().findItem(133).setVisible(false);
            headerToolbar.getMenu().findItem(134).setVisible(false);
            // Joins the location code and the route code with an underscore; for example, codes
            // "12" and "7" give "12_7". It must be set before the acknowledgements below, because
            // SendMessageTask reads it as the Sender property.
            senderName = LocationConfig.getLocationCode() + "_" + RouteConfig.getRouteCode();
            IntentFilter filter = new IntentFilter("ReceiveMessage");
            // The permission argument limits delivery to broadcasters that hold that permission.
            // onDestroy unregisters the same receiver.
            registerReceiver(receiver, filter, "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);



            inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            sendButton = (ImageButton) findViewById(R.id.btnSend);
            attachButton = (ImageButton) findViewById(R.id.btnattach);
            // Send stays disabled, with the disabled icon, until enableSubmit sees text that is
            // not blank.
            sendButton.setEnabled(false);
            sendButton.setBackgroundResource(R.drawable.disable_send_icon);
            attachButton.setImageResource(R.drawable.add_attach_disable);
            // Fills revealLayout and bottomLayout, which the click listeners below and getView
            // both use.
            initRevealLayout();
            chatDatabase = new ChatDatabaseAdapter(this);
            dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            messageEditText = (EditText) findViewById(R.id.edtMessage);
            // Each edit re-checks the text, so the send button follows the field as the user types
            // or clears it.
            messageEditText.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    enableSubmit();
                }

                public void afterTextChanged(Editable s) { }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            });

            // Clearing before loadChatData keeps a reopened conversation from listing stored
            // messages twice. The clear is skipped when the list is null.
            if (ChatSession.getInstance().items != null) {
                ChatSession.getInstance().items.clear();
            }
            chatDatabase.loadChatData();
            chatListView = (ListView) findViewById(R.id.lv_ChatList);
            // The adapter wraps the ChatSession.items list object itself. Later add, set or remove
            // calls on that list appear after notifyDataSetChanged, without rebuilding the
            // adapter.
            chatAdapter = new MessageAdapter(this, R.layout.chat_list_item, ChatSession.getInstance().items);
            chatListView.setAdapter(chatAdapter);
            // Starts at the newest row. Stacking from the bottom keeps short conversations
            // anchored to the input bar, and normal transcript mode scrolls to new rows only when
            // the list is already at the bottom.
            chatListView.setSelection(chatListView.getCount() - 1);
            chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            chatListView.setStackFromBottom(true);

            // Each unread message is first marked with status 3 in the MessageReceivedID column
            // locally. postMessage's status-3 path then publishes an acknowledgement without
            // adding anything to the list.
            ArrayList<Integer> messageIds = chatDatabase.getUnreadMessageIds();
            for (int i = 0; i < messageIds.size(); i++) {
                chatDatabase.updateMessageStatusByColumn(messageIds.get(i), 3, "MessageReceivedID");
                postMessage("", false, 3, messageIds.get(i), ChatSession.getInstance().recipient, false);
            }

            // Opening the panel hides the keyboard so the two don't overlap; closing it plays the
            // slide-down animation and restores the idle icon.
            attachButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (revealLayout.getVisibility() == View.GONE) {
                            revealLayout.setVisibility(View.VISIBLE);
                            revealLayout.startAnimation(AnimationUtils.loadAnimation(ChatActivity.this, R.anim.slid_up));
                            attachButton.setImageResource(R.drawable.add_attach_enable);
                            inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
                        } else {
                            revealLayout.setVisibility(View.GONE);
                            revealLayout.startAnimation(AnimationUtils.loadAnimation(ChatActivity.this, R.anim.slid_down));
                            attachButton.setImageResource(R.drawable.add_attach_disable);
                        }
                    } catch (Exception ex) {
                        FileLogger.logException("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
                    }
                }
            });

            // Tapping the text field closes the attachment panel before the keyboard appears.
            messageEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (revealLayout.getVisibility() == View.VISIBLE) {
                        revealLayout.setVisibility(View.GONE);
                        revealLayout.startAnimation(AnimationUtils.loadAnimation(ChatActivity.this, R.anim.slid_down));
                        attachButton.setImageResource(R.drawable.add_attach_disable);
                    }
                    messageEditText.requestFocus();
                }
            });

        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex, getClass().getSimpleName());
        }

    }

    /**
     * Pairs with the registerReceiver call in onCreate so the receiver does not outlive the
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * getView reads each record straight from ChatSession.items by position rather than from
     * getItem. The adapter must therefore always be built on that same list, as every constructor
     * call in this class does.
     */
    public class MessageAdapter extends ArrayAdapter<ChatRecord> {
        public MessageAdapter(Context context, int messageViewResourceId, List<ChatRecord> equipmentList) {
            super(context, messageViewResourceId, equipmentList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their ViewHolder in the tag. Because a reused row keeps the
            // previous message's visibilities and images, each branch below sets the views it
            // depends on.
            View v = convertView;
            ViewHolder holder;
            final ChatRecord chatRecord;
            try {
                chatRecord = ChatSession.getInstance().items.get(position);
                // Each bubble shows only hours and minutes. The date itself appears only in the
                // header row that the muted flag switches on.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                if (v != null) {
                    holder = (ViewHolder) v.getTag();
                } else {
                    v = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_list_item, null);
                    holder = buildViewHolder(v);
                    v.setTag(holder);
                }
                if (holder != null) {

                    // Positions 2 and 5 are the values the receiver gives to incoming one-to-one
                    // and group messages. They get a left bubble, a receive time, and no delivery
                    // label or spinner.
                    if (chatRecord.position == 2 || chatRecord.position == 5) {

                        holder.ackText.setVisibility(View.GONE);
                        holder.marker_progress.setVisibility(View.GONE);
                        setMessageAlignment(holder, chatRecord.position);
                        holder.tvReceiveTime.setText(sdf.format(new Date(chatRecord.timestamp)));

                        // Only group chats show a sender label. It is looked up from record.text,
                        // which, by the argument order used in onPostExecute, is where
                        // addReceivedMessage stores the sender code.
                        if (!ChatSession.getInstance().groupId.isEmpty()) {
                            holder.userName.setVisibility(View.VISIBLE);
                            holder.userName.setText(chatDatabase.getUserName(chatRecord.text));
                        } else {
                            holder.userName.setVisibility(View.GONE);
                        }
                    } else {
                        // Any other position is laid out as this device's own message, with send
                        // time and delivery label.
                        holder.ackText.setVisibility(View.VISIBLE);
                        // Set bubble based on chat type.
                        int type;
                        // Chooses 1 for a one-to-one chat and 4 for a group, the same values
                        // postMessage stores. setMessageAlignment puts both on the right with the
                        // outgoing background.
                        if (ChatSession.getInstance().groupId.isEmpty()) {
                            type = 1;
                        } else {
                            type = 4;
                        }

                        setMessageAlignment(holder, type);
                        holder.tvSendTime.setText(sdf.format(new Date(chatRecord.timestamp)));
                        holder.userName.setVisibility(View.GONE);
                        holder.marker_progress.setVisibility(View.VISIBLE);
                        holder.ackText.setText(getString(R.string.Chat_LblText_Sending));
                    }

                    // The muted flag marks the first message of a calendar day, as set by
                    // addReceivedMessage. Such a row shows a full date header above its bubble.
                    if (chatRecord.muted) {
                        holder.tvDate.setVisibility(View.VISIBLE);
                        holder.tvDate.setText(dateFormat.format(new Date(chatRecord.timestamp)));
                    } else {
                        holder.tvDate.setVisibility(View.GONE);
                    }
                    // Position 3 rows are the info lines the receiver adds for ChatStatus 2, 3 or
                    // 4. Their text replaces the bubble entirely.
                    if (chatRecord.position == 3) {
                        holder.tvInfo.setVisibility(View.VISIBLE);
                        holder.tvInfo.setText(chatRecord.title);
                        holder.content.setVisibility(View.GONE);
                    } else {
                        holder.tvInfo.setVisibility(View.GONE);
                        holder.content.setVisibility(View.VISIBLE);
                    }

                    // Populate chat data & chat bubble.
                    if (!LocationConfig.getAttachmentUrl().isEmpty() && chatRecord.title.contains(LocationConfig.getAttachmentUrl())) {
                        holder.msgText.setVisibility(View.GONE);
                        holder.imgAttach.setVisibility(View.VISIBLE);
                        String thumbnailName = AppConstants.baseDir + "/Chat" + "/" + ChatSession.getInstance().getFileName(chatRecord.title);
                        File file = new File(thumbnailName);

                        if (file.exists()) {
                            // detectFileType's result picks the preview. "Video" gets a MINI_KIND
                            // thumbnail with a play overlay, "Files" gets a generic icon and the
                            // file name, and anything else is decoded as an image.
                            if (ChatSession.getInstance().detectFileType(thumbnailName).equals("Video")) {
                                holder.videoPlay.setVisibility(View.VISIBLE);
                                Bitmap videoThumbnailBitmap = ThumbnailUtils.createVideoThumbnail(thumbnailName, MediaStore.Video.Thumbnails.MINI_KIND);
                                if (videoThumbnailBitmap != null) {
                                    AvatarBitmapLoader bitmapLoader = new AvatarBitmapLoader(ChatActivity.this);
                                    holder.imgAttach.setImageDrawable(bitmapLoader.scaleToScreen(videoThumbnailBitmap));
                                }
                            } else if (ChatSession.getInstance().detectFileType(thumbnailName).equals("Files")) {
                                holder.videoPlay.setVisibility(View.GONE);
                                holder.msgText.setVisibility(View.VISIBLE);
                                holder.imgAttach.setImageResource(R.drawable.action_notes);
                                holder.msgText.setText(ChatSession.getInstance().getFileName(thumbnailName));
                            } else {
                                holder.videoPlay.setVisibility(View.GONE);
                                AvatarBitmapLoader imageLoader = new AvatarBitmapLoader(ChatActivity.this);
                                holder.imgAttach.setImageDrawable(imageLoader.loadFileDrawable(file.getAbsolutePath()));
                            }
                        } else {
                            // If the file is not on disk yet, the overlay icon reflects the
                            // expected type from the URL. The bubble shows a download placeholder
                            // unless this row's progress bar is visible, in which case the image
                            // area is hidden during the download.
                            holder.videoPlay.setVisibility(View.VISIBLE);

                            if (ChatSession.getInstance().detectFileType(chatRecord.title).equals("Image")) {
                                holder.videoPlay.setImageResource(R.drawable.action_image);
                            } else if (ChatSession.getInstance().detectFileType(chatRecord.title).equals("Files")) {
                                holder.videoPlay.setImageResource(R.drawable.icon_file);
                            } else {
                                holder.videoPlay.setImageResource(R.drawable.lv_icon_media);
                            }

                            if (holder.progressBar.getVisibility() == View.GONE) {
                                AvatarBitmapLoader imageLoader = new AvatarBitmapLoader(ChatActivity.this);
                                holder.imgAttach.setImageDrawable(imageLoader.loadResourceDrawable(R.drawable.chat_download));
                            } else {
                                holder.imgAttach.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else if (chatRecord.archived) {
                        // Records whose archived flag is set hold a local file path in title, as
                        // postMessage stores for isFile messages. They are previewed from that
                        // path with the same type rules as downloaded attachments.
                        holder.msgText.setVisibility(View.GONE);
                        holder.imgAttach.setVisibility(View.VISIBLE);
                        File thumbnailFile = new File(chatRecord.title);
                        if (thumbnailFile.exists()) {
                            String thumbnailName = chatRecord.title;

                            if (ChatSession.getInstance().detectFileType(thumbnailName).equals("Video")) {
                                holder.videoPlay.setVisibility(View.VISIBLE);
                                Bitmap videoThumbnailBitmap = ThumbnailUtils.createVideoThumbnail(thumbnailName, MediaStore.Video.Thumbnails.MINI_KIND);
                                if (videoThumbnailBitmap != null) {
                                    AvatarBitmapLoader bitmapLoader = new AvatarBitmapLoader(ChatActivity.this);
                                    holder.imgAttach.setImageDrawable(bitmapLoader.scaleToScreen(videoThumbnailBitmap));
                                }
                            } else if (ChatSession.getInstance().detectFileType(thumbnailName).equals("Files")) {
                                holder.videoPlay.setVisibility(View.GONE);
                                holder.msgText.setVisibility(View.VISIBLE);
                                holder.imgAttach.setImageResource(R.drawable.action_notes);
                                holder.msgText.setText(ChatSession.getInstance().getFileName(thumbnailName));
                            } else {
                                holder.videoPlay.setVisibility(View.GONE);
                                AvatarBitmapLoader imageLoader = new AvatarBitmapLoader(ChatActivity.this);
                                holder.imgAttach.setImageDrawable(imageLoader.loadFileDrawable(thumbnailFile.getAbsolutePath()));
                            }
                        }
                    } else {
                        // Plain text message: both attachment image views are hidden so a recycled
                        // attachment row does not show a stale preview.
                        holder.imgAttach.setVisibility(View.GONE);
                        holder.videoPlay.setVisibility(View.GONE);
                        holder.msgText.setVisibility(View.VISIBLE);
                        holder.msgText.setText(chatRecord.title);
                    }

                    // Update read status symbols.
                    if (chatRecord.unreadCount == 5) {
                        // Status 5 is the value postMessage gives a message before SendMessageTask
                        // reports back, so it shows the spinner and the sending label. Other
                        // values go to getMessageStatusLabel, which returns an empty label for
                        // anything outside 0 to 3.
                        holder.marker_progress.setVisibility(View.VISIBLE);
                        holder.ackText.setText(getString(R.string.Chat_LblText_Sending));
                    } else {
                        holder.marker_progress.setVisibility(View.GONE);
                        holder.ackText.setText(getMessageStatusLabel(chatRecord.unreadCount));
                    }

                    // Highlight selected messages and update the menu options.
                    if (selectedMessageTimes.contains(chatRecord.timestamp)) {
                        // A selected row disables typing, sending and attachments. The toolbar
                        // change is posted to the header so it runs after the current list layout
                        // pass instead of while getView is running.
                        holder.selectedLayout.setBackgroundColor(Color.LTGRAY);
                        headerToolbar.post(new Runnable() {
                            @Override
                            public void run() {
                                headerToolbar.getMenu().findItem(132).setVisible(true);
                                headerToolbar.getMenu().findItem(133).setVisible(false);
                            }
                        });

                        bottomLayout.setBackgroundColor(getResources().getColor(R.color.light_white));
                        sendButton.setEnabled(false);
                        messageEditText.setFocusable(false);
                        if (revealLayout.getVisibility() == View.VISIBLE) {
                            revealLayout.setVisibility(View.GONE);
                            revealLayout.startAnimation(AnimationUtils.loadAnimation(ChatActivity.this, R.anim.slid_down));
                            attachButton.setImageResource(R.drawable.add_attach_disable);
                        }
                        attachButton.setEnabled(false);
                    } else {
                        holder.selectedLayout.setBackgroundColor(Color.TRANSPARENT);
                    }

                    // Runs on every bind while nothing is selected. It restores the input bar and
                    // leaves selection mode, which is how the selection ends after the last row is
                    // deselected.
                    if (selectedMessageTimes.size() == 0) {
                        headerToolbar.post(new Runnable() {
                            @Override
                            public void run() {
                                headerToolbar.getMenu().findItem(132).setVisible(false);
                                headerToolbar.getMenu().findItem(133).setVisible(false);
                            }
                        });

                        bottomLayout.setBackgroundColor(Color.WHITE);
                        sendButton.setEnabled(true);
                        messageEditText.requestFocus();
                        messageEditText.setFocusableInTouchMode(true);
                        messageEditText.setFocusable(true);
                        attachButton.setEnabled(true);
                        selectionMode = false;
                    }

                    // With exactly one selection, the matching record is found by timestamp.
                    // Comparing the Long with the long field unboxes it, so this compares values
                    // rather than references. Only outgoing positions 1 and 4 enable the info item
                    // and cache the details it needs.
                    if (selectedMessageTimes.size() == 1) {
                        for (int i = 0; i < ChatSession.getInstance().items.size(); i++) {
                            ChatRecord item = ChatSession.getInstance().items.get(i);
                            if (selectedMessageTimes.get(0) == item.timestamp) {
                                if (item.position == 1 || item.position == 4) {
                                    headerToolbar.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            headerToolbar.getMenu().findItem(132).setVisible(true);
                                            headerToolbar.getMenu().findItem(133).setVisible(true);
                                        }
                                    });
                                    selectedMessageId = item.key;
                                    lastMessage = item.title;
                                    selectedAttach = item.archived;
                                }
                            }
                        }
                    }
                }
                // Final copy so the click listeners below can reach this row's views after getView
                // returns.
                final ViewHolder finalHolder = holder;

                // Outside selection mode, a tap opens a local file directly. For a remote
                // attachment, it opens the cached copy if one exists or starts a download into the
                // Chat folder.
                holder.contentWithBG.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionMode) {
                            if (selectedMessageTimes.contains(chatRecord.timestamp)) {
                                selectedMessageTimes.remove(Long.valueOf(chatRecord.timestamp));
                            } else {
                                selectedMessageTimes.add(Long.valueOf(chatRecord.timestamp));
                            }
                            chatAdapter.notifyDataSetChanged();
                        } else {
                            if (chatRecord.archived) {
                                displayFile(chatRecord.title);
                            } else if (!LocationConfig.getAttachmentUrl().isEmpty() && chatRecord.title.contains(LocationConfig.getAttachmentUrl())) {
                                String thumbnailName = AppConstants.baseDir + "/Chat" + "/" + ChatSession.getInstance().getFileName(chatRecord.title);
                                File file = new File(thumbnailName);
                                // Asks the media scanner to index the cached file so other apps
                                // can find it. The MIME type passed is image/jpeg whatever the
                                // file's real type.
                                MediaScannerConnection.scanFile(getContext(), new String[]{file.getPath()},
                                        new String[]{"image/jpeg"}, null);
                                if (file.exists()) {
                                    displayFile(thumbnailName);
                                    if (chatAdapter != null) {
                                        chatAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    finalHolder.imgAttach.setVisibility(View.INVISIBLE);
                                    // The task shows and hides the progress views of this holder,
                                    // so the bar appears on the tapped row while the file
                                    // downloads.
                                    downloadTask = new DownloadTask(chatRecord.title, finalHolder, position);

                                    downloadTask.execute();
                                }
                            }
                        }
                    }
                });

                // Tapping the space around the bubble only toggles selection, and only once
                // selection mode has been entered by a long press.
                holder.selectedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionMode) {
                            if (selectedMessageTimes.contains(chatRecord.timestamp)) {
                                selectedMessageTimes.remove(Long.valueOf(chatRecord.timestamp));
                            } else {
                                selectedMessageTimes.add(Long.valueOf(chatRecord.timestamp));
                            }
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // A long press enters selection mode and toggles this row, then hides the
                // keyboard. Returning true consumes the event, so the tap listener does not also
                // fire.
                holder.selectedLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        selectionMode = true;
                        if (selectedMessageTimes.contains(chatRecord.timestamp)) {
                            selectedMessageTimes.remove(Long.valueOf(chatRecord.timestamp));
                        } else {
                            selectedMessageTimes.add(Long.valueOf(chatRecord.timestamp));
                        }
                        inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
                        chatAdapter.notifyDataSetChanged();
                        return true;
                    }
                });

                // Same toggle as the row long press, so holding either the bubble or the space
                // around it starts a selection.
                holder.contentWithBG.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        selectionMode = true;
                        if (selectedMessageTimes.contains(chatRecord.timestamp)) {
                            selectedMessageTimes.remove(Long.valueOf(chatRecord.timestamp));
                        } else {
                            selectedMessageTimes.add(Long.valueOf(chatRecord.timestamp));
                        }
                        inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
                        chatAdapter.notifyDataSetChanged();
                        return true;
                    }
                });
            } catch (Exception ex) {
                // Any binding failure is logged and the view is returned in whatever state it
                // reached.
                FileLogger.logException("getView", ex, MessageAdapter.class.getSimpleName());
            }
            return v;
        }
    }

    /**
     * Text made only of whitespace counts as empty, matching the trim check postMessage applies
     * before storing a message.
     */
    public void enableSubmit() {
        try {
            boolean isReady = !messageEditText.getText().toString().trim().isEmpty();
            if (isReady) {
                sendButton.setBackgroundResource(R.drawable.send_icon);
            } else {
                sendButton.setBackgroundResource(R.drawable.disable_send_icon);
            }
            sendButton.setEnabled(isReady);
        } catch (Exception ex) {
            FileLogger.logException("enableSubmitIfReady", ex, getClass().getSimpleName());
        }
    }

    /**
     * Runs once per newly inflated row; getView stores the result in the view tag so recycled rows
     * skip these lookups.
     */
    public ViewHolder buildViewHolder(View v) {
        ViewHolder viewHolder = new ViewHolder();

        //Text
        viewHolder.msgText = (TextView) v.findViewById(R.id.tv_msg);
        viewHolder.ackText = (TextView) v.findViewById(R.id.tv_ack);
        viewHolder.userName = (TextView) v.findViewById(R.id.tvSenderName);
        viewHolder.tvInfo = (TextView) v.findViewById(R.id.tvInfo);
        viewHolder.tvDate = (TextView) v.findViewById(R.id.tvDate);

        //Image
        viewHolder.imgAttach = (ImageView) v.findViewById(R.id.ivAttach);
        viewHolder.videoPlay = (ImageView) v.findViewById(R.id.ivAttachVideo);

        //Layout
        viewHolder.content = (LinearLayout) v.findViewById(R.id.content);
        viewHolder.contentWithBG = (LinearLayout) v.findViewById(R.id.contentWithBackground);
        viewHolder.tvSendTime = (TextView) v.findViewById(R.id.tvSendTime);
        viewHolder.tvReceiveTime = (TextView) v.findViewById(R.id.tvReceiveTime);
        viewHolder.tvProgress_percentage = (TextView) v.findViewById(R.id.tvprogress_percentage);
        viewHolder.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        viewHolder.marker_progress = (ProgressBar) v.findViewById(R.id.marker_progress);
        viewHolder.selectedLayout = (RelativeLayout) v.findViewById(R.id.lstLayout);

        return viewHolder;
    }

    //For Both Group and Individual
    @Override
    public boolean onCustomMenuItemClick(MenuItem menuItem) {
        // Item 1 clears the whole conversation after a prompt, item 133 opens message details for
        // the single cached selection, and item 132 deletes the selected messages after a prompt.
        // Unknown ids return false so other handlers can take them.
        switch (menuItem.getItemId()) {
            case 1:
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.Msg_Prompt))
                        .setMessage(getString(R.string.Chat_Msg_Clear))
                        .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The in-memory list and the stored history are both cleared, so
                                // the conversation stays empty when it is reopened.
                                ChatSession.getInstance().items.clear();
                                chatDatabase.deleteChatHistory();

                                if (chatAdapter != null) {
                                    chatAdapter.notifyDataSetChanged();
                                }
                            }
                        }).setNegativeButton(getString(R.string.Msg_No), null).show();
                break;

            case 133:
                Intent intent = new Intent(this, SendMessageInfo.class);
                intent.putExtra("MessageID", selectedMessageId);
                intent.putExtra("Message", lastMessage);
                intent.putExtra("Attach", selectedAttach);
                CommonMethodsV2.launchPendingIntent(this, intent, 0);
                break;

            case 132:
                try {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Msg_Prompt))
                            .setMessage(getString(R.string.Chat_Msg_Delete))
                            .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // For each selected timestamp, every matching record is
                                    // removed from the list and from the database by time.
                                    for (int j = 0; j < selectedMessageTimes.size(); j++) {
                                        for (int i = 0; i < ChatSession.getInstance().items.size(); i++) {
                                            if (selectedMessageTimes.get(j).equals(ChatSession.getInstance().items.get(i).timestamp)) {
                                                // If the removed record carried the day's date
                                                // header, the flag moves to the following record so
                                                // that day still gets a header.
                                                if (ChatSession.getInstance().items.get(i).muted) {
                                                    if (ChatSession.getInstance().items.size() > i + 1) {
                                                        ChatSession.getInstance().items.get(i + 1).muted = true;
                                                    }
                                                }
                                                ChatSession.getInstance().items.remove(i);
                                                chatDatabase.deleteChatHistoryByTime(selectedMessageTimes.get(j));
                                            }
                                        }
                                    }

                                    selectedMessageTimes.clear();
                                    headerToolbar.getMenu().findItem(132).setVisible(false);
                                    // A fresh adapter is set instead of notifying the old one,
                                    // which rebinds every row against the cleared selection.
                                    chatAdapter = new MessageAdapter(ChatActivity.this, R.layout.chat_list_item, ChatSession.getInstance().items);
                                    chatListView.setAdapter(chatAdapter);
                                    selectionMode = false;
                                }
                            }).setNegativeButton(getString(R.string.Msg_No), null).show();
                } catch (Exception ex) {
                    FileLogger.logException("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
                }
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Replaces the menu with a single "clear all" entry whose id, 1, is the one
     * onCustomMenuItemClick handles.
     */
    @Override
    public void onHeaderMenuCreated(Menu menu) {
        try {
            menu.clear();
            menu.add(1, 1, 0, this.getString(R.string.Chat_LblText_ClearAll));
            menu.findItem(1).setIcon(R.drawable.action_uploadlog);
        } catch (Exception ex) {
            FileLogger.logException("onPrepareOptionsMenu", ex, getClass().getSimpleName());
        }
    }

    /**
     * Only group chats react. ChatGroupCreation is opened with request code 5, and a RESULT_OK for
     * that code makes onActivityResult close this screen.
     */
    @Override
    public void toggleStatusBar() {
        super.toggleStatusBar();
        try {
            if (!ChatSession.getInstance().groupId.isEmpty()) {
                Intent intent = new Intent(this, ChatGroupCreation.class);
                intent.putExtra("CallingClass", "ChatActivity");
                intent.putExtra("GroupCode", ChatSession.getInstance().recipient);
                CommonMethodsV2.launchPendingIntent(this, intent, 5);
            }
        } catch (Exception ex) {
            FileLogger.logException("onToggleStatusbar", ex, getClass().getSimpleName());
        }
    }

    /**
     * Positions 1 and 4 get the outgoing layout; every other value gets the incoming one. Passing
     * 0 to addRule removes the opposite parent-alignment rule a recycled row may still carry, so
     * the content is never aligned to both sides at once.
     */
    public void setMessageAlignment(ViewHolder holder, int position) {
        try {

            if (position == 1 || position == 4) {
                holder.contentWithBG.setBackgroundResource(R.drawable.out_message_bg);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBG.getLayoutParams();
                layoutParams.gravity = Gravity.RIGHT;
                holder.contentWithBG.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.content.setLayoutParams(lp);

                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.msgText.getLayoutParams();
                lp1.gravity = Gravity.RIGHT;
                holder.msgText.setLayoutParams(lp1);

                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.tvSendTime.getLayoutParams();
                lp2.gravity = Gravity.RIGHT;
                holder.tvSendTime.setLayoutParams(lp2);
                holder.tvSendTime.setVisibility(View.VISIBLE);
                holder.tvReceiveTime.setVisibility(View.GONE);
            } else {
                holder.contentWithBG.setBackgroundResource(R.drawable.in_message_bg);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBG.getLayoutParams();
                layoutParams.gravity = Gravity.LEFT;
                holder.contentWithBG.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.content.setLayoutParams(lp);

                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.msgText.getLayoutParams();
                lp1.gravity = Gravity.LEFT;
                holder.msgText.setLayoutParams(lp1);

                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.tvReceiveTime.getLayoutParams();
                lp2.gravity = Gravity.LEFT;
                holder.tvReceiveTime.setLayoutParams(lp2);
                holder.tvReceiveTime.setVisibility(View.VISIBLE);
                holder.tvSendTime.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            FileLogger.logException("setAlignment", ex, getClass().getSimpleName());
        }

    }

    /**
     * Registers this activity as the click listener for the panel's four buttons; onClick tells
     * them apart by view id.
     */
    public void initRevealLayout() {
        try {
            revealLayout = (LinearLayout) findViewById(R.id.reveal_items);
            bottomLayout = (LinearLayout) findViewById(R.id.llBottom1);
            ImageButton files = (ImageButton) findViewById(R.id.files);
            ImageButton camera = (ImageButton) findViewById(R.id.camera);
            ImageButton gallery = (ImageButton) findViewById(R.id.gallery);
            ImageButton reports = (ImageButton) findViewById(R.id.tr_reoprts);
            files.setOnClickListener(this);
            camera.setOnClickListener(this);
            gallery.setOnClickListener(this);
            reports.setOnClickListener(this);
        } catch (Exception ex) {
            FileLogger.logException("intRevealAnimation", ex, getClass().getSimpleName());
        }
    }

    /**
     * Each button starts a picker under its own request code (3 files, 1 camera, 2 gallery, 4
     * reports), and onActivityResult routes the result by that code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.files:
                CommonMethodsV2.launchPendingIntent(this, new Intent(getApplicationContext(), ChatAttachment.class), 3);
                break;
            case R.id.camera:
                // Uses request code 2 for the permission request. If permission is already
                // granted, the camera starts here; otherwise onRequestPermissionsResult starts it
                // once access is granted.
                if (CommonMethodsV2.checkAndRequestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2)) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
                }
                break;
            case R.id.gallery:
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("*/*");
                // The wildcard type allows any content, and the extra MIME list narrows the picker
                // to images and videos.
                galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                startActivityForResult(galleryIntent, 2);
                break;
            case R.id.tr_reoprts:
                Intent reportsIntent = new Intent(ChatActivity.this, ReportsMainV1.class);
                reportsIntent.putExtra("CALLING_FROM_CHAT", true);
                CommonMethodsV2.launchPendingIntent(this, reportsIntent, 4);
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker leaves the chat unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) { // Get image from Camera.
                try {
                    if (data != null) {
                        // The camera result's "data" extra is a small bitmap. It is kept in the
                        // cameraBitmap field, which persists between results.
                        cameraBitmap = (Bitmap) data.getExtras().get("data");
                    }
                    // Convert to byte array
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (cameraBitmap != null) {
                        cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        // The bitmap is inserted into MediaStore so it gets a file path, and that
                        // path is what the confirmation dialog and the upload use.
                        Uri imageUri = saveBitmapToUri(getApplicationContext(), cameraBitmap);
                        showPostConfirmation(1, getRealPathFromUri(imageUri), 0);
                    }
                } catch (Exception ex) {
                    FileLogger.logException("onActivityResult", ex, getClass().getSimpleName());
                }
            } else if (requestCode == 2) { // Get photo from gallery.
                try {
                    // The type comes from the URI text. A URI containing "images" gives 1, one
                    // containing "video" gives 2, and anything else gives 0, which shows no
                    // preview.
                    Uri selectedImage = data.getData();
                    int type;
                    if (selectedImage.toString().contains("images")) {
                        type = 1;
                    } else if (selectedImage.toString().contains("video")) {
                        type = 2;
                    } else {
                        type = 0;
                    }
                    showPostConfirmation(2, getRealPathFromUri(selectedImage), type);
                } catch (Exception ex1) {
                    try {
                        System.out.println("FileNotFoundException = " + ex1.toString());
                    } catch (Exception ex2) {
                        FileLogger.logException("onActivityResult", ex2, getClass().getSimpleName());
                    }
                }
            } else if (requestCode == 3) { // Get files.
                try {
                    // The file and report pickers both return a plain path in the "filePath"
                    // extra.
                    String image = data.getExtras().getString("filePath");
                    showPostConfirmation(3, image, 0);
                } catch (Exception ex) {
                    FileLogger.logException("onActivityResult", ex, getClass().getSimpleName());
                }
            } else if (requestCode == 4) { // Get reports.
                try {
                    String image = data.getExtras().getString("filePath");
                    showPostConfirmation(4, image, 0);
                } catch (Exception ex) {
                    FileLogger.logException("onActivityResult", ex, getClass().getSimpleName());
                }
            } else if (requestCode == 5) {
                // Request code 5 is the group screen opened by toggleStatusBar; its OK result
                // closes the chat.
                finish();
            }
        }
    }

    /**
     * Returns the content URI of a new MediaStore image entry titled "Title". If the insert fails,
     * insertImage returns null and Uri.parse throws, which the camera branch catches.
     */
    public Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row. If the provider lacks that column, getColumnIndex
     * returns -1 and getString throws, which is caught by the caller's handler.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Previews the chosen item before sending. Types 1 and 2 show an image, using galleryType 1
     * for an image file and 2 for a MICRO_KIND video thumbnail. Types 3 and 4 show just the file
     * name.
     */
    public void showPostConfirmation(int type, final String path, int galleryType) {
        LayoutInflater li = LayoutInflater.from(this);
        View postView = li.inflate(R.layout.chat_post_confirmation, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(postView);
        ImageView postImage = (ImageView) postView.findViewById(R.id.chat_img);
        TextView postFile = (TextView) postView.findViewById(R.id.chat_file);

        if (type == 1 || type == 2) {
            postImage.setVisibility(View.VISIBLE);
            if (galleryType == 1) {
                AvatarBitmapLoader bitmapLoader = new AvatarBitmapLoader(this);
                postImage.setImageDrawable(bitmapLoader.loadLargeFileDrawable(path));
            } else if (galleryType == 2) {
                Bitmap videoThumbnailBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                AvatarBitmapLoader bitmapLoader = new AvatarBitmapLoader(this);
                postImage.setImageDrawable(bitmapLoader.scaleToScreen(videoThumbnailBitmap));
            }
        } else if (type == 3 || type == 4) {
            postFile.setVisibility(View.VISIBLE);
            // Takes the text after the last slash; for example, "/storage/docs/report.pdf" shows
            // "report.pdf".
            postFile.setText(path.substring(path.lastIndexOf("/") + 1));
        }

        View btnPost = postView.findViewById(R.id.btnPost);
        View btnCancle = postView.findViewById(R.id.btnCancle);
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the local path as a new file message with status 5. SendMessageTask
                // uploads the file and publishes the returned path.
                postMessage(path, true, 5, 0, ChatSession.getInstance().recipient, false);
                dialog.dismiss();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Request code 2 matches the camera permission request in onClick, so a grant goes straight on
     * to capture.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (grantResults.length > 0 && requestCode == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
            }
        } catch (Exception ex) {
            FileLogger.logException("onRequestPermissionsResult", ex, getClass().getName());
        }
    }

    /**
     * Runs after onCreate, so groupMembers is filled here before any message typed on this screen
     * reaches SendMessageTask.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // For a group, the subtitle shows the group member names. The input bar is hidden when this
            // device's code is not among the members.
            if (!ChatSession.getInstance().groupId.isEmpty()) {
                groupMembers = chatDatabase.getGroupDetails(ChatSession.getInstance().recipient);
                // get(0) needs at least one row. An empty result throws and is logged, leaving the
                // subtitle and input bar as they were.
                headerToolbar.setSubtitle(groupMembers.get(0).getMemberNames());
                if (!groupMembers.get(0).getMemberCodes().contains(senderName)) {
                    findViewById(R.id.llBottom).setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("onResume", ex, getClass().getSimpleName());
        }
    }

    /**
     * Status 2 or 3 only publishes an acknowledgement for messageId; nothing is stored or shown.
     * Any other status is treated as a new outgoing message from this device.
     */
    public void postMessage(String chatValue, boolean isFile, int status, int messageId, String mode, boolean isUserCode) {
        try {
            // For acknowledgements, the current list size is passed only because the task's
            // argument list needs a value.
            if (status == 3 || status == 2) {
                new SendMessageTask().execute(chatValue,
                        mode,
                        String.valueOf(ChatSession.getInstance().items.size()),
                        String.valueOf(isFile),
                        String.valueOf(messageId),
                        String.valueOf(status),
                        String.valueOf(isUserCode)
                );
            } else {
                // Blank text is rejected with a toast, and no record or publish is created.
                if (!chatValue.trim().isEmpty()) {
                    long currentTimeStamp = System.currentTimeMillis();
                    int left;
                    if (ChatSession.getInstance().groupId.isEmpty()) {
                        left = 1;
                    } else {
                        left = 4;
                    }
                    // The database key becomes both the record's key and the Message_Id published
                    // with it. That lets a later status broadcast find this row by key.
                    int key = chatDatabase.insertChatData(left, senderName, ChatSession.getInstance().recipient, chatValue, currentTimeStamp, isFile, -1, 0);
                    // The list size is read before the record is appended, so it is the index the
                    // new record will occupy; for example, 7 existing items pass "7" and the
                    // record lands at index 7. onPostExecute runs on the main thread after this
                    // method returns, so the record exists by then.
                    new SendMessageTask().execute(chatValue,
                            mode,
                            String.valueOf(ChatSession.getInstance().items.size()),
                            String.valueOf(isFile),
                            String.valueOf(key),
                            String.valueOf(status),
                            String.valueOf(isUserCode)
                    );
                    // The appended record uses the same 1 or 4 position as the stored one, and an
                    // empty sender. getView places it by chat type anyway.
                    addReceivedMessage(key, chatValue, isFile, currentTimeStamp, "", left, status);
                    chatAdapter.notifyDataSetChanged();
                    messageEditText.setText("");
                } else {
                    Toast.makeText(ChatActivity.this, "Empty message not allowed", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("sendMessages", ex, getClass().getSimpleName());
        }
    }

    // Acknowledges delivery of a received message to its sender or group.
    public void sendDeliveredStatus(int chatStatus, String sender, int messageId, String groupCode) {
        // Recomputes the sender code in case this runs before onCreate has set it. ChatStatus 5
        // acknowledges to the group code with isUserCode true, which SendMessageTask publishes
        // with ChatStatus 9; any other value acknowledges to the sender with ChatStatus 7.
        senderName = LocationConfig.getLocationCode() + "_" + RouteConfig.getRouteCode();
        if (chatStatus == 5) {
            postMessage("", false, 2, messageId, groupCode, true);
        } else {
            postMessage("", false, 2, messageId, sender, false);
        }
    }

    /**
     * Appends a record and sets its last constructor argument, the date header flag, when the list
     * is empty or the new message falls on a different day from the last item.
     */
    public void addReceivedMessage(int messageId, String message, boolean isFile, long timestamp, String senderName,
                                    int position, int messageStatus) {
        try {
            if (ChatSession.getInstance().items.size() == 0) {
                ChatSession.getInstance().items.add(new ChatRecord(messageId, timestamp, false, senderName, false, message, isFile, messageStatus, position, true));
            } else {
                int totalMessages = ChatSession.getInstance().items.size() - 1;
                long itemDate = ChatSession.getInstance().items.get(totalMessages).timestamp;
                // Formatting to dd-MMM-yyyy and parsing back drops the time of day. A last message
                // at 23:50 and a new one at 00:05 the next day therefore compare unequal, and the
                // new one gets a header.
                Date date1 = dateFormat.parse(dateFormat.format(new Date(itemDate)));
                Date date2 = dateFormat.parse(dateFormat.format(new Date(timestamp)));
                if (!(date1.compareTo(date2) == 0)) {
                    ChatSession.getInstance().items.add(new ChatRecord(messageId, timestamp, false, senderName, false, message, isFile, messageStatus, position, true));
                } else {
                    ChatSession.getInstance().items.add(new ChatRecord(messageId, timestamp, false, senderName, false, message, isFile, messageStatus, position, false));
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("addMessage", ex, getClass().getSimpleName());
        }
    }

    /**
     * Back first clears an active selection. Only a second back, with nothing selected, leaves the
     * chat. Other keys return false so default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (selectedMessageTimes.size() > 0) {
                    selectedMessageTimes.clear();
                    headerToolbar.getMenu().findItem(132).setVisible(false);
                    chatAdapter = new MessageAdapter(this, R.layout.chat_list_item, ChatSession.getInstance().items);
                    chatListView.setAdapter(chatAdapter);
                    selectionMode = false;
                } else {
                    // Resetting the session fields leaves no conversation selected once this
                    // screen closes.
                    ChatSession.getInstance().recipient = "";
                    ChatSession.getInstance().name = "";
                    ChatSession.getInstance().groupId = "";
                    this.finish();
                }
                break;
        }

        return false;
    }

    /**
     * Per-row view cache built by buildViewHolder; the fields stay public so getView and
     * DownloadTask can reach them directly.
     */
    public class ViewHolder {
        public TextView msgText, ackText, tvProgress_percentage, userName, tvSendTime,
                tvReceiveTime, tvInfo, tvDate;
        public ImageView imgAttach, videoPlay;
        public LinearLayout content, contentWithBG;
        public ProgressBar progressBar, marker_progress;
        public RelativeLayout selectedLayout;
    }

    /**
     * Arguments in order are: message, destination, list index, isFile, message id, status, and
     * the isUserCode flag. The result list holds the status and then the id returned by publish.
     * If publishing throws, only the status may be present.
     */
    public class SendMessageTask extends AsyncTask<String, Void, ArrayList<Integer>> {
        @Override
        public ArrayList<Integer> doInBackground(String... strings) {
            // mode is the destination passed to publish, which is the recipient or sender chosen
            // by the caller.
            String message = strings[0];
            String mode = strings[1];
            String items = strings[2];
            boolean viewConfirm = Boolean.valueOf(strings[6]);

            ArrayList<Integer> result = new ArrayList<>();

            try {
                // A new publisher is built for each message from LocationConfig connection
                // settings and the session's mode.
                MessagePublisher publisher = new MessagePublisher(
                        LocationConfig.getChatHost(),
                        LocationConfig.getChatPort(),
                        LocationConfig.getChatUserName(),
                        ChatSession.getInstance().mode,
                        LocationConfig.getChatPassword(),
                        LocationConfig.getChatVirtualHost(),
                        LocationConfig.getChatExchange());

                // Every publish carries the sender code, message id and status; the ChatStatus and
                // GroupCode added below depend on the kind of send.
                Map<String, Object> properties = new HashMap<>();
                properties.put("Sender", senderName);
                properties.put("Message_Id", strings[4]);
                properties.put("MessageStatus", strings[5]);
                result.add(Integer.valueOf(strings[5]));

                int postId = 0;
                // Status 3 publishes ChatStatus 10 with the group code for a group chat and 8
                // otherwise. Its empty body means only the properties matter.
                if (Integer.valueOf(strings[5]) == 3) {

                    if (!ChatSession.getInstance().groupId.isEmpty()) {
                        properties.put("ChatStatus", 10);
                        properties.put("GroupCode", ChatSession.getInstance().recipient);
                    } else {
                        properties.put("ChatStatus", 8);
                    }
                    properties.put("ReceiveTime", System.currentTimeMillis());
                    postId = publisher.publish("", mode, Integer.valueOf(items), properties);

                } else if (Integer.valueOf(strings[5]) == 2) {

                    // Status 2 publishes ChatStatus 9 when isUserCode was true and 7 otherwise,
                    // matching the two paths in sendDeliveredStatus.
                    if (!viewConfirm) {
                        properties.put("ChatStatus", 7);
                    } else {
                        properties.put("ChatStatus", 9);
                    }
                    properties.put("ReceiveTime", System.currentTimeMillis());
                    postId = publisher.publish("", mode, Integer.valueOf(items), properties);

                } else {

                    // New messages use ChatStatus 5 when group members were loaded in onResume and
                    // 6 otherwise.
                    if (groupMembers != null && groupMembers.size() > 0) {
                        properties.put("GroupCode", ChatSession.getInstance().recipient);
                        properties.put("ChatStatus", 5);

                    } else {
                        properties.put("ChatStatus", 6);
                    }
                    // For file messages, the local path is uploaded first and the path returned by
                    // the uploader is published instead of the local one.
                    if (Boolean.valueOf(strings[3])) {
                        S3Uploader uploadObject = new S3Uploader();
                        String filePath = uploadObject.uploadImage(message, ChatSession.getInstance().getFileName(message));
                        postId = publisher.publish(filePath, mode, Integer.valueOf(items), properties);
                    } else {
                        postId = publisher.publish(message, mode, Integer.valueOf(items), properties);
                    }
                }
                // publish also receives the list index, and its return value is read in
                // onPostExecute as both outcome and row index.
                result.add(postId);

            } catch (Exception ex) {
                FileLogger.logException("doInBackground", ex, SendMessageTask.class.getSimpleName());
            }
            return result;
        }

        /**
         * Only results for status 5 new messages change the display. Acknowledgements leave the
         * list alone.
         */
        @Override
        public void onPostExecute(ArrayList<Integer> result) {
            super.onPostExecute(result);
            try {
                int type = result.get(0);
                if (type == 5) {
                    int status = 0;
                    int postId = result.get(1);
                    // A non-negative id marks the message as status 1 and a negative one as status
                    // 0, with its magnitude as the index. For example, -7 gives status 0 for row 7
                    // and 7 gives status 1 for row 7.
                    if (postId > -1) status = 1;
                    else {
                        status = 0;
                        postId = postId * (-1);
                    }

                    // The record is replaced rather than edited in place, copying every field
                    // except the status. If the list changed since posting, the index may point at
                    // a different row.
                    ChatRecord record = ChatSession.getInstance().items.get(postId);
                    ChatSession.getInstance().items.set(postId,
                            new ChatRecord(record.key,
                                    record.timestamp,
                                    record.active,
                                    record.text,
                                    record.pinned,
                                    record.title,
                                    record.archived,
                                    status,
                                    record.position,
                                    record.muted));

                    //Store the updated status in local DB.
                    chatDatabase.updateMessageStatusByTime(record.timestamp, status);
                    chatAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                FileLogger.logException("onPostExecute", ex, SendMessageTask.class.getSimpleName());
            }
        }
    }

    /**
     * Codes 0 to 3 get their labels; any other code, including the sending status 5, yields an
     * empty string, which getView handles separately.
     */
    public String getMessageStatusLabel(int messageStatus) {
        String sendText = "";
        try {
            switch (messageStatus) {
                case 0:
                    sendText = getString(R.string.Chat_LblText_Not_Sent);
                    break;
                case 1:
                    sendText = getString(R.string.Chat_LblText_Sent);
                    break;
                case 2:
                    sendText = getString(R.string.Chat_LblText_Delivered);
                    break;
                case 3:
                    sendText = getString(R.string.Chat_LblText_Read);
                    break;
            }
        } catch (Exception ex) {
            FileLogger.logException("getMessageStatus", ex, getClass().getSimpleName());
        }
        return sendText;
    }

    /**
     * Last camera thumbnail, kept between results so onActivityResult can reuse it.
     */
    public Bitmap cameraBitmap;


    /**
     * Shows the row's progress bar and percentage text before the download and hides both
     * afterward, whatever the outcome.
     */
    public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

        public String url;
        public ProgressBar progressBar;
        public TextView progressText;

        /**
         * Only the URL and the holder's two progress views are kept; the position argument is not
         * stored.
         */
        public DownloadTask(String url, ViewHolder holder, final int pos) {
            this.url = url;
            this.progressBar = holder.progressBar;
            this.progressText = holder.tvProgress_percentage;
        }

        @Override
        public Boolean doInBackground(String... params) {


            return downloadFile(url);
        }

        /**
         * publishProgress is protected in AsyncTask, so this wrapper lets downloadFile in the
         * outer class report progress.
         */
        public void updateProgress(int progress) {
            publishProgress(progress);
        }

        @Override
        public void onPostExecute(Boolean sreponse) {
            super.onPostExecute(sreponse);
            // A false result refreshes the adapter so rows re-check the Chat folder and redraw
            // their previews or placeholders.
            if (!sreponse) {
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
        }
    }

    public void displayFile(String fileName) {
        try {
            if (ChatSession.getInstance().detectFileType(fileName).equals("Video")) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fileName));
                intent.setDataAndType(Uri.parse(fileName), "video/*");
                startActivity(intent);
            } else if (ChatSession.getInstance().detectFileType(fileName).equals("Files")) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                // The test matches ".txt" anywhere in the path, so a name like "notes.txt.bak" is
                // also opened as plain text.
                if (fileName.contains(".txt")) {
                    i.setDataAndType(Uri.parse(fileName), "text/plain");
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    File file = new File(fileName);
                    // The MIME type is built from the extension; for example, "/x/report.pdf"
                    // gives "application/pdf", and a name with no extension gives "application/".
                    i.setDataAndType(Uri.fromFile(file), "application/" + getFileExtension(file));
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    startActivity(Intent.createChooser(i, "Open File"));
                }
            } else {

                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + fileName), "image/*");
                startActivity(intent);
            }
        } catch (Exception ex) {
            FileLogger.logException("displayFiles", ex, getClass().getSimpleName());
        }
    }

    /**
     * Saves the file at fileName under baseDir/Chat, using the name from getFileName. The
     * transport depends on the connection: Apache's client on mobile data, HttpsURLConnection on
     * Wi-Fi or an emulator, and nothing when neither is up.
     */
    public boolean downloadFile(String fileName) {

        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        HttpsURLConnection urlConnection = null;

        URL url;
        long totalSize = -2;
        byte[] buffer;
        int bufferLength;

        try {

            File chatSDdirectory = new File(AppConstants.baseDir + "/Chat");

            // Creates the Chat folder, including any missing parents, before the file is opened.
            if (!chatSDdirectory.isDirectory() || !chatSDdirectory.exists()) chatSDdirectory.mkdirs();

            boolean isEmulator;
            try {
                // A Build.BRAND of "generic" counts as an emulator, which lets the Wi-Fi branch
                // run even when no network reports connected.
                isEmulator = "generic".equals(Build.BRAND.toLowerCase());
            } catch (Exception ex) {
                FileLogger.logMessage("downloadAndWriteToFile: isEmulator is null ", this.getClass().getSimpleName());
                isEmulator = false;
            }
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean is3g;
            try {
                // getNetworkInfo returns null for a network type the device lacks. The resulting
                // exception is caught, and that type is counted as down.
                is3g = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            } catch (Exception ex) {
                FileLogger.logMessage("downloadAndWriteToFile: is3g is null ", this.getClass().getSimpleName());
                is3g = false;

            }
            boolean isWifi;
            try {

                isWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

            } catch (Exception ex) {
                FileLogger.logMessage("downloadAndWriteToFile: isWifi is null ", this.getClass().getSimpleName());
                isWifi = false;

            }
            // Mobile data is tested first, so when both mobile and Wi-Fi are connected the Apache
            // client path is used.
            if (is3g) {
                byte[] byteArray = new byte[1024];

                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                get.setURI(new URI(fileName));
                org.apache.http.HttpResponse response = client.execute(get);
                HttpEntity entity = response.getEntity();
                totalSize = entity.getContentLength();
                inputStream = new BufferedInputStream(entity.getContent());
                buffer = byteArray;
            } else if (isWifi || isEmulator) {
                // The connection is cast to HttpsURLConnection, so this path needs an https URL;
                // any other scheme fails the cast and ends in the generic catch. The connect
                // timeout is 30000 ms.
                byte[] bufArray = new byte[1024];
                url = new URL(fileName);
                urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(30000);
                urlConnection.connect();
                totalSize = urlConnection.getContentLength();
                inputStream = urlConnection.getInputStream();
                buffer = bufArray;
            } else {
                // With no usable connection, no stream is opened; the null check below logs that
                // and no file is written.
                buffer = null;
            }
            // The same getFileName call is used by getView and the tap handler to look for the
            // cached copy, so a finished file is found on the next bind.
            String name = ChatSession.getInstance().getFileName(fileName);
            if (inputStream == null) {
                FileLogger.logMessage("downloadAndWriteToFile: inputStream is null ", this.getClass().getSimpleName());
                totalSize = -1;
            } else {
                File file = new File(chatSDdirectory, name);
                if (!file.exists()) {
                    file.createNewFile();
                }
                outputStream = new FileOutputStream(file);

                long downloaded = 0;
                float total = (float) totalSize;
                int progress = 0;

                // Copies in 1024-byte chunks, writing only the bytes each read returned.
                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bufferLength);
                    downloaded += (long) buffer.length;
                    // downloaded is long and total is float, so the division is fractional. For
                    // example, with total 10240 and five 1024-byte reads, downloaded is 5120,
                    // giving (5120/10240)*80 = 40.
                    progress = (int) ((downloaded / total) * 80);
                    downloadTask.updateProgress(progress);
                }

            }
        } catch (UnknownHostException unknownHostException) {
            // Each failure type is logged under its own tag and ends the download with false; a
            // logging failure is logged again under a general tag.
            try {
                FileLogger.logException("UnknownHostException downloadAndWriteToFile", unknownHostException, this.getClass().getSimpleName());
            } catch (Exception ex) {
                FileLogger.logException("selectEachMessage", ex, this.getClass().getSimpleName());
            }
            return false;
        } catch (ConnectException connectException) {
            try {
                FileLogger.logException("ConnectException downloadAndWriteToFile", connectException, this.getClass().getSimpleName());
            } catch (Exception ex) {
                FileLogger.logException("selectEachMessage", ex, this.getClass().getSimpleName());
            }
            return false;
        } catch (MalformedURLException malformedURLException) {

            try {
                FileLogger.logException("MalformedURLException downloadAndWriteToFile", malformedURLException, this.getClass().getSimpleName());
            } catch (Exception ex) {
                FileLogger.logException("selectEachMessage", ex, this.getClass().getSimpleName());
            }
            return false;

        } catch (ConnectTimeoutException connectTimeoutException) {
            try {
                FileLogger.logException("ConnectTimeoutException downloadAndWriteToFile", connectTimeoutException, this.getClass().getSimpleName());
            } catch (Exception ex) {
                FileLogger.logException("selectEachMessage", ex, this.getClass().getSimpleName());
            }
            return false;

        } catch (Exception ex) {
            try {
                FileLogger.logException("downloadAndWriteToFile", ex, this.getClass().getSimpleName());
            } catch (Exception ex1) {
                FileLogger.logException("selectEachMessage", ex1, this.getClass().getSimpleName());
            }
            return false;

        } finally {

            // Runs on every path, including the early returns above. It closes both streams and
            // disconnects the HTTPS connection, logging any close failure without throwing.
            if (outputStream != null) try {
                outputStream.close();
            } catch (Exception ex) {
                try {
                    FileLogger.logMessage("Exception in Closing FileOutputsream ", this.getClass().getSimpleName());
                } catch (Exception ex1) {
                    FileLogger.logException("selectEachMessage", ex1, this.getClass().getSimpleName());
                }
            }
            if (inputStream != null) try {
                inputStream.close();
            } catch (Exception ex) {
                try {
                    FileLogger.logMessage("Exception in Closing inputStream ", this.getClass().getSimpleName());
                } catch (Exception ex1) {
                    FileLogger.logException("selectEachMessage", ex1, this.getClass().getSimpleName());
                }
            }
            try {
                if (urlConnection != null) urlConnection.disconnect();
            } catch (Exception ex) {
                try {
                    FileLogger.logException("selectEachMessage", ex, this.getClass().getSimpleName());
                } catch (Exception ex1) {
                    FileLogger.logException("selectEachMessage", ex1, this.getClass().getSimpleName());
                }
            }


        }
        try {
            // A Content-Length of 0 is logged as an empty download.
            if (totalSize == 0) {
                FileLogger.logMessage("downloadAndWriteToFile: empty file downloaded ", this.getClass().getSimpleName());
                return false;
            } else {
                return false;
            }
        } catch (Exception ex) {
            try {
                FileLogger.logException("selectEachMessage", ex, this.getClass().getSimpleName());
            } catch (Exception ex1) {
                FileLogger.logException("selectEachMessage", ex1, this.getClass().getSimpleName());
            }
        }
        return false;
    }

    /**
     * Returns the text after the last dot; for example, "report.v2.pdf" gives "pdf". A name with
     * no dot, or whose only dot is the first character such as ".profile", gives "".
     */
    public static String getFileExtension(File file) {
        String name = file.getName();
        if (name.lastIndexOf(".") != -1 && name.lastIndexOf(".") != 0)
            return name.substring(name.lastIndexOf(".") + 1);
        else return "";
    }

    /**
     * Handles every "ReceiveMessage" broadcast while the activity is registered. Each one is
     * either a status change for an own message, an info line, or an incoming message that is
     * acknowledged and appended. The last two also trigger the vibrate or sound alert.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ReceiveMessage")) {
                try {
                    long messageTime;
                    String messageSender;
                    String messageText;
                    int messageStatus;
                    int messageID;
                    int chatStatus;

                    // Each broadcast is expected to carry all six extras; a missing extras bundle
                    // throws and is logged.
                    messageTime = intent.getExtras().getLong("ReceiveTime");
                    messageSender = intent.getExtras().getString("Sender");
                    messageText = intent.getExtras().getString("Message");
                    chatStatus = intent.getExtras().getInt("ChatStatus");
                    messageStatus = intent.getExtras().getInt("MessageStatus");
                    messageID = intent.getExtras().getInt("Message_Id");

                    // Status update for a message sent from this device.
                    if (chatStatus == 7 || chatStatus == 8) {
                        // The search runs from the newest record backward and matches on the
                        // database key that postMessage published as Message_Id. Only the first
                        // match is replaced, and the method returns without an alert.
                        for (int i = ChatSession.getInstance().items.size() - 1; i >= 0; i--) {
                            ChatRecord record = ChatSession.getInstance().items.get(i);
                            if (record.key == messageID) {
                                ChatSession.getInstance().items.set(i,
                                        new ChatRecord(record.key,
                                                record.timestamp,
                                                record.active,
                                                record.text,
                                                record.pinned,
                                                record.title,
                                                record.archived,
                                                messageStatus,
                                                record.position,
                                                record.muted));
                                if (chatAdapter != null) {
                                    chatAdapter.notifyDataSetChanged();
                                }
                                break;
                            }

                        }
                        return;
                    }

                    // ChatStatus 2, 3 and 4 add an info row at position 3. For group chats they
                    // also refresh the subtitle and show the input bar only if the group id
                    // contains this route's name.
                    if (chatStatus == 4 || chatStatus == 3 || chatStatus == 2) {

                        addReceivedMessage(messageID, messageText, false, messageTime, messageSender, 3, messageStatus);
                        if (!ChatSession.getInstance().groupId.isEmpty()) {
                            headerToolbar.setSubtitle(ChatSession.getInstance().groupId);
                            if (!ChatSession.getInstance().groupId.contains(RouteConfig.getRouteName())) {
                                findViewById(R.id.llBottom).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        // Any other ChatStatus is an incoming message. It is acknowledged with the
                        // received status and id, to the group recipient when ChatStatus is 5 and
                        // to the sender otherwise, before it is appended.
                        if (chatStatus == 5) {
                            postMessage("", false, messageStatus,
                                    messageID,
                                    ChatSession.getInstance().recipient,
                                    false);
                        } else {
                            postMessage("", false, messageStatus,
                                    messageID,
                                    messageSender,
                                    false);
                        }
                        // Incoming records get position 2 in a one-to-one chat and 5 in a group,
                        // which getView lays out on the left.
                        int position;
                        if (ChatSession.getInstance().groupId.isEmpty()) {
                            position = 2;
                        } else {
                            position = 5;
                        }
                        addReceivedMessage(messageID, messageText, false, messageTime, messageSender, position, messageStatus);

                    }

                    chatAdapter.notifyDataSetChanged();

                    // In vibrate mode the device vibrates for 500 ms; in normal mode the raw s1
                    // sound plays and its player is released on completion. Silent mode gets no
                    // alert.
                    int mode = audioManager.getRingerMode();
                    switch (mode) {
                        case AudioManager.RINGER_MODE_VIBRATE:
                            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(500);
                            break;

                        case AudioManager.RINGER_MODE_NORMAL:
                            mediaPlayer = MediaPlayer.create(ChatActivity.this, R.raw.s1);
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    mediaPlayer.reset();
                                    mediaPlayer.release();
                                }
                            });
                            mediaPlayer.start();
                            break;
                    }
                } catch (Exception ex) {
                    FileLogger.logException("BroadcastReceiver", ex, getClass().getSimpleName());
                }
            }
        }
    };

    /**
     * Sends the field's text as a new outgoing message with status 5; postMessage clears the
     * field, and the list then jumps to the last row.
     */
    public void send(View v) {
        postMessage(messageEditText.getText().toString(), false, 5, 0, ChatSession.getInstance().recipient, false);
        chatListView.setSelection(chatListView.getCount() - 1);
    }
}
