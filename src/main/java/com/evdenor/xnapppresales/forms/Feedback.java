/*
 * Shows, adds, edits and deletes feedback entries for the current customer, each with an optional
 * photo. onCreate binds the views and calls loadFeedbackList, which fills feedbackList and the
 * type spinner from the database and then shows the last entry. The toolbar handler
 * onCustomMenuItemClick routes item ids to paging, reset, save, delete, the camera and the image
 * toggle. currentIndex, feedbackId and selectedTypeId track the entry on screen, while the static
 * feedbackCount and imageBytes are shared by every instance. A photo comes back from the camera
 * activity through a fixed file name; onActivityResult turns it into imageBytes, and saveFeedback
 * attaches it and then clears it.
 */
package com.evdenor.xnapppresales.forms;

import app.data.CustomerSession;
import app.data.DbCommon;
import app.data.FeedbackManager;
import app.data.FeedbackQueries;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evdenor.xnapppresales.common.XnappCamera;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;
import com.evdenor.xnappsales.ulph.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Feedback extends XnappBaseActivity {
    public EditText titleField;
    public EditText remarksField;
    public ImageView feedbackImage;

    public LinearLayout listLayout;
    public LinearLayout detailLayout;
    public LinearLayout buttonLayout;
    public LinearLayout footerLayout;

    public Spinner typeSpinner;

    /**
     * One map per saved feedback row, keyed by columnKeys and kept in cursor order; currentIndex
     * is a position in this list.
     */
    public ArrayList<HashMap<String, String>> feedbackList = new ArrayList<>();
    /**
     * Keys are read by index (0 to 4) in loadFeedbackList and showFeedback, so their order must
     * stay as set in the constructor.
     */
    public String[] columnKeys;
    /**
     * Static count kept equal to feedbackList.size() by loadFeedbackList and deleteFeedback; the
     * paging methods and toggleImageView take their bounds from it.
     */
    public static int feedbackCount;
    /**
     * typeLabels and typeIds are parallel lists: spinner position i shows typeLabels.get(i) and
     * stands for typeIds.get(i).
     */
    public ArrayList<String> typeLabels = new ArrayList<>();
    public ArrayList<Integer> typeIds = new ArrayList<>();
    public int currentIndex = 0;
    /**
     * -1 until a type is chosen in the spinner or loaded by showFeedback.
     */
    public int selectedTypeId = -1;
    /**
     * -1 means the form holds a new, unsaved entry, so saveFeedback adds rather than edits; any
     * other value is the id of the entry on screen.
     */
    public int feedbackId = -1;
    /**
     * A one-byte array means no captured image; only length > 1 counts as a photo. Static, so a
     * capture survives until a save or resetForm replaces it.
     */
    public static byte[] imageBytes = new byte[1];

    /**
     * The keys are set here, before onCreate runs, so loadFeedbackList can use them on the first
     * load.
     */
    public Feedback() {
        columnKeys = new String[]
                {"Type", "Title", "Remarks", "FeedbackId", "FeedBackTypeID"};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When checkAndMarkActivityLoaded returns true, this instance finishes before any layout
        // is set.
        if (AppUtils.checkAndMarkActivityLoaded(this)) {
            finish();
            return;
        }
        this.setContentView(R.layout.feedback);

        // The int array lists toolbar item ids; 124, 123, 101 and R.id.item_done are among the
        // cases that onCustomMenuItemClick switches on.
        setupToolbars(true,true,true,false,false,new int[]{124, 123, 101,
                                            103, R.id.item_done}, new int[0], getString(R.string.MenuBtnText_Feedback));

        // Views must be bound before the load, because loadFeedbackList writes to typeSpinner and
        // the text fields.
        bindViews();

        loadFeedbackList();
    }

    /**
     * This method binds the views b/w xml & application logic
     */
    public final void bindViews() {
        this.listLayout = (LinearLayout) this.findViewById(R.id.linearLayout1);
        this.detailLayout = (LinearLayout) this.findViewById(R.id.LinearLayout5);
        this.buttonLayout = (LinearLayout) this.findViewById(R.id.LinearLayout01);
        this.footerLayout = (LinearLayout) this.findViewById(R.id.linearLayout2);
        this.feedbackImage = (ImageView) this.findViewById(R.id.ivFeedBackImage);
        this.titleField = (EditText) this.findViewById(R.id.EditTextTitle);
        this.remarksField = (EditText) this.findViewById(R.id.editTextRemarks);
        this.typeSpinner = (Spinner) this.findViewById(R.id.spinnerFeedback);
    }

    /**
     * This method loads the Feedback list
     */
    public final void loadFeedbackList() {
        try {
            // Cleared first, so a reload after a save replaces the entries instead of appending
            // duplicates.
            this.feedbackList.clear();

            Cursor cursor = new FeedbackQueries(this).getFeedBackByCustID(CustomerSession.getCustomerId());

            if (cursor != null) {

                // moveToFirst is false on an empty result, which leaves feedbackList empty and
                // feedbackCount at 0.
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> feedback = new HashMap<>();
                        // Cursor column names differ from the map keys; for example, the
                        // FeedBackTitle column is stored under the key Title.
                        feedback.put(this.columnKeys[0],
                                cursor.getString(cursor.getColumnIndex("Type")));
                        feedback.put(this.columnKeys[1],
                                cursor.getString(cursor.getColumnIndex("FeedBackTitle")));
                        feedback.put(this.columnKeys[2],
                                cursor.getString(cursor.getColumnIndex("Remarks")));
                        feedback.put(this.columnKeys[3],
                                cursor.getString(cursor.getColumnIndex("FeedBackID")));
                        feedback.put(this.columnKeys[4],
                                cursor.getString(cursor.getColumnIndex("FeedBackTypeID")));
                        this.feedbackList.add(feedback);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // Both type lists are rebuilt on every load and cleared together, so their indices
            // stay aligned.
            this.typeLabels.clear();
            this.typeIds.clear();

            // 44 is the list id of the feedback types
            Cursor types = DbCommon.getReasonList(this, 44);
            if (types != null) {

                if (types.moveToFirst()) {
                    do {
                        // The id and the label are added in the same pass, which keeps typeIds and
                        // typeLabels index-matched.
                        this.typeIds.add(types.getInt(types.getColumnIndex("ListIDCode")));
                        this.typeLabels.add(types.getString(types.getColumnIndex("Description")));
                    } while (types.moveToNext());
                }
                types.close();
            }

            // The adapter is built on the typeLabels list itself, so the spinner shows exactly the
            // labels loaded above.
            ArrayAdapter<String> typeSpinnerAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, this.typeLabels);
            typeSpinnerAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setAdapter(typeSpinnerAdapter);

            // On each selection the listener copies the label onto the separate drop-down button
            // and records the matching id for saveFeedback.
            typeSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {
                            ((Button) findViewById(R.id.btnSpinnerFeedback))
                                    .setText(typeSpinner.getItemAtPosition(position)
                                            .toString());
                            // Positions map straight to ids because typeIds was filled in the same
                            // order as typeLabels.
                            selectedTypeId = typeIds.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {}
                    });

            // Starts on the last row: with 3 entries, currentIndex becomes 3 and then 2. With
            // none, currentIndex is 0 and the form is left as it is.
            Feedback.feedbackCount = this.feedbackList.size();
            this.currentIndex = Feedback.feedbackCount;

            if (Feedback.feedbackCount > 0) {
                this.currentIndex = this.currentIndex - 1;
                this.showFeedback(this.currentIndex);
            }

        } catch (Exception e) {
            FileLogger.logException("loadFeedback", e, getClass().getSimpleName());
        }
    }

    /**
     * Show next feedback
     */
    public void showNextFeedback() {
        try {
            // The upper bound is feedbackCount - 1; with 3 entries and currentIndex 2, a press
            // does nothing.
            if (this.currentIndex < Feedback.feedbackCount - 1) {
                this.currentIndex = this.currentIndex + 1;
                this.showFeedback(this.currentIndex);
            }
        } catch (Exception e) {
            FileLogger.logException("nextFeedback", e, getClass().getSimpleName());
        }
    }

    /**
     * Show previous feedback
     */
    public void showPrevFeedback() {
        try {
            // Stops at 0, so a press on the first entry does nothing.
            if (this.currentIndex > 0){
                this.currentIndex = this.currentIndex - 1;
                this.showFeedback(this.currentIndex);
            }
        } catch (Exception e) {
            FileLogger.logException("prevFeedback", e, getClass().getSimpleName());
        }
    }

    /**
     * this method shows image or data based on the current state
     */
    public final void toggleImageView() {
        try {
            // Acts only when a saved entry exists or a photo has been captured (length > 1);
            // otherwise the tap is ignored.
            if (Feedback.feedbackCount > 0 || Feedback.imageBytes.length > 1) {
                // The visibility of listLayout serves as the mode flag: when it is visible the
                // form is showing, and this branch switches to the image by hiding all four
                // layouts.
                if (this.listLayout.getVisibility() == View.VISIBLE) {
                    this.listLayout.setVisibility(View.GONE);
                    this.detailLayout.setVisibility(View.GONE);
                    this.buttonLayout.setVisibility(View.GONE);
                    this.footerLayout.setVisibility(View.GONE);
                    byte[] imageData = Feedback.imageBytes;
                    // A fresh capture takes priority; without one, the stored image of the entry
                    // in feedbackId is fetched from the database.
                    if (imageData.length <= 1) {
                        imageData = new FeedbackQueries(this).getFeedBackImage(this.feedbackId);
                    }
                    if (imageData != null) {
                        Bitmap bitmapImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                        this.feedbackImage.setImageBitmap(bitmapImage);
                        this.feedbackImage.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Back from the image to the form: the image is hidden and all four layouts
                    // are shown again.
                    this.feedbackImage.setVisibility(View.GONE);
                    this.listLayout.setVisibility(View.VISIBLE);
                    this.buttonLayout.setVisibility(View.VISIBLE);
                    this.detailLayout.setVisibility(View.VISIBLE);
                    this.footerLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            FileLogger.logException("loadImage", e, getClass().getSimpleName());
        }
    }

    /**
     * show feedback based on the position
     *
     * @param position as a int
     */
    public final void showFeedback(int position) {
        try {
            // Callers pass a position in the range 0 to feedbackCount - 1.
            HashMap<String, String> feedback = this.feedbackList.get(position);

            this.titleField.setText(feedback.get(this.columnKeys[1]));
            this.remarksField.setText(feedback.get(this.columnKeys[2]));
            // Ids are kept as strings in the map; Integer.valueOf parses them, and a non-numeric
            // value lands in the NumberFormatException handler below.
            this.feedbackId = Integer.valueOf(feedback.get(this.columnKeys[3]));
            this.selectedTypeId = Integer.valueOf(feedback.get(this.columnKeys[4]));
            // The spinner is positioned by finding the stored type id in typeIds, because spinner
            // positions follow that list, not the id values.
            position = this.typeIds.lastIndexOf(this.selectedTypeId);
            this.typeSpinner.setSelection(position);

        } catch (NumberFormatException e) {
            FileLogger.logException("showFeedback", e, getClass().getSimpleName());
        }
    }

    /**
     * This method performs the click
     *
     * @param view
     */
    public void btnSpinnerDropDown(View view) {
        // Opens the spinner's drop-down from the separate button that displays the chosen label.
        this.typeSpinner.performClick();
    }

    /**
     * This method is used to save the information to the database
     */
    public void saveFeedback() {
        try {
            // With an empty title nothing is saved; validateTitle shows the warning toast.
            if (this.validateTitle()) {
                FeedbackManager feedbackManager = new FeedbackManager(this);

                // feedbackId is -1 after resetForm, after the last entry is deleted, or when none
                // was loaded; then a new row is added, otherwise the entry on screen is updated.
                if (this.feedbackId == -1) {
                    feedbackManager.setFeedbackTypeId(this.selectedTypeId);
                    // Only a real capture is passed on; with the one-byte placeholder, no image is
                    // set on the manager.
                    if (Feedback.imageBytes.length > 1) {
                        feedbackManager.setFeedbackImage(Feedback.imageBytes);
                    }
                    feedbackManager.setFeedbackTitle(this.titleField
                            .getText().toString());
                    feedbackManager.setRemarks(this.remarksField
                            .getText().toString());
                    feedbackManager.addFeedback();
                } else {
                    feedbackManager.setFeedbackId(this.feedbackId);
                    feedbackManager.setFeedbackTypeId(this.selectedTypeId);
                    if (Feedback.imageBytes.length > 1) {
                        feedbackManager.setFeedbackImage(Feedback.imageBytes);
                    }
                    feedbackManager.setFeedbackTitle(this.titleField
                            .getText().toString());
                    feedbackManager.setRemarks(this.remarksField
                            .getText().toString());
                    feedbackManager.editFeedback();
                }

                Toast.makeText(this, this.getString(R.string.Msg_SavedSuccessfully), Toast.LENGTH_SHORT)
                        .show();

                // Clears the capture and reloads, which rebuilds the list and the count and shows
                // the last entry.
                Feedback.imageBytes = new byte[1];
                this.loadFeedbackList();
            }
        } catch (Exception e) {
            FileLogger.logException("saveFeedback", e, getClass().getSimpleName());
        }
    }

    /**
     * This method is used to delete the selected feedback from the database
     */
    public final void deleteFeedback() {
        try {
            // Only saved feedback can be deleted
            if (this.listLayout.getVisibility() == View.VISIBLE) {
                FeedbackManager feedbackManager = new FeedbackManager(this);

                if (this.feedbackId != -1) {
                    feedbackManager.setFeedbackId(this.feedbackId);
                    feedbackManager.deleteFeedback();
                    Toast.makeText(this, this.getString(R.string.Msg_DeleteSuccess), Toast.LENGTH_SHORT)
                            .show();
                    // The in-memory list is edited instead of reloaded. Example: with 3 entries,
                    // deleting index 2 leaves a count of 2 and moves the index to 1; deleting
                    // index 0 keeps the index at 0, which now shows the former second entry.
                    this.feedbackList.remove(this.currentIndex);
                    Feedback.feedbackCount--;
                    this.currentIndex = (this.currentIndex >= Feedback.feedbackCount) ? this.currentIndex - 1
                            : this.currentIndex;
                    // When the last entry is removed, the form is cleared and feedbackId goes back
                    // to -1.
                    if (Feedback.feedbackCount > 0) {
                        this.showFeedback(this.currentIndex);
                    } else {
                        this.currentIndex = 0;
                        this.resetForm();
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logException("deleteFeedback", e, getClass().getSimpleName());
        }
    }

    /**
     * This method used to open camera
     */
    public final void openCamera() {
        final Intent cameraActivityIntent = new Intent(this, XnappCamera.class);
        // onActivityResult looks for this same file name in getFilesDir(), so the two must stay
        // equal.
        cameraActivityIntent.putExtra(XnappCamera.imagePathExtra, "cameraScren.png");
        // Request code 100 is the value onActivityResult checks for.
        CommonMethodsV2.launchPendingIntent(this, cameraActivityIntent, 100);
    }

    /**
     * This method is used to validate the title field
     *
     * @return boolean
     */
    public final boolean validateTitle() {
        // Only emptiness is tested, so a title made only of spaces passes.
        if (this.titleField.getText().toString().length() > 0) {
            return true;
        } else {
            Toast.makeText(this, this.getString(R.string.Msg_FeedbackFieldEmpty),
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     *
     * This method handles the device key press events
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

            // Only the first press counts; repeats from a held key fall through and return false.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                // When back key is pressed gets the last screen
                this.showExitDialog();
                return true;
            }

        return false;
    }

    /**
     * Replace the camera image with data received from camera screen
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request (100) with RESULT_OK is handled; a cancelled capture or a
        // missing file leaves imageBytes as it was.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                File f = new File(this.getFilesDir(), "cameraScren.png");
                if (f.exists()) {
                    final Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The file is recompressed as JPEG at quality 60 before it is stored, whatever
                    // format the file had.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                    Feedback.imageBytes = stream.toByteArray();
                }
            } catch (Exception e) {
                FileLogger.logException("onActivityResult", e, getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onSwipeRight() {
        // A right swipe asks the same exit question as the back key.
        this.showExitDialog();
    }

    @Override
    public boolean onCustomMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // The camera opens here only when checkAndRequestPermissions returns true;
                // otherwise the grant arrives in onRequestPermissionsResult under request code 2.
                if (CommonMethodsV2.checkAndRequestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 2))
                    this.openCamera();
                break;
            case 2:
                deleteFeedback();
                break;
            case 101:
                resetForm();
                break;
            case 3:
                toggleImageView();
                break;
            case 123:
                showNextFeedback();
                break;
            case 124:
                showPrevFeedback();
                break;
            case R.id.item_done:
                saveFeedback();
                break;
            // Unhandled ids return false, which reports the click as not consumed.
            default: return false;
        }
        return true;
    }

    @Override
    public void populateOneClickMenu(Menu menu) {
        // Ids 1, 2 and 3 are the ones onCustomMenuItemClick maps to the camera, delete and the
        // image toggle.
        menu.clear();
        menu.add(1,1,0,R.string.LblText_Cam);
        menu.add(1,2, 1, R.string.LblText_Delete);
        menu.add(1,3, 2, R.string.LblText_Image);
        menu.findItem(1).setIcon(R.drawable.action_camera);
        menu.findItem(2).setIcon(R.drawable.action_delete);
        menu.findItem(3).setIcon(R.drawable.action_image);
    }

    /**
     * Clears the form for a new feedback
     */
    public void resetForm() {
        try {
            // After a reset, saveFeedback creates a new entry; currentIndex and the spinner
            // selection are left unchanged.
            this.feedbackId = -1;
            this.titleField.setText("");
            this.remarksField.setText("");
            Feedback.imageBytes = new byte[1];
        } catch (Exception e) {
            FileLogger.logException("addNewFeedback", e, this.getClass().getSimpleName());
        }
    }

    public final void showExitDialog() {
        try {
            AlertDialog d = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(Feedback.this.getString(R.string.Msg_Prompt))
                    .setMessage(Feedback.this.getString(R.string.Msg_DoUWantGoBack))
                    .setPositiveButton(Feedback.this.getString(R.string.Msg_Yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    FileLogger.writeLog("go back - Yes clicked", getClass().getSimpleName(), 3, "NAV");
                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                    Feedback.this.finish();
                                }
                            })
                    .setNegativeButton(Feedback.this.getString(R.string.Msg_No),
                            null).show();
        } catch (Exception e) {
            FileLogger.logException("setBackView", e, getClass().getSimpleName());
        }
    }

    /**
     * Request code 2 matches the camera permission request in onCustomMenuItemClick; only the
     * first result is read, since a single permission was asked for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // An empty result array is ignored, and so is any request code other than 2.
            if (grantResults.length > 0) {
                switch (requestCode) {
                    case 2:
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            this.openCamera();
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            FileLogger.logException("onRequestPermissionsResult", e, getClass().getName());
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the mark taken by checkAndMarkActivityLoaded in onCreate.
        AppUtils.clearActivityLoaded(this, "Feedback - onDestroy");
        super.onDestroy();
    }

}
