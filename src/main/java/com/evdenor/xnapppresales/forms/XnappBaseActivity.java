/*
 * Base activity that gives the screens extending it a themed fullscreen window, header and footer
 * toolbars built from integer id lists, swipe detection and chat notifications. Subclasses call
 * setupToolbars once their layout is set, passing id arrays that populateFooterMenu and
 * populateHeaderMenu turn into visible or newly added menu items, and they override the empty
 * hooks to react to clicks, search text and swipes. Touches reach this activity through
 * dispatchTouchEvent and go to the gesture detector created in onCreate, whose onFling turns
 * horizontal flings into onSwipeLeft or onSwipeRight. When LocationConfig's chat mode is 1, a chat
 * item with id 134 is forced into the header. In that mode onResume also refreshes the chat item's
 * icon and registers groupCreateReceiver, and onPause unregisters it, guarded by a static flag
 * shared by all instances.
 */
package com.evdenor.xnapppresales.forms;

import app.data.LocationConfig;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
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
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.chat.ChatActivity;
import com.evdenor.xnapppresales.chat.ChatDatabaseAdapter;
import com.evdenor.xnapppresales.chat.ChatTabList;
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
 * Implements OnGestureListener itself, so the detector built in onCreate calls back into onDown,
 * onFling and the other listener methods below.
 */
public class XnappBaseActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {
    /**
     * Declare a Gesture-detector object
     */
    public GestureDetector vgrGestureDetector;

    /**
     * Set only by setupToolbars, from R.id.toolbar_footer and R.id.toolbar_header; onResume and
     * groupCreateReceiver also read headerToolbar to change the chat icon.
     */
    public Toolbar headerToolbar, footerToolbar;
    /**
     * Replaced by a new player for each chat message that arrives while the ringer is in normal
     * mode.
     */
    public MediaPlayer mediaPlayer;
    public Vibrator vibrator;
    /**
     * Obtained in onCreate and read by the receiver to choose between sound, vibration or nothing.
     */
    public AudioManager audioManager;
    /**
     * Set only when setupToolbars is called with showSearch, from the action view of the header's
     * item_search.
     */
    public SearchView searchView;
    /**
     * When true, dispatchTouchEvent returns onInterceptTouch's result instead of feeding the
     * gesture detector, so swipe hooks stop firing.
     */
    public boolean interceptTouch = false;
    /**
     * Created in onCreate; answers unread-message checks for the chat icon and maps sender codes
     * to display names in the receiver.
     */
    public ChatDatabaseAdapter chatStatusHelper;
    /**
     * Set by setupToolbars when it appends the chat item; onResume checks it so it only looks up
     * item 134 when that item was added.
     */
    public boolean chatMenuAdded = false;
    /**
     * Static, so one flag is shared by every instance of this class and its subclasses; it keeps
     * onResume and onPause from registering or unregistering the receiver twice.
     */
    public static boolean receiverRegistered;

    /**
     * Returns a new array one longer than original, with itemToAppend in the last slot; original
     * is not changed and must not be null. For example, [5, 7] and 9 give a copy of length 3 whose
     * padded slot at index 2 is then set, giving [5, 7, 9].
     */
    public int[] appendToArray(int[] original, int itemToAppend) {
        final int offset = 1;
        int newSize = original.length + offset;

        int[] resultArray = Arrays.copyOf(original, newSize);

        int newItemIndex = resultArray.length - offset;
        resultArray[newItemIndex] = itemToAppend;

        return resultArray;
    }

    /**
     * Builds the footer and header toolbars. It uses findViewById, so it must run after the layout
     * holding both toolbar ids is set. It must also run after onCreate, because the chat item
     * reads chatStatusHelper. The boolean flags choose which bars are built and which hooks run,
     * and the two int arrays list the ids to show or add.
     */
    public void setupToolbars(boolean hasFooter, boolean showOneClickMenu, boolean hasHeader, boolean buildHeader, boolean showSearch, int[] footerItems, int[] headerItems, String title) {
        if (hasFooter) {
            footerToolbar = findViewById(R.id.toolbar_footer);
            footerToolbar.inflateMenu(R.menu.menu_toolbar_footer);
            // The one-click submenu is filled before the footer ids are processed, so id 103 later
            // makes visible an item whose submenu is already populated.
            if (showOneClickMenu) {
                populateOneClickMenu(footerToolbar.getMenu().findItem(R.id.item_one_click).getSubMenu());
            }
            populateFooterMenu(footerToolbar.getMenu(), footerItems);

            // Footer clicks go only to the subclass hook, with no fallback to handleToolbarAction,
            // so About and chat ids do nothing here unless a subclass handles them.
            footerToolbar.setOnMenuItemClickListener(new ThrottledMenuItemClickListener() {
                @Override
                public boolean onThrottledMenuItemClick(MenuItem item) {
                    return onCustomMenuItemClick(item);
                }
            });
        }

        // In chat mode 1, id 134 is appended after the caller's header ids and the header is
        // forced on even when hasHeader was false. For example, {101, 133} becomes {101, 133,
        // 134}, and null or an empty array becomes {134}.
        if (LocationConfig.getChatMode() == 1) {
            if (headerItems != null && !(headerItems.length == 0)) {
                headerItems = appendToArray(headerItems, 134);
            } else {
                headerItems = new int[]{134};
            }
            chatMenuAdded = true;
            hasHeader = true;
        }

        if (hasHeader) {
            headerToolbar = findViewById(R.id.toolbar_header);
            headerToolbar.inflateMenu(R.menu.menu_toolbar_header);

            headerToolbar.setTitle(title);

            // The hook runs before populateHeaderMenu, so items a subclass adds here enter the
            // menu before the id-driven ones.
            if (buildHeader) {
                onHeaderMenuCreated(headerToolbar.getMenu());
            }

            populateHeaderMenu(headerToolbar.getMenu(), headerItems);

            // Tapping the bar itself, outside its menu items, briefly shows the status bar.
            headerToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleStatusBar();
                }
            });
            headerToolbar.setOnMenuItemClickListener(new ThrottledMenuItemClickListener() {
                @Override
                public boolean onThrottledMenuItemClick(MenuItem item) {
                    // The subclass gets the first chance at each header click; only if it returns
                    // false does the base handle About and the chat item.
                    return onCustomMenuItemClick(item) || handleToolbarAction(item);

                }
            });

            if (showSearch) {
                // The search action view must exist in menu_toolbar_header as item_search; its
                // visibility is set separately by id 102 in populateHeaderMenu.
                searchView = (SearchView) MenuItemCompat.getActionView(headerToolbar.getMenu().findItem(R.id.item_search));
                TextView searchText = searchView.findViewById(R.id.search_src_text);
                //Change size
                float searchTextSize = getResources().getDimension(R.dimen.ft_toolbar_search_text) / getResources().getDisplayMetrics().density;
                // TextView.setTextSize(float) takes scaled-pixel units while getDimension returns
                // pixels, hence the division by density; a 24 px dimension at density 2.0 gives
                // 12.
                searchText.setTextSize(searchTextSize);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves submit handling to the SearchView default; only
                        // text changes are forwarded to the subclass.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        onSearchQueryChanged(newText);
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Subclass hook for clicks on both toolbars; returning true consumes the item, which for the
     * header also stops handleToolbarAction from running.
     */
    public boolean onCustomMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Empty hook, called with the header menu only when setupToolbars gets buildHeader true.
     */
    public void onHeaderMenuCreated(Menu menu) {

    }

    /**
     * Empty hook that receives the footer's item_one_click submenu when showOneClickMenu is true.
     */
    public void populateOneClickMenu(Menu menu) {

    }

    public void onSearchQueryChanged(String query) {

    }

    /**
     * Base handling for header items the subclass did not consume. The About item shows the app's
     * versionName from the package manager, and id 134 opens ChatTabList. Both return true even if
     * the version lookup throws, since that exception is only printed.
     */
    public boolean handleToolbarAction(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_about:
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String version = pInfo.versionName;
                    AppUtils.showAlertDialog(this, "About", "Version:" + version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            // The same id that setupToolbars appends in chat mode and populateHeaderMenu builds as
            // the chat item.
            case 134:
                //Chat
                Intent chatTabListIntent = new Intent(this, ChatTabList.class);
                CommonMethodsV2.launchPendingIntent(this, chatTabListIntent, 0);
                return true;
            default:
                return false;
        }
    }

    /**
     * Shows the status bar at once, then after AppConstants.STATUS_BAR_RESTORE_DELAY restores the
     * fullscreen flags that onCreate sets. Each call creates its own Timer, so several quick taps
     * schedule several restores, each applying the same flags.
     */
    public void toggleStatusBar() {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  //show (toggle) statusbar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Timer mTimer = new Timer();
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // TimerTask runs on the Timer's own background thread, and window flags must
                    // be changed on the UI thread, so the restore is posted through runOnUiThread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        }

                    });

                }
            }, AppConstants.STATUS_BAR_RESTORE_DELAY);
        } catch (Exception ex) {
            FileLogger.logException("onToggleStatusbar", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Processes footer ids in array order and ignores ids it does not know; a null list does
     * nothing. Four ids only make visible an item found with findItem, and skip quietly if it is
     * absent: item_done, item_next, 102 (item_search) and 103 (item_one_click). Every other known
     * id adds a new always-shown item. For example, {R.id.item_done, 101, 107} shows Done, then
     * adds Add with order 0 and Print with order 1.
     */
    @SuppressLint("AlwaysShowAction")
    public void populateFooterMenu(Menu menu, int[] menuList) {
        if (menuList == null)
            return;
        try {

            // Counts only the items this call adds, so the first added item gets order 0 however
            // many visibility-only ids came before it.
            int i = 0;
            for (int id : menuList) {
                switch (id) {
                    case R.id.item_done:
                        MenuItem doneItem = menu.findItem(R.id.item_done);
                        if (doneItem != null) {
                            doneItem.setVisible(true);
                        }

                        break;
                    // In the footer the filter item is added new, while populateHeaderMenu only
                    // makes an existing filter item visible; the reverse holds for item_done and
                    // item_next.
                    case R.id.item_filter:
                        MenuItem filterItem = menu.add(Menu.FIRST, id, i++, R.string.TitleText_Filter);
                        filterItem.setIcon(R.drawable.action_filter);
                        MenuItemCompat.setShowAsAction(filterItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case R.id.item_next:
                        MenuItem nextItem = menu.findItem(R.id.item_next);
                        if (nextItem != null) {
                            nextItem.setVisible(true);
                        }
                        break;
                    case 101:
                        MenuItem addItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_Add);
                        addItem.setIcon(R.drawable.action_add);
                        MenuItemCompat.setShowAsAction(addItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 102:
                        MenuItem searchItem = menu.findItem(R.id.item_search);
                        if (searchItem != null) {
                            searchItem.setVisible(true);
                        }
                        break;
                    case 103:
                        MenuItem oneClickItem = menu.findItem(R.id.item_one_click);
                        if (oneClickItem != null) {
                            oneClickItem.setVisible(true);
                        }
                        break;
                    case 107:
                        MenuItem printItem = menu.add(Menu.FIRST, id, i++, R.string.TitleText_Print);
                        printItem.setIcon(R.drawable.action_print);
                        MenuItemCompat.setShowAsAction(printItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 109:
                        MenuItem mapItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_GPS);
                        mapItem.setIcon(R.drawable.action_map);
                        MenuItemCompat.setShowAsAction(mapItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 110:
                        MenuItem barcodeItem = menu.add(Menu.FIRST, id, i++, R.string.scan_barcode);
                        barcodeItem.setIcon(R.drawable.action_barcode);
                        MenuItemCompat.setShowAsAction(barcodeItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 111:
                        MenuItem assetFaultItem = menu.add(Menu.FIRST, id, i++, R.string.TitleText_Fault);
                        assetFaultItem.setIcon(R.drawable.action_asset_fault);
                        MenuItemCompat.setShowAsAction(assetFaultItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

                        break;
                    case 112:
                        MenuItem cameraItem = menu.add(Menu.FIRST, id, i++, R.string.Lbl_CapturedPhoto);
                        cameraItem.setIcon(R.drawable.action_camera);
                        MenuItemCompat.setShowAsAction(cameraItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

                        break;
                    case 113:
                        MenuItem chartItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_Chart);
                        chartItem.setIcon(R.drawable.action_graphs);
                        MenuItemCompat.setShowAsAction(chartItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 114:
                        // Ids 114, 115, 116, 140 and 141 get no icon, so they show by title only.
                        MenuItem heldOrderItem = menu.add(Menu.FIRST, id, i++, R.string.Msg_Held_Order);
                        MenuItemCompat.setShowAsAction(heldOrderItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 115:
                        MenuItem orderItem = menu.add(Menu.FIRST, id, i++, R.string.AdvList_NewOrder);
                        MenuItemCompat.setShowAsAction(orderItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 116:
                        MenuItem returnItem = menu.add(Menu.FIRST, id, i++, R.string.AdvList_NewReturn);
                        MenuItemCompat.setShowAsAction(returnItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 117:
                        MenuItem heldInvoiceItem = menu.add(Menu.FIRST, id, i++, R.string.Msg_Held_Invoice);
                        heldInvoiceItem.setIcon(R.drawable.action_held_invoice);
                        MenuItemCompat.setShowAsAction(heldInvoiceItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 118:
                        MenuItem cancel = menu.add(Menu.FIRST, id, i++, R.string.LblText_cancel);
                        cancel.setIcon(R.drawable.action_cancel);
                        MenuItemCompat.setShowAsAction(cancel, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 120:
                        MenuItem notesItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_notes);
                        notesItem.setIcon(R.drawable.action_notes);
                        MenuItemCompat.setShowAsAction(notesItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 121:
                        MenuItem webCheckItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_webCheck);
                        webCheckItem.setIcon(R.drawable.action_webcheck);
                        MenuItemCompat.setShowAsAction(webCheckItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 122:
                        MenuItem unservicedItem = menu.add(Menu.FIRST, id, i++, R.string.TitleText_Unserviced_Customer);
                        unservicedItem.setIcon(R.drawable.icon_un_serviced);
                        MenuItemCompat.setShowAsAction(unservicedItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 123:
                        MenuItem footerNextItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_Next);
                        footerNextItem.setIcon(R.drawable.title_btn_next);
                        MenuItemCompat.setShowAsAction(footerNextItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 124:
                        MenuItem previousItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_Previous);
                        previousItem.setIcon(R.drawable.action_prev);
                        MenuItemCompat.setShowAsAction(previousItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 125:
                        MenuItem brandsItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_AssetBrand);
                        brandsItem.setIcon(R.drawable.action_brands);
                        MenuItemCompat.setShowAsAction(brandsItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 126:
                        MenuItem itemsItem = menu.add(Menu.FIRST, id, i++, R.string.AdvList_Items);
                        itemsItem.setIcon(R.drawable.action_items);
                        MenuItemCompat.setShowAsAction(itemsItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 127:
                        // Added with an empty title, so only the graphs icon identifies this item.
                        MenuItem generalInfoItem = menu.add(Menu.FIRST, id, i++, "");
                        generalInfoItem.setIcon(R.drawable.action_graphs);
                        MenuItemCompat.setShowAsAction(generalInfoItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 128:
                        MenuItem imageItem = menu.add(Menu.FIRST, id, i++, R.string.TitleText_Image);
                        imageItem.setIcon(R.drawable.action_image);
                        MenuItemCompat.setShowAsAction(imageItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 129:
                        MenuItem invoiceItem = menu.add(Menu.FIRST, id, i++, R.string.AdvList_NewInvoice);
                        invoiceItem.setIcon(R.drawable.action_invoice);
                        MenuItemCompat.setShowAsAction(invoiceItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 130:
                        MenuItem detailsItem = menu.add(Menu.FIRST, id, i++, R.string.TitleText_Details);
                        detailsItem.setIcon(R.drawable.action_details);
                        MenuItemCompat.setShowAsAction(detailsItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    // In the footer 131 adds Settings, while populateHeaderMenu uses 131 for
                    // Select All, so its meaning depends on which list it is passed in.
                    case 131:
                        //Settings
                        MenuItem settingsItem = menu.add(Menu.FIRST, id, i++, R.string.MenuBtnText_Settings);
                        settingsItem.setIcon(R.drawable.action_advanced_config);
                        MenuItemCompat.setShowAsAction(settingsItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 301:
                        MenuItem pageNavigateItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_PageNavigate);
                        pageNavigateItem.setIcon(R.drawable.action_scroll_next);
                        MenuItemCompat.setShowAsAction(pageNavigateItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 137:
                        MenuItem pdfItem = menu.add(Menu.FIRST, id, i++, R.string.MenuBtnText_SaveAsPDF);
                        pdfItem.setIcon(R.drawable.action_pdf);
                        MenuItemCompat.setShowAsAction(pdfItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 138:
                        MenuItem printDeliveryNoteItem = menu.add(Menu.FIRST, id, i++, R.string.MenuBtnText_DeliveryNotePrint);
                        printDeliveryNoteItem.setIcon(R.drawable.action_print_deliverynote);
                        MenuItemCompat.setShowAsAction(printDeliveryNoteItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 139:
                        MenuItem shareDocumentItem = menu.add(Menu.FIRST, id, i++, R.string.MenuBtnText_ShareDocument);
                        shareDocumentItem.setIcon(R.drawable.action_email_orderreport);
                        MenuItemCompat.setShowAsAction(shareDocumentItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 140:
                        MenuItem preOrderItem = menu.add(Menu.FIRST, id, i++, R.string.AdvList_NewPreOrder);
                        MenuItemCompat.setShowAsAction(preOrderItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 141:
                        MenuItem grnReasonCodeItem = menu.add(Menu.FIRST, id, i++, R.string.TitleText_GRNReasonCode);
                        MenuItemCompat.setShowAsAction(grnReasonCodeItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                }

            }


        } catch (Exception ex) {
            // An exception stops the remaining ids, while items added or shown before it stay in
            // the menu; it is logged under the tag onPrepareOptionsMenu.
            FileLogger.logException("onPrepareOptionsMenu", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Super runs first, so the platform has applied newConfig before the app language is set.
        super.onConfigurationChanged(newConfig);
        //Apply language on every configuration change
        AppUtils.setLanguage(this);

    }

    /**
     * Header counterpart of populateFooterMenu with the same rules. Ids found with findItem
     * (item_filter, item_promotions, 102, 103) are only made visible. The rest add always-shown
     * items ordered by a counter that restarts at 0 on each call, and unknown ids or a null list
     * add nothing.
     */
    @SuppressLint("AlwaysShowAction")
    public void populateHeaderMenu(Menu menu, int[] menuList) {
        if (menuList == null)
            return;
        try {

            int i = 0;
            for (int id : menuList) {
                switch (id) {
                    case R.id.item_done:
                        MenuItem doneItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_Done);
                        doneItem.setIcon(R.drawable.action_done);
                        MenuItemCompat.setShowAsAction(doneItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case R.id.item_filter:
                        MenuItem filterItem = menu.findItem(R.id.item_filter);
                        if (filterItem != null) {
                            filterItem.setVisible(true);
                        }
                        break;
                    case R.id.item_next:
                        MenuItem nextItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_Next);
                        nextItem.setIcon(R.drawable.action_next);
                        MenuItemCompat.setShowAsAction(nextItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case R.id.item_promotions:
                        MenuItem promoItem = menu.findItem(R.id.item_promotions);
                        if (promoItem != null) {
                            promoItem.setVisible(true);
                        }
                        break;
                    case 101:
                        MenuItem addItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_Add);
                        addItem.setIcon(R.drawable.action_add);
                        MenuItemCompat.setShowAsAction(addItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;

                    case 102:
                        MenuItem searchItem = menu.findItem(R.id.item_search);
                        if (searchItem != null) {
                            searchItem.setVisible(true);
                        }
                        break;
                    case 103:
                        MenuItem oneClickItem = menu.findItem(R.id.item_one_click);
                        if (oneClickItem != null) {
                            oneClickItem.setVisible(true);
                        }
                        break;
                    case 131:
                        MenuItem selectAllItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_SelectAll);
                        selectAllItem.setIcon(R.drawable.action_select_all);
                        MenuItemCompat.setShowAsAction(selectAllItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 132:
                        MenuItem deleteItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_Delete);
                        deleteItem.setIcon(R.drawable.action_delete);
                        MenuItemCompat.setShowAsAction(deleteItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 133:
                        MenuItem infoItem = menu.add(Menu.FIRST, id, i++, R.string.LblText_Info);
                        infoItem.setIcon(R.drawable.action_about);
                        MenuItemCompat.setShowAsAction(infoItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 134:
                        // The icon reflects unread state when the header is built, which needs
                        // chatStatusHelper; onResume and groupCreateReceiver update the same
                        // item's icon later.
                        MenuItem chatItem = menu.add(Menu.FIRST, id, i++, R.string.Chat_Title);
                        if (chatStatusHelper.hasUnreadMessages()) {
                            chatItem.setIcon(R.drawable.xnapp_chat_newmsg);
                        } else {
                            chatItem.setIcon(R.drawable.xnapp_chat);
                        }

                        MenuItemCompat.setShowAsAction(chatItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 135:
                        MenuItem capQuotaItem = menu.add(Menu.FIRST, id, i++, R.string.TitleText_CapQuota);
                        capQuotaItem.setIcon(R.drawable.cap_quota);
                        MenuItemCompat.setShowAsAction(capQuotaItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                    case 136:
                        // No icon is set, so this item shows as its Select_Batch text.
                        MenuItem selectBatchItem = menu.add(Menu.FIRST, id, i++, R.string.Select_Batch);
                        selectBatchItem.setTitle(R.string.Select_Batch);
                        MenuItemCompat.setShowAsAction(selectBatchItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                        break;
                }

            }


        } catch (Exception ex) {
            FileLogger.logException("onPrepareOptionsMenu", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Feeds touches that no view consumed to the gesture detector and always reports them handled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        vgrGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Hook used instead of the detector while interceptTouch is true; its result becomes
     * dispatchTouchEvent's return value.
     */
    public boolean onInterceptTouch(final MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Super dispatches to the view hierarchy first, so child views still receive every event.
        // Its return value is dropped, and the method reports the hook's or the detector's result
        // instead.
        super.dispatchTouchEvent(e);
        if (interceptTouch) {
            return onInterceptTouch(e);
        } else {
            return vgrGestureDetector.onTouchEvent(e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature request and setTheme both come before super.onCreate, since a theme
        // must be set before the window's views are created and features must be requested before
        // content is added.
        supportRequestWindowFeature(1);
        // appTheme is static and read from the AppConfig preferences only while it is 0, so later
        // activities reuse the loaded value; a stored value of 0 causes a read on every onCreate.
        if(AppSettings.appTheme==0){
            SharedPreferences preferences = getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
             AppSettings.appTheme=preferences.getInt("APPTHEME",0);

        }
        setTheme(AppUtils.getThemeRes(AppSettings.appTheme));
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Must exist before the first touch, because dispatchTouchEvent calls it whenever
        // interceptTouch is false.
        vgrGestureDetector = new GestureDetector(this);

        // Screens start fullscreen; toggleStatusBar swaps these two flags for a while.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Subclasses that call setupToolbars after super.onCreate therefore have it ready for the
        // chat item.
        chatStatusHelper = new ChatDatabaseAdapter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The listener callbacks return false or do nothing, except onFling, which subclasses react to
     * through onSwipeLeft and onSwipeRight.
     */
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Classifies a fling by its total movement from the down event e1 to the final event e2. diffV
     * holds the horizontal change, positive when the finger moves right, and diffH holds the
     * vertical change, positive when it moves up.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        try {
            float diffV = e2.getX() - e1.getX();
            float diffH = e1.getY() - e2.getY();

            // Horizontal swipe: under 250 px of vertical drift, horizontal speed of at least 200
            // and at least 120 px of horizontal travel. For example, x going from 100 to 300 with
            // 40 px of drift at velocityX 800 gives diffV 200, so onSwipeRight runs and the fling
            // is consumed.
            if (Math.abs(diffH) < 250.0F
                    && Math.abs(velocityX) >= 200.0F
                    && Math.abs(diffV) >= 120.0F) {
                // Right to Left or visa-versa
                if (diffV > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }

                return true;
            } else if (Math.abs(diffV) < 250.0F && //Up or Bottom
                    Math.abs(velocityY) >= 200.0F
                    && Math.abs(diffH) >= 120.0F) {
                // A vertical fling passing the mirrored thresholds is consumed but calls no hook.
                return true;
            }

        } catch (Exception ex) {
            // Any exception is logged and the fling is reported unhandled.
            FileLogger.logException("onFling", ex, this.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Empty hook, called by onFling for a left-to-right horizontal fling.
     */
    public void onSwipeRight() {

    }

    /**
     * Empty hook, called by onFling for a right-to-left horizontal fling.
     */
    public void onSwipeLeft() {

    }

    public void onLongPress(MotionEvent e) {

    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {

        return false;
    }

    public void onShowPress(MotionEvent e) {


    }

    public boolean onSingleTapUp(MotionEvent e) {


        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters only in chat mode 1, the same condition under which onResume registers; the
        // static flag is cleared before the call.
        if (LocationConfig.getChatMode() == 1) {
            if (receiverRegistered) {
                receiverRegistered = false;
                unregisterReceiver(groupCreateReceiver);
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();


        if (LocationConfig.getChatMode() == 1) {
            // Refreshes the chat icon on each resume so it matches the unread state kept by
            // chatStatusHelper.
            if (chatMenuAdded) {
                if (chatStatusHelper.hasUnreadMessages()) {
                    headerToolbar.getMenu().findItem(134).setIcon(R.drawable.xnapp_chat_newmsg);
                } else {
                    headerToolbar.getMenu().findItem(134).setIcon(R.drawable.xnapp_chat);
                }
            }


            // Registers only if no instance currently holds the static flag.
            if (!receiverRegistered) {
                IntentFilter intentFilter = new IntentFilter("GroupCreate");
                // Only broadcasters holding the named permission can deliver to this receiver; the
                // null handler makes onReceive run on the main thread, where it updates views.
                registerReceiver(groupCreateReceiver, intentFilter, "com.evdenor.xnappsales.BROADCAST_PERMISSION", null);
                receiverRegistered = true;
            }

        }


    }

    /**
     * Handles GroupCreate broadcasts while registered. MessageStatus 2 counts as an incoming chat
     * message: a delivered status is sent back and a toast names the sender. The ringer mode then
     * picks sound, vibration or nothing, and the chat icon switches to the new-message drawable.
     * Any other status shows a Created group toast with the GroupName extra.
     */
    public BroadcastReceiver groupCreateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("GroupCreate")) {
                try {
                    if (intent.getExtras().getInt("MessageStatus") == 2)
                    {
                        String Send_by = intent.getExtras().getString("Sender");
                        String message = intent.getExtras().getString("Message");
                        String groupCode = intent.getExtras().getString("GroupCode");
                        int messageID = intent.getExtras().getInt("Message_Id");
                        int chatStatus = intent.getExtras().getInt("ChatStatus");
                        ChatActivity chatActivity = new ChatActivity();
                        // Sends the delivered status using the chat status, sender, message id and
                        // group code read from this broadcast.
                        chatActivity.sendDeliveredStatus(chatStatus, Send_by, messageID, groupCode);
                        String receivedMessage = "";
                        if (message != null) {
                            // A message containing the configured file marker is announced as a
                            // received file without its text; when the marker is empty this check
                            // is skipped, so the message text is shown.
                            if (!LocationConfig.getFileMarker().isEmpty() && message.contains(LocationConfig.getFileMarker())) {
                                receivedMessage = getString(R.string.Chat_LblText_ReceivedFile) + " " + chatStatusHelper.getUserName(Send_by);
                            } else {
                                receivedMessage = getString(R.string.Chat_LblText_ReceivedFrom) + " " + chatStatusHelper.getUserName(Send_by) + "\n" + " " + getString(R.string.MenuBtnText_Message) + ": " + message;
                            }
                        } else {
                            // A null message gets the same received-from wording as an ordinary
                            // one.
                            receivedMessage = getString(R.string.Chat_LblText_ReceivedFrom) + " " + chatStatusHelper.getUserName(Send_by) + "\n" + " " + getString(R.string.MenuBtnText_Message) + ": " + message;
                        }
                        Toast.makeText(XnappBaseActivity.this,
                                receivedMessage,
                                Toast.LENGTH_SHORT).show();

                        switch (audioManager.getRingerMode()) {
                            case AudioManager.RINGER_MODE_NORMAL:

                                // A new player is made for each message; it resets and releases
                                // itself on completion, and the field keeps only the latest one.
                                mediaPlayer = MediaPlayer.create(XnappBaseActivity.this, R.raw.s1);
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(final MediaPlayer mp) {
                                        mp.reset();
                                        mp.release();
                                    }
                                });
                                mediaPlayer.start();
                                break;
                            case AudioManager.RINGER_MODE_SILENT:
                                break;
                            case AudioManager.RINGER_MODE_VIBRATE:
                                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                // Vibrates once for 500 milliseconds.
                                vibrator.vibrate(500);
                                break;
                        }

                        // Sets the new-message icon on item 134 directly, without asking
                        // chatStatusHelper.
                        headerToolbar.getMenu().findItem(134).setIcon(R.drawable.xnapp_chat_newmsg);
                    } else {
                        Toast.makeText(XnappBaseActivity.this,
                                "Created group: " + intent.getExtras().getString("GroupName"),
                                Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception ex) {
                    // Missing extras and other failures are logged. Inside this anonymous
                    // receiver, this.getClass() names the receiver class, not the activity.
                    FileLogger.logException("receiver", ex, this.getClass().getSimpleName());
                }
            }

        }
    };
}
