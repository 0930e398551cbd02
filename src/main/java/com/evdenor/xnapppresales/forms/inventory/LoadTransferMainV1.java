/*
 * Lets a user enter quantities for four kinds of van stock movement, one per pager page, and save
 * them together as one transfer. The page change listener maps pages 0 to 3 to transaction codes
 * 2, 3, 4 and 12. Item rows are held in public static lists of string maps. Batch rows are
 * reloaded into batchDetails by loadTab during onCreate. Finishing runs btnDone, then
 * maxLoadLimitCheck, then saveData, which checks batch totals list by list before asking to commit
 * through the store. A numeric keypad overlay sends its value to the fragment of the page on
 * screen, which it finds by tag.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.printing.PrintAdapter;
import app.promotion.ui.LoadTransferFragment;
import app.report.LoadTransferReport;
import app.report.LoadTransferStore;
import app.report.LoadTransferText;
import app.ui.DashboardCallback;
import app.ui.LoadTransferPagerAdapter;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.adapter.CustomKeypadFragment;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;

/** \brief This activity has the different types of loaded goods: Off Load, Add On, Damages and Van Spoils. */
public class LoadTransferMainV1 extends CustomKeypadFragment implements DashboardCallback {
    public ViewPager pager;
    public SlidingTabLayout tabLayout;
    public int tabCount = 0;

    /**
     * Page positions for the four tabs, where -1 means the tab is absent; loadTab resets them and
     * then always sets them to 0, 1, 2 and 3.
     */
    public static int FirstTabIndex;
    public static int SecondTabIndex;
    public static int ThirdTabIndex;
    public static int FourthTabIndex;

    /**
     * Set to true by btnPrint only after the report has been sent to the printer without an
     * exception; btnDone reads it once isSaved is false.
     */
    public boolean printed = false;
    /**
     * Starts true and is set to false only by the Yes handler of the save confirmation, so false
     * means this screen has already committed a transfer.
     */
    public boolean isSaved = true;

    /**
     * Set only by maxLoadLimitCheck when the limit is exceeded, and passed to the printed report;
     * otherwise it stays 0. For example, a limit of 1000, a stock value of 900 and an add-on
     * amount of 250 give 150.
     */
    public double overLoadAmount;

    public LinearLayout keypadLayout = null;

    /**
     * Created in onCreate before loadTab, because loadItemBatchDetails, the batch checks and
     * commitTransfer all go through it.
     */
    public LoadTransferStore database;

    public int transactionTypeCode = 2; // Off Load, tab 0: onPageSelected does not run for the first page
    /**
     * Read from the intent extras in onCreate, defaulting to 0, and passed unchanged to
     * commitTransfer together with locationType.
     */
    public int locationId;
    public byte locationType;

    /**
     * Each row is a map of strings. This class reads the keys EnteredQty, ItemNumber and ItemCode,
     * plus the price, weight or volume column named by getAddOnLoadQty.
     */
    public static ArrayList<HashMap<String, String>> offLoadItems = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> addOnItems = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> damagesItems = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> vanSpoilsItems = new ArrayList<HashMap<String, String>>();
    /**
     * Rows carry ItemNumber, TransactionTypeCode, Availability, BatchCode and EnteredQty.
     * loadItemBatchDetails adds them with type "0" and quantity "0", and
     * isItemBatchQuantitiesAdjusted sums them per type and item.
     */
    public static ArrayList<HashMap<String, String>> batchDetails = new ArrayList<HashMap<String, String>>();

    /**
     * openBatchCodes refuses to run while selectedItemNumber is empty; none of these four fields
     * is assigned in this class.
     */
    public static String selectedItemNumber = "";
    public static String selectedBatchCode = "";
    public static String selectedItemCode = "";
    public static String selectedItemDescription = "";

    @Override
    public boolean onToolbarItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.item_next:
                    btnDone();
                    break;

                case 107:
                    btnPrint(null);
                    break;

                case 136:
                    openBatchCodes();
                    break;
                default:
                    return false;
            }
        } catch (Exception ex) {
            FileLogger.logException("onOptionsItemSelected2", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }

        return true;
    }

    @Override
    public void onValueChanged(String value) {
        try {
            String fragmentTag = "android:switcher:2131297413:" + pager.getCurrentItem(); //@id/pager_loadtransfer

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);

            if (fragment != null) {
                LoadTransferFragment loadTransferDetailsFragment = (LoadTransferFragment) fragment;
                loadTransferDetailsFragment.setEnteredQuantity(value);
            }
        } catch (Exception ex) {
            FileLogger.logException("setValue", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }
    }

    @Override
    public void onRefresh() {
        setDecimalAllowed(false);
    }

    public void openBatchCodes() {
        try {
            // An item has to be selected before opening its batch codes
            if (selectedItemNumber.equals("")) {
                Toast.makeText(this, R.string.Msg_SelectItem, Toast.LENGTH_SHORT).show();
                return;
            }

            // Sends the current transaction type together with the selected item and batch, so the
            // batch screen works on the page that is on screen.
            Intent intent = new Intent(LoadTransferMainV1.this, LTItemBatchCodes.class);
            intent.putExtra(LTItemBatchCodes.EXTRA_TRANSACTION_TYPE_CODE, transactionTypeCode);
            intent.putExtra(LTItemBatchCodes.EXTRA_ITEM_NUMBER, selectedItemNumber);
            intent.putExtra(LTItemBatchCodes.EXTRA_BATCH_CODE, selectedBatchCode);

            intent.putExtra("ItemCode", selectedItemCode);
            intent.putExtra("ItemDescription", selectedItemDescription);

            // Launched with request code 0.
            CommonMethodsV2.launchPendingIntent(LoadTransferMainV1.this, intent, 0);
        } catch (Exception ex) {
            FileLogger.logException("btnBatchCode", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadMinus(View view) {
        try {
            EditText edtKeypadValue = (EditText) findViewById(R.id.edtKeypadValue);
            String keypadValue = "";

            double newQty = 0;

            if (edtKeypadValue != null) {
                newQty = AppUtils.convertStringToFloat(edtKeypadValue.getText().toString()) - 1;
            }

            keypadValue = String.valueOf(newQty);

            if (keypadValue.endsWith(".0"))
                keypadValue = keypadValue.substring(0, keypadValue.length() - 2);

            setKeypadText(keypadValue);
            onValueChanged(keypadValue);
        } catch (Exception ex) {
            FileLogger.logException("btnKeyPadMinus", ex, LoadTransferMainV1. this.getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadOk(View view) {
        try {
            onBack();
            showKeypadButtons();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception ex) {
            FileLogger.logException("btnKeyPadOk", ex, LoadTransferMainV1. this.getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadPlus(View view) {
        try {
            EditText edtKeypadValue = (EditText) findViewById(R.id.edtKeypadValue);
            String keypadValue = "";

            double newQty = 0;

            if (edtKeypadValue != null) {
                newQty = AppUtils.convertStringToFloat(edtKeypadValue.getText().toString()) + 1;
            }

            keypadValue = String.valueOf(newQty);

            if (keypadValue.endsWith(".0"))
                keypadValue = keypadValue.substring(0, keypadValue.length() - 2);

            setKeypadText(keypadValue);
            onValueChanged(keypadValue);
        } catch (Exception ex) {
            FileLogger.logException("btnKeyPadPlus", ex, LoadTransferMainV1. this.getClass().getSimpleName());
        }
    }

    /**
     * Both report types get the same three inputs: the route's maximum load, overLoadAmount, and
     * the van stock valuation from DbCommon. The distributor code picks the layout. The text is
     * written to LoadTransfer.txt and then printed; printed is set only if neither step throws.
     */
    public void btnPrint(View view) {
        try {
            String reportData = "";

            // These location types use the text report layout
            if (LocationConfig.getDistributorCode().equals("RSDN") || LocationConfig.getDistributorCode().equals("07")
                    || LocationConfig.getDistributorCode().equals("14")
                    || LocationConfig.getDistributorCode().equals("01")
                    || LocationConfig.getDistributorCode().equals("19")
                    || LocationConfig.getDistributorCode().equals("17")
                    || LocationConfig.getDistributorCode().equals("AFIA")
            ) {
                LoadTransferText report = new LoadTransferText();
                report.setMaxLoad(RouteConfig.getMaxLoadLimit());
                report.setOverLimit(overLoadAmount);
                report.setDamagesValue(DbCommon.getVanStockValuation(LoadTransferMainV1.this, false));
                reportData = report.getReportText();
            }
            else {
                LoadTransferReport report = new LoadTransferReport();
                report.setMaxLoad(RouteConfig.getMaxLoadLimit());
                report.setLoadExceeded(overLoadAmount);
                report.setDamages(DbCommon.getVanStockValuation(LoadTransferMainV1.this, false));
                reportData = report.getReportText();
            }
            AppUtils.writeToFile(reportData, "LoadTransfer.txt");
            new PrintAdapter(LoadTransferMainV1.this).printReport(reportData, "", "", "");

            printed = true;
        }
        catch (Exception ex) {
            FileLogger.logException("btnPrint", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }
    }

    /**
     * If nothing has been committed (isSaved true) and any list holds a positive quantity, the
     * load limit check starts. If nothing has been committed and no quantity was entered, the
     * screen closes. After a commit (isSaved false), the screen closes only once printed is true;
     * otherwise a toast is shown and the user stays.
     */
    public void btnDone() {

        try {
            if (isSaved) {
                if (checkValueExists()) {
                    maxLoadLimitCheck();
                }
                else {
                    finish();
                }
            }
            else {
                if (printed) {
                    finish();
                }
                else {
                    Toast.makeText(LoadTransferMainV1.this, getString(R.string.Msg_LoadTransfer_Print), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception ex) {
            FileLogger.logException("btnDone", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }
    }

    /**
     * True as soon as any of the four lists has at least one row with a positive EnteredQty; each
     * getQtyCount call returns 0 or 1.
     */
    public final boolean checkValueExists() {
        boolean returnVal = false;

        try {
            int offLoadCount = 0;
            int addOnCount = 0;
            int damagesCount = 0;
            int vanSpoilsCount = 0;

            offLoadCount = getQtyCount(offLoadItems);
            addOnCount = getQtyCount(addOnItems);
            damagesCount = getQtyCount(damagesItems);
            vanSpoilsCount = getQtyCount(vanSpoilsItems);

            if ((offLoadCount + addOnCount + damagesCount + vanSpoilsCount) > 0) {
                returnVal = true;
            }
        } catch (Exception ex) {
            FileLogger.logException("checkValueExists", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }

        return returnVal;
    }

    /**
     * Sums EnteredQty times a per-item measure over the add-on rows. The measure is price, weight
     * or volume, chosen by the location's load limit type. For example, with weight, rows of
     * quantity 3 at 2.5 and quantity 1 at 4 give 11.5. Any other type falls to the default column
     * name.
     */
    public final double getAddOnLoadQty() {
        double addOnAmount = 0;

        try {
            String columnName = "";

            switch(LocationConfig.getLoadLimitType())
            {
                case 0: {
                    columnName = "DefaultDebitPrice";
                    break;
                }
                case 1: {
                    columnName = "Weight";
                    break;
                }
                case 2: {
                    columnName = "Volume";
                    break;
                }
                default: {
                    columnName = "A." + "DefaultDebitPrice";
                    break;
                }
            }

            for(int i = 0; i < addOnItems.size(); i++) {
                addOnAmount += AppUtils.convertStringToDouble(addOnItems.get(i).get("EnteredQty")) * AppUtils.convertStringToDouble(addOnItems.get(i).get(columnName));
            }
        } catch (Exception ex) {
            FileLogger.logException("getAddOnLoadQty", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }

        return addOnAmount;
    }

    /**
     * Returns 1 and stops at the first row whose EnteredQty is above zero, and returns 0
     * otherwise; it is not a full count.
     */
    public final int getQtyCount(ArrayList<HashMap<String, String>> arrList) {
        int count = 0;

        try {
            for (int i = 0; i < arrList.size(); i++) {
                if (AppUtils.convertStringToDouble(arrList.get(i).get("EnteredQty")) > 0) {
                    count = 1;
                    break;
                }
            }
        } catch (Exception ex) {
            FileLogger.logException("getQtyCount", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }

        return count;
    }

    /**
     * Returns true and shows one alert for the first item that fails. Rows with zero quantity are
     * skipped, and so are items with no batch codes. For each remaining item, it adds up the batch
     * rows with the same transaction type and item number. It fails when there is no such batch
     * row, or when the batch total differs from the item quantity. For example, an item quantity
     * of 10 with batches of 4 and 5 totals 9, so the alert is shown. The comparison is exact
     * equality between doubles.
     */
    public final boolean isItemBatchQuantitiesAdjusted(ArrayList<HashMap<String, String>> arrLst, byte transactionTypeCode, String transactionTypeName) {
        boolean returnVal = false;

        try {
            for (int i = 0; i < arrLst.size(); i++) {
                HashMap<String, String> hashMapLst = arrLst.get(i);

                double enteredQty = AppUtils.convertStringToDouble(hashMapLst.get("EnteredQty"));
                if (enteredQty == 0) {
                    continue;
                }

                int itemNumber = AppUtils.convertStringToInteger(hashMapLst.get("ItemNumber"));
                String itemCode = hashMapLst.get("ItemCode");
                double itemEnteredQty = AppUtils.convertStringToDouble(hashMapLst.get("EnteredQty"));
                double totalItemBatchQty = 0;
                boolean isAvailable = false;

                // A result of 0 from the store means the item has no batch codes.
                if (database.isBatchCodeExists(itemNumber) == 0) {
                    // No batch codes to validate.
                    continue;
                }

                for (int j = 0; j < batchDetails.size(); j++) {
                    HashMap<String, String> batchLst = batchDetails.get(j);

                    if ((AppUtils.convertStringToInteger(batchLst.get("TransactionTypeCode")) == transactionTypeCode) && (AppUtils.convertStringToInteger(batchLst.get("ItemNumber")) == itemNumber)) {
                        totalItemBatchQty += AppUtils.convertStringToDouble(batchLst.get("EnteredQty"));
                        isAvailable = true;
                    }
                }

                if (!isAvailable) {
                    new AlertDialog.Builder(LoadTransferMainV1.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Msg_Prompt))
                            .setMessage(getString(R.string.Msg_LoadTransfer_Batch1) + " " + itemCode + " " + getString(R.string.Msg_LoadTransfer_Batch2) + " " + transactionTypeName + getString(R.string.Msg_LoadTransfer_Batch3))
                            .setNeutralButton(getString(R.string.Msg_Ok), null)
                            .show();

                    returnVal = true;

                    break;
                }
                else {
                    // The batch quantities have to add up to the item quantity
                    if (itemEnteredQty != totalItemBatchQty) {
                        new AlertDialog.Builder(LoadTransferMainV1.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getString(R.string.Msg_Prompt))
                                .setMessage(getString(R.string.Msg_LoadTransfer_Batch1) + " " + itemCode + " " + getString(R.string.Msg_LoadTransfer_Batch2) + " " + transactionTypeName + getString(R.string.Msg_LoadTransfer_Batch3))
                                .setNeutralButton(getString(R.string.Msg_Ok), null)
                                .show();

                        returnVal = true;

                        break;
                    }
                }
            }
        }
        catch(Exception ex) {
            FileLogger.logException("isItemBatchQuantitiesAdjusted", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }

        return returnVal;
    }

    public final void loadItemBatchDetails() {
        try {
            // Appends one batchDetails row per cursor row, so loadTab clears the list first to
            // avoid duplicates. The cursor is closed only when it is not null.
            Cursor cursor = database.getWarehouseStockBatchCodes();

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // iterating rows & adding to ArrayList
                        HashMap<String, String> batchDetail = new HashMap<String, String>();
                        batchDetail.put("ItemNumber", cursor.getString(cursor.getColumnIndex("ItemNumber")));
                        batchDetail.put("TransactionTypeCode", "0");
                        batchDetail.put("Availability", "0");
                        batchDetail.put("BatchCode", cursor.getString(cursor.getColumnIndex("BatchCode")));
                        batchDetail.put("EnteredQty", "0");

                        batchDetails.add(batchDetail);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        }
        catch(Exception ex) {
            FileLogger.logException("loadItemBatchDetails", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }
    }

    @Override
    public void showMessage(String msg) {
        setKeypadText(msg);
    }

    /**
     * Rebuilds the batch rows and then numbers the tabs in order. This always ends with four tabs
     * at positions 0 to 3 and a tabCount of 4. tabCount is then given to the pager adapter, so
     * this must run before the adapter is created.
     */
    public final void loadTab() {
        try {
            batchDetails.clear();
            loadItemBatchDetails();

            FirstTabIndex = -1;
            SecondTabIndex = -1;
            ThirdTabIndex = -1;
            FourthTabIndex = -1;
            tabCount = 0;

            tabCount++;
            FirstTabIndex = 0;

            tabCount++;
            SecondTabIndex = tabCount - 1;

            tabCount++;
            ThirdTabIndex = tabCount - 1;

            tabCount++;
            FourthTabIndex = tabCount - 1;
        }
        catch(Exception ex) {
            FileLogger.logException("loadTab", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }
    }

    @Override
    public void onBack() {
        keypadLayout.setVisibility(View.GONE);
    }

    /**
     * Adds the van stock valuation and the add-on amount and compares the sum with the route's
     * maximum load. A sum equal to the limit passes straight to saveData. Above the limit, the
     * excess is stored and a dialog that cannot be cancelled asks whether to continue: Yes
     * disables its button and calls saveData, and No only closes the dialog.
     */
    public final void maxLoadLimitCheck() {
        try {
            double maxLoadLimit = RouteConfig.getMaxLoadLimit();
            double vanStockValuation = DbCommon.getVanStockValuation(LoadTransferMainV1.this, false);
            double addOnLoadAmount =  getAddOnLoadQty();

            if((vanStockValuation + addOnLoadAmount) > maxLoadLimit) {
                overLoadAmount = (vanStockValuation + addOnLoadAmount) - maxLoadLimit;

                new AlertDialog.Builder(LoadTransferMainV1.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setTitle(getString(R.string.TitleText_StockCheck))
                        .setMessage(getString(R.string.Msg_AddOn_Check) + "\r\n" + getString(R.string.Msg_AddOn_proceed))
                        .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FileLogger.writeLog("Maximum load limit check - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                                ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                saveData();
                            }
                        })
                        .setNegativeButton(getString(R.string.Msg_No), null)
                        .show();
            }
            else {
                saveData();
            }
        }
        catch(Exception ex) {
            FileLogger.logException("maxLoadLimitCheck", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }
    }

    @Override
    public void onSave() {
        keypadLayout.setVisibility(View.VISIBLE);
        keypadLayout.bringToFront();
    }

    /**
     * Checks the lists in the order Add On, Off Load, Damages, Van Spoils, with codes 3, 2, 4 and
     * 12, matching the page mapping in onCreate. The first failure stops the save, so only one
     * batch alert appears at a time. If every check passes, a confirmation that cannot be
     * cancelled commits the transfer for the location and clears isSaved. From then on, btnDone
     * requires a print before it closes the screen.
     */
    public final void saveData() {
        try {
            if(isItemBatchQuantitiesAdjusted(addOnItems, (byte) 3, " Add On ")) {
                return;
            }

            if(isItemBatchQuantitiesAdjusted(offLoadItems, (byte) 2, " Off Load ")) {
                return;
            }

            if(isItemBatchQuantitiesAdjusted(damagesItems, (byte) 4, " Damages ")) {
                return;
            }

            if(isItemBatchQuantitiesAdjusted(vanSpoilsItems, (byte) 12, " Van Spoils ")) {
                return;
            }

            new AlertDialog.Builder(LoadTransferMainV1.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setTitle(getString(R.string.TitleText_AddItem))
                    .setMessage(getString(R.string.Msg_SaveChangesConfirmation))
                    .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FileLogger.writeLog("save data - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                            ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                            database.commitTransfer(locationId, locationType);

                            isSaved = false;

                            Toast.makeText(LoadTransferMainV1.this, getString(R.string.Msg_LoadTransferSuccessfully), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton(getString(R.string.Msg_No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FileLogger.writeLog("save data - No clicked", getClass().getSimpleName(), 3, "NAV");
                            ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                        }
                    })
                    .show();
        } catch (Exception ex) {
            FileLogger.logException("saveData", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }
    }

    /**
     * Moves to the first tab whose index is not -1; after loadTab this is always page 0.
     */
    public final void setCurrentTab() {
        try {
            if(FirstTabIndex != -1) {
                pager.setCurrentItem(FirstTabIndex);
            }
            else if(SecondTabIndex != -1) {
                pager.setCurrentItem(SecondTabIndex);
            }
            else if(ThirdTabIndex != -1) {
                pager.setCurrentItem(ThirdTabIndex);
            }
            else if(FourthTabIndex != -1) {
                pager.setCurrentItem(FourthTabIndex);
            }
        }
        catch(Exception ex) {
            FileLogger.logException("setCurrentTab", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }
    }

    public void showKeypadButtons() {
        // footerToolbar comes from the base class; showing it is paired with hiding the keypad in
        // btnKeyPadOk and onBackPressed.
        footerToolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReset() {
        footerToolbar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        try {
            if(keypadLayout.getVisibility() == View.VISIBLE) {
                onBack();
                showKeypadButtons();
            }
            else {
                finish();
            }
        }
        catch (Exception ex) {
            FileLogger.logException("onBackPressed", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }
    }

    /**
     * Uses the same tag lookup as onValueChanged and moves the current page's selection down a
     * row, if that fragment exists.
     */
    public void onBtnKeyPadDown(View v) {
        try {
            String fragmentTag = "android:switcher:2131297413:" + pager.getCurrentItem(); //@id/pager_loadtransfer

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);

            if (fragment != null) {
                LoadTransferFragment loadTransferDetailsFragment = (LoadTransferFragment) fragment;
                loadTransferDetailsFragment.moveDown();
            }
        }
        catch(Exception ex) {
            FileLogger.logException("onBtnKeyPadDown", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }
    }

    /**
     * The mirror of onBtnKeyPadDown: it moves the current page's selection up a row.
     */
    public void onBtnKeyPadUp(View v) {
        try {
            String fragmentTag = "android:switcher:2131297413:" + pager.getCurrentItem(); //@id/pager_loadtransfer

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);

            if (fragment != null) {
                LoadTransferFragment loadTransferDetailsFragment = (LoadTransferFragment) fragment;
                loadTransferDetailsFragment.moveUp();
            }
        }
        catch(Exception ex) {
            FileLogger.logException("onBtnKeyPadUp", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_transfer_mainlayout_v1);
        setupToolbars(true, true, true, false, false, new int[]{136, 107, R.id.item_next}, null, getString(R.string.TitleText_Load_Transfer));

        try {
            database = new LoadTransferStore(LoadTransferMainV1.this);

            keypadLayout = (LinearLayout) LoadTransferMainV1.this.findViewById(R.id.linKeypad1);

            onBack();

            loadTab();

            Bundle bundle = getIntent().getExtras();
            locationId = bundle.getInt("com.evdenor.xnapppresales.INTENT_DATA_LOCATION_ID", 0);
            locationType = bundle.getByte("com.evdenor.xnapppresales.INTENT_DATA_LOCATION_TYPE", (byte) 0);

            // Initialize the ViewPager and set an adapter
            pager = (ViewPager) findViewById(R.id.pager_loadtransfer);
            pager.setAdapter(new LoadTransferPagerAdapter(getSupportFragmentManager(), LoadTransferMainV1.this, tabCount));

            // Bind the tabs to the ViewPager
            tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_loadtransfer);
            tabLayout.setViewPager(pager);

            // Each tab stands for one transaction type
            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    switch (position) {
                        case 0:
                            transactionTypeCode = (byte) 2;
                            break;
                        case 1:
                            transactionTypeCode = (byte) 3;
                            break;
                        case 2:
                            transactionTypeCode = (byte) 4;
                            break;
                        case 3:
                            transactionTypeCode = (byte) 12;
                            break;
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Runs after the listener is attached; selecting the page that is already current does
            // not change transactionTypeCode.
            setCurrentTab();
        }
        catch (Exception ex) {
            FileLogger.logException("onCreate", ex, LoadTransferMainV1.this.getClass().getSimpleName());
        }
    }

}
