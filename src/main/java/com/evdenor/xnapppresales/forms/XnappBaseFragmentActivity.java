/*
 * Gives the screens that extend it a shared header and footer toolbar, swipe detection and chat
 * alerts. A subclass calls setupToolbars after its layout is set. That call inflates the toolbar
 * menus and adds items chosen by integer ids through prepareFooterMenu and prepareHeaderMenu.
 * Clicks go first to the overridable onToolbarItemSelected and, for the header, then to
 * handleHeaderMenuItem. In chat mode 1, onResume registers groupCreateReceiver, which toasts,
 * vibrates or plays a sound for incoming messages and marks the chat icon, and onPause unregisters
 * it. Touches are fed to a GestureDetector whose fling callback turns horizontal flings into
 * onSwipeLeft and onSwipeRight calls.
 */
package com.evdenor.xnapppresales.forms;

import app.data.LocationConfig;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.chat.ChatTabList;
import com.evdenor.xnapppresales.chat.ChatDatabaseAdapter;
import com.evdenor.xnappsales.ulph.R;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.ThrottledMenuItemClickListener;

import androidx.core.view.MenuItemCompat;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

/**
 * Acts as its own GestureDetector listener. gestureDetector, chatHelper and audioManager are
 * created in onCreate, so anything that uses them must run after super.onCreate here: touch
 * dispatch, the receiver and the chat item in setupToolbars.
 */
public class XnappBaseFragmentActivity extends
		FragmentActivity implements GestureDetector.OnGestureListener
{
	/** title shown in the header toolbar */
	public String activityTitle = "";
	/**
	 * Static, so one flag is shared by every instance of this class and its subclasses. onResume
	 * sets it after registering groupCreateReceiver, onPause clears it before unregistering, and
	 * no second registration is made while it is true.
	 */
	public static boolean receiverRegistered;
	/**
	 * Set true by setupToolbars in chat mode 1. onResume touches the chat icon only when this is
	 * true, because only then has the header been built with item 135.
	 */
	public boolean chatEnabled = false;
	/**
	 * Called by the receiver after a broadcast, but only when the activity title matches the chat
	 * title string.
	 */
	public void refreshChatList()
	{
		// overridden by derivatives
	}
	public GestureDetector gestureDetector;
	public AudioManager audioManager;
	public Toolbar footerToolbar;
	public Toolbar headerToolbar;
	/**
	 * Replaced by a new player for each incoming message in normal ringer mode; each player resets
	 * and releases itself when playback completes.
	 */
	public MediaPlayer notificationPlayer;
	public Vibrator vibrator;
	/**
	 * Created in onCreate; supplies sender display names for the toasts and the unread state that
	 * picks the chat icon.
	 */
	public ChatDatabaseAdapter chatHelper;
	/** Listens to chat message received to update UI and play sound */
	public BroadcastReceiver groupCreateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the "GroupCreate" action is handled, which is also the only action admitted by
			// the filter built in onResume.
			if (intent.getAction().equals("GroupCreate"))
			{
				try
				{
					// A MessageStatus of 2 takes the incoming-message path. Any other value,
					// including a missing extra read as 0, is treated as a group-creation notice
					// that shows the group name.
					if (intent.getExtras().getInt("MessageStatus") == 2)
					{
						String msgSender = intent.getExtras().getString("Sender");
						String msgBody = intent.getExtras().getString("Message");
						String receivedGroup = intent.getExtras().getString("GroupCode");
						int receivedMsgId = intent.getExtras().getInt("Message_Id");
						int msgChatType = intent.getExtras().getInt("ChatStatus");
						// Reports delivery through ChatActivity.sendDeliveredStatus, using the
						// chat type, sender, message id and group from the extras, before anything
						// is shown.
						new ChatActivity().sendDeliveredStatus(msgChatType, msgSender, receivedMsgId, receivedGroup);
						String receivedMessage = "";
						// A body counts as a file when the configured marker is non-empty and
						// appears in it; the toast then names only the sender. Otherwise it shows
						// the sender and the message text on a second line. The isEmpty check
						// matters because every string contains an empty marker.
						if (!LocationConfig.getFileMarker().isEmpty() && msgBody.contains(LocationConfig.getFileMarker()))
						{
							receivedMessage = getString(R.string.Chat_LblText_ReceivedFile) + " "
													+ chatHelper.getUserName(msgSender);
						}
						else
						{
							receivedMessage = getString(R.string.Chat_LblText_ReceivedFrom) + " "
													+ chatHelper.getUserName(msgSender) + "\n "
													+ getString(R.string.MenuBtnText_Message) + ": " + msgBody;
						}
						Toast.makeText(XnappBaseFragmentActivity.this, receivedMessage, Toast.LENGTH_SHORT).show();
						// The alert follows the ringer mode: silent gives only the toast, vibrate
						// runs the vibrator for 500 ms, and normal plays the bundled sound.
						switch (audioManager.getRingerMode())
						{
							case AudioManager.RINGER_MODE_SILENT:
								break;
							case AudioManager.RINGER_MODE_VIBRATE:
								vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
								vibrator.vibrate(500);
								break;
							case AudioManager.RINGER_MODE_NORMAL:
								// A fresh MediaPlayer is made per message, and the completion
								// listener frees it, so earlier players are not kept alive by this
								// field.
								notificationPlayer = MediaPlayer.create(XnappBaseFragmentActivity.this, R.raw.s1);
								notificationPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
								{
									@Override
									public void onCompletion(MediaPlayer mp)
									{
										mp.reset();
										mp.release();
									}
								});
								notificationPlayer.start();
								break;
						}
						// Switches header item 135, the chat item added by setupToolbars, to the
						// new-message icon. If the header or the item is absent this throws into
						// the catch below, after the toast and alert have already run.
						headerToolbar.getMenu().findItem(135).setIcon(R.drawable.xnapp_chat_newmsg);
					}
					else
					{
						//notify new group creation via receiver
						Toast.makeText(XnappBaseFragmentActivity.this, "Created group: " + intent.getExtras().getString("GroupName"), Toast.LENGTH_SHORT).show();						
					}
					// Runs after both branches, so the chat list refreshes on new messages and on
					// new groups whenever this activity's title equals the chat title.
					if(getActivityTitle(XnappBaseFragmentActivity.this).equals(getString(R.string.Chat_Title)))
					{
						refreshChatList();
					}
				}
				catch (Exception e)
				{
					// Any failure, such as missing extras or a missing chat item, is logged under
					// the receiver tag and the broadcast is otherwise dropped.
					FileLogger.logException("receiver", e, getClass().getSimpleName());
				}
			}
		}
	};
	
	/**
	 * @return the activity title
	 */
	public static String getActivityTitle(XnappBaseFragmentActivity baseFragmentActivity)
	{
		// Returns the title stored by setupToolbars, or the empty string if setupToolbars has not
		// run.
		return baseFragmentActivity.activityTitle;
	}

	/**
	 * Appends an additional integer to array of existing menu id's (as for chat icon insertion)
	 */
	public int[] appendId(int[] currentIds, int selectedId)
	{
		// Copies into an array one slot longer and writes the new id last; for example, [101, 102]
		// with 135 gives [101, 102, 135]. currentIds must not be null, and duplicates are not
		// checked.
		int result[] = Arrays.copyOf(currentIds, currentIds.length + 1);
		result[result.length - 1] = selectedId;
		return result;
	}

	/**
	 * Wrapper is to be called by derived activities to set up the toolbars
	 */
	public void setupToolbars(boolean addFooter, boolean addOneClick, boolean addHeader, boolean addHeadermenuGroup,
											boolean addHeaderSearch, int[] footerItems, int[] menuItems, String title)
	{
		// Stored before any toolbar work, so getActivityTitle returns it even when no header is
		// shown.
		activityTitle = title;
		if (addFooter)
		{
			// The layout holding this toolbar must already be set; otherwise findViewById returns
			// null and the inflate call throws.
			footerToolbar = (Toolbar) findViewById(R.id.toolbar_footer);
			footerToolbar.inflateMenu(R.menu.menu_toolbar_footer);
			// The one-click submenu is passed to onPrepareOneClickMenu before prepareFooterMenu
			// runs, so a subclass fills it before it is shown; id 103 in footerItems makes it
			// visible.
			if (addOneClick)
			{
				MenuItem oneclickItem = footerToolbar.getMenu().findItem(R.id.item_one_click);
				onPrepareOneClickMenu(oneclickItem.getSubMenu());
			}
			prepareFooterMenu(footerToolbar.getMenu(), footerItems);
			footerToolbar.setOnMenuItemClickListener(new ThrottledMenuItemClickListener()
			{
				@Override
				public boolean onThrottledMenuItemClick(MenuItem item)
				{
					return onToolbarItemSelected(item);
				}
			});
		}

		// Chat mode 1 forces a header and adds chat item 135. A null or empty menuItems becomes
		// {135}; otherwise 135 is appended, so {101} becomes {101, 135}.
		if (LocationConfig.getChatMode() == 1)
		{
			// 135 is the chat item
			menuItems = menuItems != null && menuItems.length != 0 ? appendId(menuItems, 135)
					: new int[]
			{ 135 };
			chatEnabled = true;
			addHeader = true;
		}

		if (addHeader)
		{
			headerToolbar = (Toolbar) findViewById(R.id.toolbar_header);
			headerToolbar.inflateMenu(R.menu.menu_toolbar_header);
			headerToolbar.setTitle(title);
			// For item 135, prepareHeaderMenu reads chatHelper, so this call must come after
			// onCreate.
			prepareHeaderMenu(headerToolbar.getMenu(), menuItems);
			headerToolbar.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// toggle status bar
					toggleStatusBar();
				}
			});
			headerToolbar.setOnMenuItemClickListener(new ThrottledMenuItemClickListener()
			{
				@Override
				public boolean onThrottledMenuItemClick(MenuItem item)
				{
					// The subclass hook runs first. Only when it returns false does
					// handleHeaderMenuItem handle chat and about, so a subclass can take over
					// those ids by returning true.
					return onToolbarItemSelected(item) || handleHeaderMenuItem(item);
				}
			});
			// Needs item_search in the header menu with a SearchView action view. Each text change
			// reaches onSearchQueryChanged, and returning false leaves the default handling in
			// place for both change and submit.
			if (addHeaderSearch)
			{
				MenuItem item = headerToolbar.getMenu().findItem(R.id.item_search);
				SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
				searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
				{
					@Override
					public boolean onQueryTextChange(final String query)
					{
						onSearchQueryChanged(query);
						return false;
					}

					@Override
					public boolean onQueryTextSubmit(String newText)
					{
						return false;
					}
				});
			}
		}
	}

	/**
	 * Returns true for the ids it handles, so the click counts as consumed, and false for all
	 * others.
	 */
	public boolean handleHeaderMenuItem(MenuItem item)
	{
		switch (item.getItemId())
		{
			case 135:
				CommonMethodsV2.launchPendingIntent(this, new Intent(this, ChatTabList.class), 0);
				break;
			case R.id.item_about:
				try
				{
					// Shows the installed version name; if reading the package info fails, the
					// error is ignored and no dialog appears.
					AppUtils.showAlertDialog(this, "About",
							"Version:" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
				}
				catch (Exception e)
				{
				}
				break;
			default:
				return false;
		}
		return true;
	}
	
	// overridden by derivatives
	public boolean onToolbarItemSelected(MenuItem item)
	{
		// Returning false lets header clicks fall through to handleHeaderMenuItem and leaves
		// footer clicks unhandled.
		return false;
	}

	public void onSearchQueryChanged(String query)
	{
		// overridden by derivatives
	}

	public void onSwipeRight()
	{
		// overridden by derivatives
	}

	public void onSwipeLeft()
	{
		// overridden by derivatives
	}

	public void onPrepareOneClickMenu(Menu subMenu)
	{
		// overridden by derivatives
	}

	/**
	 * Shows the status bar by leaving fullscreen, then restores fullscreen after
	 * AppConstants.statusBarDelay milliseconds.
	 */
	public void toggleStatusBar()
	{
		try
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			new Timer().schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// Timer tasks run on a background thread, so the window flags are switched
					// back on the UI thread.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						}
					});
				}
			}, AppConstants.statusBarDelay);
		}
		catch (Exception e)
		{
			FileLogger.logException("onToggleStatusbar", e, getClass().getSimpleName());
		}
	}

	/**
	 * Walks menuItems in order. Ids whose items may exist in the inflated footer menu (next,
	 * search, one-click, done) are made visible when found. Other known ids are added to group 1
	 * and always shown as actions, and unknown ids are skipped. A null array or any exception
	 * stops the loop and is logged, and items handled earlier stay.
	 */
	@SuppressLint("AlwaysShowAction")
	public void prepareFooterMenu(Menu menu, int[] menuItems)
	{
		try
		{
			MenuItem menuItem;
			// Advances only for added items, so revealed items take no order slot; for example,
			// {101, 102, 107} gives 101 order 0 and 107 order 1.
			int order = 0;
			for (int id : menuItems)
			{
				switch (id)
				{
					case R.id.item_next:
						menuItem = menu.findItem(R.id.item_next);
						if (menuItem != null) menuItem.setVisible(true);
						break;
					case 101:
						menuItem = menu.add(1, id, order++, R.string.LblText_Add);
						menuItem.setIcon(R.drawable.action_add);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 102:
						menuItem = menu.findItem(R.id.item_search);
						if (menuItem != null) menuItem.setVisible(true);
						break;
					case 103:
						menuItem = menu.findItem(R.id.item_one_click);
						if (menuItem != null) menuItem.setVisible(true);
						break;
					case 107:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_print);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 109:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_map);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 110:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_barcode);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 111:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_asset_fault);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 112:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_camera);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 113:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_graphs);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 114:
						MenuItemCompat.setShowAsAction(menu.add(1, id, order++, R.string.Msg_Held_Order),
								MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 115:
						MenuItemCompat.setShowAsAction(menu.add(1, id, order++, R.string.AdvList_NewOrder),
								MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 116:
						MenuItemCompat.setShowAsAction(menu.add(1, id, order++, R.string.AdvList_NewReturn),
								MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 117:
						menuItem = menu.add(1, id, order++, R.string.Msg_Held_Invoice);
						menuItem.setIcon(R.drawable.action_held_invoice);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 118:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_cancel);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 119:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.menu_icon_message);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 120:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_notes);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 121:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_webcheck);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 123:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.title_btn_next);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 124:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_prev);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 125:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_brands);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;	
					case 126:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_items);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 127:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_graphs);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 128:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_image);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 129:
						menuItem = menu.add(1, id, order++, R.string.AdvList_NewInvoice);
						menuItem.setIcon(R.drawable.action_invoice);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 130:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_details);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 131:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_advanced_config);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 132:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.title_btn_prev);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 133:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.title_btn_next);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 134:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.title_btn_graph);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 136:
						menuItem = menu.add(1, id, order++, R.string.Select_Batch);
						menuItem.setTitle(R.string.Select_Batch);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 301:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_scroll_next);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case R.id.item_done:
						menuItem = menu.findItem(R.id.item_done);
						if (menuItem != null) menuItem.setVisible(true);
						break;
					case R.id.item_filter:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_filter);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
				}
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
		}
	}
	
	/**
	 * Same scheme for the header. Ids 101, done and next are added, while 102, filter, group and
	 * 103 reveal existing items if present. Id 135 adds the chat item. A null array or an
	 * exception is logged and stops any further items.
	 */
	public void prepareHeaderMenu(Menu menu, int[] menuItems)
	{
		try
		{
			MenuItem menuItem;
			int order = 0;
			for (int id : menuItems)
			{
				switch (id)
				{
					case 101:
						menuItem = menu.add(1, id, order++, R.string.LblText_Add);
						menuItem.setIcon(R.drawable.action_add);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case R.id.item_done:
						menuItem = menu.add(1, id, order++, R.string.LblText_Done);
						menuItem.setIcon(R.drawable.action_done);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case R.id.item_next:
						menuItem = menu.add(1, id, order++, "");
						menuItem.setIcon(R.drawable.action_next);
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;
					case 102:
						menuItem = menu.findItem(R.id.item_search);
						if (menuItem != null) menuItem.setVisible(true);
						break;
					case R.id.item_filter:
						menuItem = menu.findItem(R.id.item_filter);
						if (menuItem != null) menuItem.setVisible(true);
						break;
					case R.id.item_group:
						menuItem = menu.findItem(R.id.item_group);
						if (menuItem != null) menuItem.setVisible(true);
						break;
					case 103:
						menuItem = menu.findItem(R.id.item_one_click);
						if (menuItem != null) menuItem.setVisible(true);
						break;
					case 135:
						// chat item, icon shows whether unread messages exist
						menuItem = menu.add(1, id, order++, R.string.LblText_Info);
						
						// The icon reflects unread messages at build time; the receiver and
						// onResume update it afterwards.
						if (chatHelper.hasUnreadMessages())
							menuItem.setIcon(R.drawable.xnapp_chat_newmsg);
						else
							menuItem.setIcon(R.drawable.xnapp_chat);
						
						MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
						break;						
				}
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("onPrepareOptionsMenu", e, getClass().getSimpleName());
		}
	}

	/**
	 * @category Action Detection / Handling
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e)
	{
		// Each event goes through the normal dispatch first, so views still receive it, and is
		// then also fed to the gesture detector, whose result is returned.
		super.dispatchTouchEvent(e);
		return gestureDetector.onTouchEvent(e);
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		try
		{
			// A positive diffX means rightward movement. diffY is start minus end, so a positive
			// value means upward.
			float diffX = e2.getX() - e1.getX();
			float diffY = e1.getY() - e2.getY();

			// A horizontal swipe needs vertical drift under 250 px, horizontal speed of at least
			// 200 px/s and travel of at least 120 px. For example, diffX 150, diffY 30 and
			// velocityX 400 call onSwipeRight, while diffX -150 calls onSwipeLeft. A mostly
			// vertical fling that meets the mirrored thresholds is consumed with no action.
			if (Math.abs(diffY) < 250 && Math.abs(velocityX) >= 200 && Math.abs(diffX) >= 120)
			{
				if (diffX > 0)
					onSwipeRight();
				else
					onSwipeLeft();
				return true;
			}
			else if (Math.abs(diffX) < 250 && Math.abs(velocityY) >= 200 && Math.abs(diffY) >= 120)
			{
				// sliding up or down
				return true;
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("onFling", e, getClass().getSimpleName());
		}
		// Reached for flings that meet neither test or that threw.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Reapplies the app's language setting after any configuration change.
		AppUtils.setLanguage(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The window feature and the theme are set before super.onCreate and before any content,
		// which is when the platform accepts them.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An appTheme of 0 is treated as not yet loaded, so it is read from the "AppConfig"
		// preferences with a default of 0. A stored 0 therefore causes a fresh read on every
		// creation.
		if (AppSettings.appTheme == 0)
		{
			SharedPreferences sharedPreferences = getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
			AppSettings.appTheme = sharedPreferences.getInt("APPTHEME", 0);
		}
		setTheme(AppUtils.getThemeRes(AppSettings.appTheme));
		super.onCreate(savedInstanceState);
		// The activity itself is the listener, so onFling and the other callbacks receive events
		// fed in by dispatchTouchEvent and onTouchEvent.
		gestureDetector = new GestureDetector(this);
		// Starts in fullscreen; toggleStatusBar reverses these two flags for a while.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		chatHelper = new ChatDatabaseAdapter(this);
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		gestureDetector.onTouchEvent(event);
		// Always reports the event as consumed, whatever the detector returned.
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();		
		try
		{
			if(LocationConfig.getChatMode() == 1)
			{				
				if (chatEnabled)
				{
					// Brings the chat icon up to date with messages that arrived while paused,
					// since the receiver is unregistered during that time.
					if (chatHelper.hasUnreadMessages())
						headerToolbar.getMenu().findItem(135).setIcon(R.drawable.xnapp_chat_newmsg);
					else
						headerToolbar.getMenu().findItem(135).setIcon(R.drawable.xnapp_chat);
				}
				
				if(!receiverRegistered)
				{
					IntentFilter intentFilter = new IntentFilter("GroupCreate");
					// Registered with a broadcast permission, so only senders holding it reach the
					// receiver. The static flag blocks a second registration until onPause clears
					// it.
					registerReceiver(groupCreateReceiver, intentFilter,	"com.evdenor.xnappsales.BROADCAST_PERMISSION", null);
					receiverRegistered = true;
				}
			}
		}
		catch (Exception e)
		{
			FileLogger.logException("onResume", e, getClass().getSimpleName());
		}
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// Clears the shared flag and unregisters, so the next activity to resume registers the
		// receiver again.
		if(LocationConfig.getChatMode() == 1 && receiverRegistered)
		{
			receiverRegistered = false;
			unregisterReceiver(groupCreateReceiver);
		}
	}

	@Override
	public void onDestroy()
	{
		 super.onDestroy();
	}
}
