/*
 * Records a goods received note (GRN) for one transaction: a GRN number plus either a photo or a
 * reason code. It writes the number to RtCstTrnHeader and the photo path or reason to
 * RtOrderComments, and it can print the order lines. onCreate takes the visit and transaction keys
 * from the intent, or else from the current session. When the intent supplies the keys, it reloads
 * the stored GRN before the reason codes are read. Photo capture builds a file name from the GRN
 * number and the customer code, launches the camera with request 100, and attaches the result in
 * onActivityResult. The fields photoFile, photoFileName, photoDirectory and reasonId are shared by
 * the listeners, saveGrn and the database writers.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.LocationConfig;
import app.data.OrderTransactionWriter;
import app.data.RouteConfig;
import app.data.RouteControl;
import app.data.VisitSession;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.ui.ThrottledDialogClickListener;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.XnappPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.ulph.R;

import app.report2.OrderReport2;
import app.report2.OrderReportPrinter;
import app.report2.OrderReportPrinter.OrderLine;

import java.io.File;
import java.util.ArrayList;

import app.printing.PrintAdapter;
import app.printing.PrintJob;

public class GRNEntry extends XnappBaseActivity{

    /**
     * Intent extra names for the visit and transaction keys. Both are read with a default of 0,
     * and a 0 sends onCreate to the session fallback.
     */
    public static String visitKeyExtra = "VISITKEY";
    public static String transactionKeyExtra = "TRANSACTIONKEY";

    /**
     * The EDITGRN extra is read with a default of true, so the screen opens editable unless the
     * caller passes false.
     */
    public static String editGrnExtra = "EDITGRN";
    public static String docNoExtra = "DOC_NO";

    /**
     * Filled from InvoiceSummaryV2 extras in onCreate and passed unchanged to both report
     * generators in printGrn; each is null when its extra is absent.
     */
    public String invoiceSummaryKey = "", invoiceSummaryType = "";

    public EditText grnNumberInput;
    public LinearLayout grnReasonLayout;
    public TextView reasonTextView;
    public ImageView grnImageView;

    /**
     * photoFileName always begins with "/" and is joined to photoDirectory's path. photoPath is
     * set only in saveGrn, from photoFile's absolute path, and an empty value means no photo is
     * stored.
     */
    public String photoFileName, photoPath = "";
    public File photoFile = null, photoDirectory;
    /**
     * A reasonId of -1 means no reason is chosen; otherwise it holds the chosen code's sort order
     * (its ListIDCode). reasonIndex is that code's position in reasonLabels and is used to
     * preselect it in the dialog.
     */
    public int reasonId = -1, reasonIndex = -1;
    public String reasonDescription = "";
    /**
     * Both are filled in the same loop in loadReasonCodes, so index i in reasonCodes and in
     * reasonLabels refers to the same database row.
     */
    public ArrayList<DbCategoryBase> reasonCodes;
    public String[] reasonLabels;

    public int visitKey, transactionKey;
    public boolean isEditMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            // If the activity is already marked as loaded, this instance closes at once; onDestroy
            // clears the mark so the screen can be opened again later.
            if (AppUtils.checkAndMarkActivityLoaded(this)) {
                this.finish();
                return;
            }

            visitKey = getIntent().getIntExtra(visitKeyExtra, 0);
            transactionKey = getIntent().getIntExtra(transactionKeyExtra, 0);
            isEditMode = getIntent().getBooleanExtra(editGrnExtra, true);

            setContentView(R.layout.grn_entry);

            grnNumberInput = (EditText) findViewById(R.id.etGRN);
            grnReasonLayout = (LinearLayout) findViewById(R.id.linGRNReason);
            reasonTextView = (TextView) findViewById(R.id.reasonGRN);
            grnImageView = (ImageView) findViewById(R.id.imageGRN);

            // A per-app external directory for GRN photos. It is created on demand before each
            // capture because it may not exist yet.
            photoDirectory = getExternalFilesDir("/GRNPhoto/");

            // In view-only mode the GRN number cannot be focused and the reason layout is shown,
            // and the toolbar omits item 103, which edit mode adds.
            if (!isEditMode) {
                setupToolbars(true, true, true, false, false, new int[] {107, R.id.item_next}, new int[] {}, getString(R.string.Title_GRN_Entry));

                grnNumberInput.setFocusable(false);
                grnReasonLayout.setVisibility(View.VISIBLE);
            } else {
                setupToolbars(true, true, true, false, false, new int[] {103, 107, R.id.item_next}, new int[] {}, getString(R.string.Title_GRN_Entry));
            }

            // A missing key in either extra means the caller supplied no transaction, so the
            // current visit and the open transaction from the session are used instead.
            if (visitKey == 0 || transactionKey == 0) {

                FileLogger.writeLog("GRN screen called from Invoice Summary screen.", this.getClass().getSimpleName(), 3, "TRACE");

                visitKey = VisitSession.getVisitKey();
                transactionKey = OrderTransactionWriter.getCurrentTransactionKey();

            } else {

                FileLogger.writeLog("GRN screen called from PrintTransaction screen.", this.getClass().getSimpleName(), 3, "TRACE");

                // This must run before loadReasonCodes, because the reasonId it reads is what
                // loadReasonCodes matches to set reasonIndex and reasonDescription.
                loadPreviousGrnData();

                // A stored photo hides footer item 2 (reason selection), because a photo and a
                // reason are kept as alternatives.
                if (photoFile != null) {
                    footerToolbar.getMenu().findItem(2).setVisible(false);
                }
            }

            loadReasonCodes();

            // reasonDescription is filled only when loadReasonCodes found a code equal to the
            // stored reasonId, which happens only outside edit mode.
            if ((reasonDescription != null) && (!reasonDescription.isEmpty())) {
                reasonTextView.setText(reasonDescription);
            }

            invoiceSummaryKey = getIntent().getStringExtra(InvoiceSummaryV2.EXTRA_PO_REFERENCE);
            invoiceSummaryType = getIntent().getStringExtra(InvoiceSummaryV2.EXTRA_COMMENTS);

            // Keeps the photo's file name in step with the GRN number and keeps spaces out of the
            // number.
            grnNumberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {

                    // Runs only when a photo is attached. For example, changing "123" to "1234"
                    // with customer code C1 renames "/123_C1.jpg" to "/1234_C1.jpg" in the photo
                    // directory.
                    if (getPhotoFile(GRNEntry.this) != null) {

                        FileLogger.writeLog("Editing grn phonto name to " + s.toString(), getClass().getSimpleName(), 3, "TRACE");

                        String atachmentName = getPhotoFile(GRNEntry.this).getPath();
                        // Keeps only the part after the last slash, so the current name can be
                        // rebuilt inside the photo directory.
                        atachmentName = atachmentName.substring(atachmentName.lastIndexOf("/") + 1);
                        File file = new File(getPhotoDirectory(GRNEntry.this).getPath(), atachmentName);

                        // The new name is stored before the rename runs. If renameTo returns
                        // false, photoFile still points at the old file while photoFileName holds
                        // the new name.
                        setPhotoFileName(GRNEntry.this, "/"+s.toString() + "_" + CustomerSession.getCustomerCode() + ".jpg");
                        File renamedFile = new File(getPhotoDirectory(GRNEntry.this).getPath(), getPhotoFileName(GRNEntry.this));
                        Boolean isRenamed = file.renameTo(renamedFile);

                        if(isRenamed){
                            setPhotoFile(GRNEntry.this, renamedFile);
                            FileLogger.writeLog("File renamed successfully.", getClass().getSimpleName(), 3, "TRACE");
                        }else{
                            FileLogger.writeLog("File not renamed.", getClass().getSimpleName(), 3, "TRACE");
                        }
                    }

                    //removing spaces from the text
                    String input = s.toString();
                    // Calling setText with the stripped text fires this watcher again. That second
                    // pass repeats the rename with the new text, then finds no spaces and stops,
                    // so there is no loop; the cursor is moved to the end.
                    String output = input.replaceAll(" ", "");

                    if (!s.toString().equals(output)){
                        getGrnNumberInput(GRNEntry.this).setText(output);
                        getGrnNumberInput(GRNEntry.this).setSelection(output.length());
                    }
                }
            });

        } catch (Exception ex) {
            FileLogger.logException("onCreate", ex,this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {

        // Footer items 1 and 2 come from populateOneClickMenu; item_next and 107 come from
        // setupToolbars in onCreate.
        switch (item.getItemId()) {

            case R.id.item_next:

                // Only edit mode validates and saves; in view-only mode "next" just closes the
                // screen.
                if (isEditMode) {
                    saveGrn();
                } else {
                    finish();
                }

                break;

            case 107:
                printGrn();
                break;

            case 1:
                // Capture starts only when the permission check returns true; otherwise this click
                // does nothing more, and the user must tap again after granting.
                if (CommonMethodsV2.checkAndRequestPermissions(GRNEntry.this, new String[]{Manifest.permission.CAMERA}, 2)) {
                    FileLogger.writeLog("Action capturing photo", this.getClass().getSimpleName(), 3, "TRACE");

                    startPhotoCapture();
                }
                break;

            case 2:
                FileLogger.writeLog("Action capturing GRN reason", this.getClass().getSimpleName(), 3, "TRACE");

                showReasonDialog();
                break;

            default:
                // Returning false for unhandled ids leaves them to other handlers.
                return false;
        }

        return true;
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        // The menu is cleared first, so repopulating it never duplicates item ids 1 and 2, which
        // other code finds by id.
        menu.clear();
        // item 1 captures the GRN photo, item 2 selects the GRN reason
        menu.add(1, 1, 0, R.string.TitleText_GRNImage);
        menu.findItem(1).setIcon(R.drawable.action_camera);
        menu.add(2, 2, 1, R.string.TitleText_GRNReasonCode);
        menu.findItem(2).setIcon(R.drawable.action_notes);
    }

    public void showReasonDialog() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.LblText_SelectGRNReason));
            // A reasonIndex of -1 opens the list with nothing selected. A choice stores both the
            // list position and the code's sort order, and cancel closes the dialog;
            // reasonTextView is not updated here.
            builder.setSingleChoiceItems(reasonLabels, reasonIndex,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            setReasonIndex(GRNEntry.this, item);
                            // reasonId takes the sort order (ListIDCode), not the list position,
                            // and saveGrn accepts it only when it is greater than 0.
                            setReasonId(GRNEntry.this, ((DbCategoryBase) getReasonCodes(GRNEntry.this).get(item)).getSortOrder());
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception ex) {

            FileLogger.logException("popUpReason", ex, GRNEntry.this.getClass().getSimpleName());
        }
    }

    public void startPhotoCapture() {
        try {

            // the photo name is built from the GRN number and the customer code

            if (grnNumberInput.getText().length() == 0) {

                Toast.makeText(this, getString(R.string.MessageTxt_EnterGRNNumber), Toast.LENGTH_LONG).show();

            } else {

                if (!photoDirectory.exists()) {
                    photoDirectory.mkdirs();
                }

                // For example, GRN "123" with customer code "C1" gives "/123_C1.jpg". The leading
                // slash is harmless when joined with the directory path.
                photoFileName = "/" + grnNumberInput.getText() + "_" + CustomerSession.getCustomerCode() + ".jpg";

                photoFile = new File(photoDirectory.getPath(), photoFileName);

                // A file with the same name means this GRN already has a photo. The user must
                // confirm deleting it before a new capture; Cancel leaves the file and photoFile
                // as they are.
                if (photoFile.exists()) {

                    new AlertDialog.Builder(GRNEntry.this)
                            .setMessage(getString(R.string.Msg_GRNCurentPictureDelete))
                            .setPositiveButton(getString(R.string.LblText_Ok), new ThrottledDialogClickListener() {
                                @Override
                                public void onThrottledDialogClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        getPhotoFile(GRNEntry.this).delete();
                                        setPhotoFile(GRNEntry.this, null);
                                        getGrnImageView(GRNEntry.this).setImageBitmap(null);

                                        // photoFileName keeps its value after photoFile is
                                        // cleared, so the new capture writes to the same name.
                                        startImageCapture();

                                    } catch (Exception ex) {

                                        FileLogger.logException("onOptionsitemSelected 3", ex, getClass().getSimpleName());
                                    }
                                }
                            }).setNegativeButton(getString(R.string.LblText_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                } else {
                    startImageCapture();
                }
            }


        } catch (Exception ex) {

            FileLogger.logException("startPhotoCapture ", ex,getClass().getSimpleName());
        }
    }

    public void startImageCapture() {
        try {

            // Request code 100 is what onActivityResult checks for. With EXTRA_OUTPUT set, the
            // camera writes the full image straight to the chosen file.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

            // Above Lollipop the file is shared as a FileProvider content URI with read permission
            // granted; older versions pass a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                intent.putExtra(MediaStore.EXTRA_OUTPUT, createCaptureImageUri());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {

                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, Uri.fromFile(photoFile));
            }

            startActivityForResult(intent, 100);

        } catch (Exception ex) {
            FileLogger.logException("startCapturePhoto ", ex,getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 100) {

            try {

                if (resultCode == RESULT_OK) {

                    if (!photoDirectory.exists()) {

                        photoDirectory.mkdirs();
                    }

                    // The result is found by rebuilding the path from photoFileName rather than by
                    // reading the returned intent, because the camera wrote to the EXTRA_OUTPUT
                    // location.
                    File pictureFile = new File(photoDirectory.getPath(), photoFileName);

                    if (pictureFile.exists()) {

                        // Attaching the photo clears any chosen reason and hides reason selection,
                        // so the photo replaces the reason.
                        photoFile = pictureFile;
                        grnImageView.setImageBitmap(decodeScaledBitmap(pictureFile.getPath()));

                        reasonId = -1;
                        footerToolbar.getMenu().findItem(2).setVisible(false);
                    }

                } else if (resultCode == RESULT_CANCELED) {

                    // On cancel, reason selection becomes available again and any file already at
                    // photoFile's location is removed.
                    footerToolbar.getMenu().findItem(2).setVisible(true);

                    if (photoFile.exists()) {

                        photoFile.delete();
                    }

                    photoFile = null;
                }
            } catch (Exception ex) {

                FileLogger.logException("onActivityResult", ex, this.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the loaded mark set by checkAndMarkActivityLoaded, so a later launch is not
        // finished at once in onCreate.
        AppUtils.clearActivityLoaded(this, "ConfigV1 - onDestroy");

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so no key reaches the default Activity handling from
        // here; for back the user only sees a toast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(this, getString(R.string.Msg_BackNotAllowed), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Returns null if the URI cannot be built. The local photoFile shadows the field, so the field
     * is left unchanged.
     */
    public final Uri createCaptureImageUri() {

        Uri photoURI = null;

        try {

            FileLogger.writeLog("captureImage filename" + photoFileName, this.getClass().getSimpleName(), 3, "TRACE");

            if (!photoDirectory.exists()) {

                photoDirectory.mkdirs();
            }

            if ((photoDirectory != null)) {

                File photoFile = new File(photoDirectory.getPath(), photoFileName);
                // The authority must match the provider declared in the manifest, or getUriForFile
                // throws and this returns null.
                photoURI = FileProvider.getUriForFile(this,
                        "com.evdenor.xnappsales.ulph.provider",
                        photoFile);

                FileLogger.writeLog("captureImage File Uri" + photoURI, this.getClass().getSimpleName(), 3, "TRACE");
            }

        } catch (Exception ex) {

            FileLogger.logException("getCaptureImageOutputUri", ex, this.getClass().getSimpleName());
        }

        return photoURI;
    }

    public void loadReasonCodes() {
        try {
            reasonCodes = new ArrayList<DbCategoryBase>();

            // Reads the reason list selected by the argument 60; a null cursor leaves reasonCodes
            // empty and reasonLabels unchanged.
            Cursor orderCodes = DbCommon.getReasonList(this, 60);

            if (orderCodes != null) {
                int index = 0;

                // Sized from the cursor count so that each label index equals the list index of
                // its code.
                reasonLabels = new String[orderCodes.getCount()];

                if (orderCodes.moveToFirst()) {
                    do {
                        DbCategoryBase reasonCode = new DbCategoryBase();
                        // Column mapping: the sort order holds ListIDCode, the label holds Code,
                        // the title holds Description and the item count holds ListTypeCode.
                        reasonCode.setSortOrder(orderCodes.getInt(
                                orderCodes.getColumnIndex("ListIDCode")));
                        reasonCode.setLabel(orderCodes.getString(
                                orderCodes.getColumnIndex("Code")));
                        reasonCode.setTitle(orderCodes.getString(
                                orderCodes.getColumnIndex("Description")));
                        reasonCode.setItemCount(orderCodes.getInt(orderCodes.getColumnIndex("ListTypeCode")));

                        reasonLabels[index] = reasonCode.getTitle();

                        reasonCodes.add(reasonCode);

                        // Matching the stored reasonId to a row sets the dialog's preselected
                        // index and the text shown in onCreate; with -1, nothing matches.
                        if ((reasonId != -1) && (reasonId == reasonCode.getSortOrder())) {

                            reasonIndex = index;
                            reasonDescription = reasonCode.getTitle();
                        }

                        index += 1;
                    } while (orderCodes.moveToNext());
                }
                orderCodes.close();
            }
        } catch (Exception ex) {
            FileLogger.logException("getGRNReasonCode", ex, this.getClass().getSimpleName());

        }
    }

    /**
     * Passes the display's width and height to SubTask.decodeSampledBitmap, so the preview is
     * decoded near screen size rather than at full camera resolution.
     */
    public Bitmap decodeScaledBitmap(String imagePath) {

        Display display = getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();

        return SubTask.decodeSampledBitmap(imagePath, w, h);
    }

    @SuppressLint("Range")
    public final ArrayList<OrderLine> buildPrintItems() {

        ArrayList<OrderLine> orderLines = new ArrayList<>();

        // With both keys set, the lines come from the saved transaction detail for this route,
        // visit and transaction. Otherwise they come from the summary lines InvoiceSummaryV2 keeps
        // in memory.
        if (visitKey != 0 && transactionKey != 0) {

            XnappPreSalesMain xnappPreSalesMain = (XnappPreSalesMain) this.getApplicationContext();

            String orderQuantityQuery = "SELECT CTD.ItemNumber, P.ItemCode, P.ItemDescription, CTD.ItemQuantity, CTD.IsFreeGood " +
                    "FROM RtCstTrnDetail AS CTD " +
                    "INNER JOIN RtProduct AS P ON P.ItemNumber = CTD.ItemNumber " +
                    "WHERE RouteKey = " + RouteControl.getRouteKey() + " AND VisitKey = " + visitKey + " AND TransactionKey = " + transactionKey;

            Cursor cursor = xnappPreSalesMain.dataService.rawQuery(orderQuantityQuery, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    do {
                        // OrderLine is an inner class, so each line is created through its own
                        // OrderReportPrinter instance.
                        OrderReportPrinter orderPrinter = new OrderReportPrinter();
                        OrderLine orderline = orderPrinter.new OrderLine();

                        // Unit takes the item number, price takes the ordered quantity and free
                        // takes the IsFreeGood flag; the report reads these fields in that sense.
                        orderline.setUnit(cursor.getString(cursor.getColumnIndex("ItemNumber")));
                        orderline.setCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                        orderline.setDescription(cursor.getString(cursor.getColumnIndex("ItemDescription")));
                        orderline.setPrice(cursor.getDouble(cursor.getColumnIndex("ItemQuantity")));
                        orderline.setFree(cursor.getInt(cursor.getColumnIndex("IsFreeGood")));

                        orderLines.add(orderline);

                    } while (cursor.moveToNext());
                }

            }

        } else {

            for (int m = 0; m < InvoiceSummaryV2.summaryLines.size(); m++) {

                InvoiceSummaryV2.SummaryLine summaryLine = InvoiceSummaryV2.summaryLines.get(m);

                OrderReportPrinter orderPrinter = new OrderReportPrinter();
                OrderLine orderline = orderPrinter.new OrderLine();

                // Same field mapping as the database branch: the item name goes in unit, the order
                // quantity in price and the line type in free.
                orderline.setUnit(summaryLine.getItemName());
                orderline.setCode(summaryLine.getItemCode());
                orderline.setDescription(summaryLine.getItemDescription());
                orderline.setPrice(summaryLine.getOrderQty());
                orderline.setFree(summaryLine.getLineType());

                orderLines.add(orderline);
            }

        }

        return orderLines;
    }

    public final void updateExternalDocNo(String grnImagePath) {

        try {

            XnappPreSalesMain xnappPreSalesMain = (XnappPreSalesMain) this.getApplicationContext();

            // saveGrn passes the GRN number text, which becomes ExternalDocNo on the header row.
            // Single quotes are doubled to keep the SQL literal intact, so O'1 is written as
            // 'O''1'.
            String updateQuery = "UPDATE RtCstTrnHeader SET ExternalDocNo = '" + grnImagePath.replace("'", "''") + "' "
                    + "WHERE RouteKey =" + RouteControl.getRouteKey() + " AND VisitKey = " + visitKey
                    + " AND TransactionKey = " + transactionKey + " AND CustomerID = " + CustomerSession.getCustomerId();

            xnappPreSalesMain.dataService.execSQL(updateQuery);

        } catch (Exception ex) {

            FileLogger.logException("updateGRN", ex, GRNEntry.this.getClass().getSimpleName());
        }
    }

    public void loadPreviousGrnData() {

        try {
            FileLogger.writeLog("loadPreviousGRNData called.", this.getClass().getSimpleName(), 3, "TRACE");

            XnappPreSalesMain xnappPreSalesMain = (XnappPreSalesMain) this.getApplicationContext();

            String selectQuery = "SELECT GRNImagePath, GRNReasonID FROM RtOrderComments "
                    + "WHERE RouteKey =" + RouteControl.getRouteKey() + " AND VisitKey = " + visitKey
                    + " AND TransactionKey = " + transactionKey;

            // Only the first matching comment row is used.
            Cursor cursor = xnappPreSalesMain.dataService.rawQuery(selectQuery, null);

            if (cursor != null && cursor.moveToFirst()) {

                reasonId = cursor.getInt(cursor.getColumnIndex("GRNReasonID"));

                //setting up the GRN Image if it is available
                photoFileName = cursor.getString(cursor.getColumnIndex("GRNImagePath"));

                // substring keeps the last slash, so "/dir/GRNPhoto/123_C1.jpg" becomes
                // "/123_C1.jpg", the same form that startPhotoCapture builds.
                if (!photoFileName.isEmpty()) {
                    photoFileName = photoFileName.substring(photoFileName.lastIndexOf("/"));
                    File pictureFile = new File(photoDirectory.getPath(), photoFileName);

                    if (pictureFile.exists()) {

                        photoFile = pictureFile;
                        // The photo is attached only if its file still exists in the photo
                        // directory; otherwise only the name is kept.
                        grnImageView.setImageBitmap(decodeScaledBitmap(photoDirectory.getPath() + photoFileName));
                    }
                }
            }
            cursor.close();

            selectQuery = "SELECT ExternalDocNo FROM RtCstTrnHeader "
                    + " WHERE RouteKey =" + RouteControl.getRouteKey() + " AND VisitKey = " + visitKey
                    + " AND TransactionKey = " + transactionKey + " AND CustomerID = " + CustomerSession.getCustomerId();

            // Showing the stored GRN number fires the text watcher, which renames an attached
            // photo to the name built from that number.
            String grnNumber = xnappPreSalesMain.dataService.getSingleValue(selectQuery);
            grnNumberInput.setText(grnNumber);


            //remove reason Id, if editmode of GRN
            if (isEditMode) {
                reasonId = -1;
            }
        } catch (Exception ex) {

            FileLogger.logException("loadPreviousGRNData", ex, GRNEntry.this.getClass().getSimpleName());
        }
    }

    public void saveGrn() {
        try {

            String errMessage = "";

            // An attached photo takes precedence: its path is recorded and any chosen reason is
            // discarded.
            if (photoFile != null) {

                photoPath = photoFile.getAbsolutePath();
                reasonId = -1;
            }

            // Saving needs a non-blank GRN number plus either a photo path or a reason id above 0.
            // The header number is written first, then the comment row, then the screen closes.
            if ((grnNumberInput.getText().toString().trim().length() > 0) && ((photoPath != null && !photoPath.isEmpty()) || (reasonId > 0))) {

                FileLogger.writeLog("GRN all condition satisfied saving details.", this.getClass().getSimpleName(), 3, "TRACE");

                updateExternalDocNo(grnNumberInput.getText().toString());
                updateGrnDetails();

                finish();

            } else {

                // Message choice: a missing number is reported first; otherwise the reason message
                // is shown.
                if (grnNumberInput.getText().length() == 0) {

                    errMessage = getString(R.string.Msg_GRN_Entry);

                } else if ((photoFile == null) || (reasonId <= 0)) {

                    errMessage = getString(R.string.MessageTxt_GRNReason);
                }

                AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
                alert_box.setTitle(getString(R.string.Msg_Prompt));
                alert_box.setMessage(errMessage)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.Msg_Ok),
                                new ThrottledDialogClickListener() {
                                    @Override
                                    public void onThrottledDialogClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }

        } catch (Exception ex) {

            FileLogger.logMessage("Exception in btnDone :" + ex, "AppConfig");
        }
    }

    public final void updateGrnDetails() {

        try {

            FileLogger.writeLog("updateGRNDetails called.", this.getClass().getSimpleName(), 3, "TRACE");

            XnappPreSalesMain xnappPreSalesMain = (XnappPreSalesMain) this.getApplicationContext();

            // The photo path is always written, with quotes doubled; it is an empty string when no
            // photo is attached.
            String updateQuery = "UPDATE RtOrderComments SET GRNImagePath = '" + photoPath.replace("'", "''") + "'";

            // saveGrn sets reasonId to -1 whenever a photo exists, so normally only one of the two
            // GRNReasonID clauses below is appended.
            if (reasonId > 0) {

                updateQuery += ", GRNReasonID = " + reasonId;
            }

            if (!photoPath.isEmpty()) {

                updateQuery += ", GRNReasonID = 'null' ";
            }

            updateQuery += " WHERE RouteKey =" + RouteControl.getRouteKey() + " AND VisitKey = " + visitKey
                    + " AND TransactionKey = " + transactionKey;

            xnappPreSalesMain.dataService.execSQL(updateQuery);

        } catch (Exception ex) {

            FileLogger.logException("updateGRNDetails", ex, GRNEntry.this.getClass().getSimpleName());
        }
    }

    //Print GRN Button
    public void printGrn() {
        try {
            // Printing runs only when the base currency format equals one of the two constants;
            // for other formats nothing happens.
            if (LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_1) || LocationConfig.getBaseCurrencyFormat().equalsIgnoreCase(AppConstants.CURRENCY_FORMAT_2)) {
                FileLogger.writeLog("btnPrint for GRNEntry", this.getClass().getSimpleName(), 2, "NAV");

                // Route parameter 243 selects the report. A value of 23 uses OrderReportPrinter
                // with lines from buildPrintItems and the DOC_NO extra as reference; any other
                // value prints the InvoiceSummaryV2 summary lines through OrderReport2.
                if (RouteConfig.getParamByte243() == 23) {

                    ArrayList<OrderLine> orderLines = buildPrintItems();

                    OrderReportPrinter orderReportPrinter = new OrderReportPrinter();
                    String referenceNo = getIntent().getStringExtra(docNoExtra);
                    String report = orderReportPrinter.generateOrderReport(this, orderLines,
                            invoiceSummaryKey, invoiceSummaryType, referenceNo.isEmpty() ? "" : referenceNo);

                    PrintAdapter flyPrintAdapter = new PrintAdapter(this);
                    flyPrintAdapter.printReport(report,"","","");

                } else {
                    String report = new OrderReport2().generateReport(this, InvoiceSummaryV2.summaryLines, invoiceSummaryKey, invoiceSummaryType);
                    new PrintJob(this).print(report, "");
                }
            }
        } catch (Exception e) {
            FileLogger.logException("btnPrint", e, this.getClass().getSimpleName());
        }
    }

    // static accessors used by the listeners above
    public static File getPhotoFile(GRNEntry activity) {
        return activity.photoFile;
    }

    public static File setPhotoFile(GRNEntry activity, File photoFile) {
        activity.photoFile = photoFile;
        return photoFile;
    }

    public static File getPhotoDirectory(GRNEntry activity) { return activity.photoDirectory; }

    public static String getPhotoFileName(GRNEntry activity) { return activity.photoFileName; }

    public static String setPhotoFileName(GRNEntry activity, String photoFileName) {
        activity.photoFileName = photoFileName ;
        return photoFileName;
    }

    public static EditText getGrnNumberInput(GRNEntry activity) {
        return activity.grnNumberInput;
    }

    public static ImageView getGrnImageView(GRNEntry activity) {
        return activity.grnImageView;
    }

    public static int setReasonIndex(GRNEntry activity, int reasonIndex) {

        activity.reasonIndex = reasonIndex;

        return reasonIndex;
    }

    public static int setReasonId(GRNEntry activity, int reasonId) {

        activity.reasonId = reasonId;

        return reasonId;
    }

    /**
     * Returns the raw list, so callers such as showReasonDialog must cast each item to
     * DbCategoryBase.
     */
    public static ArrayList getReasonCodes(GRNEntry activity) {
        return activity.reasonCodes;
    }


}
