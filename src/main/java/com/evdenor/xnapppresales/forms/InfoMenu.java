/*
 * Shows an information menu as a list of entries and opens the matching screen for whichever entry
 * is tapped. onCreate builds the entries into the Items field first and then binds that same list
 * to the list view, so the adapter and the click handler read one shared list. Each entry carries
 * a fixed menuId that the click handler switches on, which keeps navigation correct when optional
 * entries are left out. Back and a right swipe both just close the screen, and every launch uses
 * request code 0, with no result handling here.
 */
package com.evdenor.xnapppresales.forms;

import app.data.LocationConfig;
import app.data.RouteConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.MenuListAdapter;
import app.ui.ThrottledItemClickListener;

import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.menu.MenuItem3;

import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

public class InfoMenu extends XnappBaseActivity {

    /**
     * Filled by buildMenuItems and read by both the adapter and the click handler; list position
     * and menuId differ whenever an optional entry is skipped.
     */
    public ArrayList<MenuItem3> Items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this check returns true, the screen finishes at once, before any layout or list is
        // created; onDestroy pairs it with AppUtils.clearActivityLoaded.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.main);

        setupToolbars(false, false, true, false, false, null, null, "");
        // Order matters: bindMenuList reads Items, so the list must be built first.
        buildMenuItems();
        bindMenuList();

        FileLogger.writeLog("onCreate - InfoMenu", this.getClass().getSimpleName(), 2, "NAV");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so it also applies after returning from any screen launched from
        // this menu.
        AppUtils.setLanguage(this);
    }

    @Override
    public void onDestroy() {
        AppUtils.clearActivityLoaded(this, "InfoMenu - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onSwipeRight() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press closes the screen; auto-repeat events and every other key
        // return false, so they are not consumed here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            FileLogger.writeLog("KEYCODE_BACK", this.getClass().getSimpleName(), 2, "NAV");
            finish();
            return true;
        }
        return false;
    }

    /**
     * Only two entries are optional. Product needs LocationConfig.getProductInfoEnabled() to be
     * exactly 1, and the last entry appears for any nonzero RouteConfig.getParamInt347().
     * Customer, Promotion, warehouse stock and TPR are always added, in that order. If a step
     * throws, the exception is logged and Items keeps the entries added before it.
     */
    public final void buildMenuItems() {
        try {
            Items = new ArrayList<MenuItem3>();

            if (LocationConfig.getProductInfoEnabled() == 1) { // Product
                MenuItem3 itemProduct = new MenuItem3();
                itemProduct.iconResId = R.drawable.menu_icon_products;
                itemProduct.menuId = 0;
                itemProduct.title = getString(R.string.MenuBtnText_Product);
                Items.add(itemProduct);
            }

            MenuItem3 itemCustomer = new MenuItem3();
            itemCustomer.iconResId = R.drawable.menu_icon_customer;
            itemCustomer.menuId = 1;
            itemCustomer.title = getString(R.string.MenuBtnText_Customer);
            Items.add(itemCustomer);

            MenuItem3 itemPromotion = new MenuItem3();
            itemPromotion.iconResId = R.drawable.menu_icon_promotion;
            itemPromotion.menuId = 2;
            itemPromotion.title = getString(R.string.MenuBtnText_Promotion);
            Items.add(itemPromotion);

            MenuItem3 itemWarehouse = new MenuItem3();
            itemWarehouse.iconResId = R.drawable.menu_icon_warehouse;
            itemWarehouse.menuId = 3;
            itemWarehouse.title = getString(R.string.TitleText_WareHouseStock);
            Items.add(itemWarehouse);

            MenuItem3 itemTPR = new MenuItem3();
            itemTPR.iconResId = R.drawable.btn_icon_display;
            itemTPR.menuId = 4;
            itemTPR.title = getString(R.string.TitleText_TPRInfo);
            Items.add(itemTPR);

            if (RouteConfig.getParamInt347() != 0) {
                MenuItem3 itemQuota = new MenuItem3();
                itemQuota.iconResId = R.drawable.cap_quota_menu;
                itemQuota.menuId = 5;
                itemQuota.title = getString(R.string.TitleText_CapQuota);
                Items.add(itemQuota);
            }

        } catch (Exception e) {
            FileLogger.logException("loadInfoMenu", e, getClass().getSimpleName());
        }
    }

    /**
     * Must run after buildMenuItems, and lv_MainMenu must exist in R.layout.main; taps arrive
     * through ThrottledItemClickListener rather than a plain listener.
     */
    public final void bindMenuList() {
        ListView lv = (ListView) findViewById(R.id.lv_MainMenu);
        lv.setAdapter(new MenuListAdapter(this, Items));

        lv.setOnItemClickListener(new ThrottledItemClickListener() {
            @Override
            public void onThrottledItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The entry's menuId, not the tapped position, picks the target: with Product
                // disabled, position 0 holds Customer, whose menuId 1 still opens customer
                // information.
                int menuId = Items.get(position).menuId;
                switch (menuId) {
                    case 0:
                        FileLogger.writeLog("setListViewData Case 0", getClass().getSimpleName(), 2, "NAV");
                        Intent nOrder = new Intent(InfoMenu.this, ProductInfo.class);
                        CommonMethodsV2.launchPendingIntent(InfoMenu.this, nOrder, 0);
                        break;
                    case 1:
                        FileLogger.writeLog("setListViewData Case 1", getClass().getSimpleName(), 2, "NAV");
                        Intent customerInfo;
                        // Value 1 selects CustomerInformationv2; any other value falls back to
                        // CustomerInformation.
                        if (RouteConfig.getParamInt335() == 1) {
                            customerInfo = new Intent(InfoMenu.this, CustomerInformationv2.class);
                        } else {
                            customerInfo = new Intent(InfoMenu.this, CustomerInformation.class);
                        }
                        CommonMethodsV2.launchPendingIntent(InfoMenu.this, customerInfo, 0);
                        break;
                    case 2:
                        FileLogger.writeLog("setListViewData Case 2", getClass().getSimpleName(), 2, "NAV");
                        Intent promotionIntent = new Intent(InfoMenu.this, PromotionInfo.class);
                        promotionIntent.putExtra("CUSTOMERPROMOTION", 0);
                        CommonMethodsV2.launchPendingIntent(InfoMenu.this, promotionIntent, 0);
                        break;
                    case 3:
                        FileLogger.writeLog("setListViewData Case 3", getClass().getSimpleName(), 2, "NAV");
                        Intent wharehousestockIntent = new Intent(InfoMenu.this, WarehouseStock.class);
                        CommonMethodsV2.launchPendingIntent(InfoMenu.this, wharehousestockIntent, 0);
                        break;
                    case 4:
                        FileLogger.writeLog("setListViewData Case 4", getClass().getSimpleName(), 2, "NAV");
                        Intent tprIntent = new Intent(InfoMenu.this, TPRInfo.class);
                        CommonMethodsV2.launchPendingIntent(InfoMenu.this, tprIntent, 0);
                        break;
                    case 5:
                        FileLogger.writeLog("setListViewData Case 5", getClass().getSimpleName(), 2, "NAV");
                        Intent CapQuotaIntent = new Intent(InfoMenu.this, CapQuotaInfo.class);
                        // Tells CapQuotaInfo through the CallingClass extra that it was opened
                        // from this menu.
                        CapQuotaIntent.putExtra("CallingClass", "InfoMenu");
                        CommonMethodsV2.launchPendingIntent(InfoMenu.this, CapQuotaIntent, 0);
                        break;
                    // Unknown ids do nothing; buildMenuItems only produces ids 0 to 5.
                    default:
                        break;
                }
            }
        });
    }
}
