/*
 * Edits one item in one of two modes, chosen by the source flag in the launching intent. A
 * checklist item has its status set with a toggle. A field reminder has its fields copied into the
 * same details type, with the toggle and last response hidden. onCreate must set fromCheckList and
 * details before initViews, which branches on the mode, and must fill the reason spinner before
 * populateFields, which looks up the saved reason among the loaded ids. Toggle and spinner edits
 * go straight into details, while remarks are read from the text field only when saveDetails
 * builds the map it commits to the store for that mode.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.data.CheckListRepository;
import app.data.DbCommon;
import app.data.DbFieldReminder;
import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.fragment.CheckListFrag;
import com.evdenor.xnapppresales.fragment.FieldReminderFrag;
import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CheckListDetails extends XnappBaseActivity implements View.OnClickListener {

	public TextView descriptionView, lastResponseView, lastResponseDateView;
	public EditText remarkEditText;
	public ToggleButton doneToggle;
	public CheckListFrag.CheckListDetailsClass details;
	public Spinner reasonSpinner;

	/**
	 * Parallel lists: reasonTexts at index i is the label shown for reasonIds at the same index,
	 * and one loop fills both so the indexes stay aligned.
	 */
	public ArrayList<String> reasonTexts = new ArrayList<String>();
	public ArrayList<Integer> reasonIds = new ArrayList<Integer>();
	/**
	 * Defaults to checklist mode; onCreate replaces it with the intent flag, which also defaults
	 * to true when absent.
	 */
	public boolean fromCheckList = true;
	public static String EXTRA_DETAILS = "checkListDetails";
	public static String EXTRA_SOURCE_SCREEN = "sourceScreen";

	public final void initViews() {
		try {

			descriptionView = (TextView) findViewById(R.id.tvDescription);
			remarkEditText = (EditText) findViewById(R.id.etRemark);

			lastResponseView = (TextView) findViewById(R.id.tvLastResponse);
			lastResponseDateView = (TextView) findViewById(R.id.tvLastResponseDate);
			doneToggle = (ToggleButton) findViewById(R.id.tbDone);

			((Button) findViewById(R.id.btnSpinnerReason)).setOnClickListener(this);

			// Check List module: the toggle sets the status.
			if (fromCheckList) {
				// Each tap writes the status into details, so saveDetails picks up the toggle
				// state without reading the button.
				doneToggle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (doneToggle.isChecked()) {
							details.setStatus("1");
						} else {
							details.setStatus("0");
						}
					}
				});
			}
			// Field Reminder module: no status toggle and no last response
			else {
				// Reminders hide the toggle and the last-response row and relabel the date row,
				// because in this mode the date view shows the reminder's response date.
				doneToggle.setVisibility(ToggleButton.GONE);
				findViewById(R.id.tvLR).setVisibility(TextView.GONE);
				lastResponseView.setVisibility(TextView.GONE);
				((TextView) findViewById(R.id.tv2)).setText(getString(R.string.LblText_ResponseDate));
			}
			reasonSpinner = (Spinner) findViewById(R.id.spinnerReason);

		} catch (Exception ex) {
			FileLogger.logException("initialize", ex, getClass()
					.getSimpleName());
		}
	}

	public final void populateFields() {
		try {
			descriptionView.setText(details.getDescription());
			// Status and last response apply to the Check List module only.
			if (fromCheckList) {
				if (details.getStatus().compareTo("0") == 0) {
					doneToggle.setChecked(false);
				} else {
					doneToggle.setChecked(true);
				}
				lastResponseView.setText(details.getLastDoneResponse());
			}


			remarkEditText.setText(details.getRemarks());

			// Example: with reasonIds [5, 7, 9] and a stored reason of "7", lastIndexOf gives 1
			// and the spinner shows the second label. A reason not in the list gives -1 and leaves
			// the spinner at its default.
			int spinnerPosition = reasonIds.lastIndexOf(AppUtils
					.convertStringToInteger(details.getReason()));
			if (spinnerPosition >= 0)
				reasonSpinner.setSelection(spinnerPosition);

			// The stored date is shown as day/month/year, formatted with an English locale.
			lastResponseDateView.setText(AppUtils.getFormattedDateFull(details.getLastDoneDate(),
					new SimpleDateFormat("dd/MM/yyyy", new Locale("en")), true));

		} catch (NumberFormatException ex) {
			// Only NumberFormatException is caught here; any other exception reaches the catch in
			// onCreate.
			FileLogger.logException("setCheckListDetails", ex, getClass()
					.getSimpleName());
		}
	}

	public final void setupReasonSpinner() {
		try {
			// Clear arrays
			reasonTexts.clear();
			// Both lists are cleared first so a repeat call does not append duplicate reasons and
			// shift the positions.
			reasonIds.clear();


			Cursor reasonCursor = DbCommon.getReasonList(CheckListDetails.this, 43);

			if (reasonCursor != null) {

				if (reasonCursor.moveToFirst()) {

					do {
						reasonIds.add(reasonCursor
								.getInt(reasonCursor
										.getColumnIndex("ListIDCode")));

						reasonTexts.add(reasonCursor
								.getString(reasonCursor
										.getColumnIndex("Description")));

					} while (reasonCursor.moveToNext());

				}

				reasonCursor.close();
			}

			ArrayAdapter<String> reasonAdapter;
			reasonAdapter = new ArrayAdapter<String>(CheckListDetails.this,
					android.R.layout.simple_dropdown_item_1line,
					reasonTexts);

			reasonAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			reasonSpinner.setAdapter(reasonAdapter);

			// Selecting a reason copies its label onto the button that opens the spinner and
			// stores its id, as a string, in details.
			reasonSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
												   View view, int position, long id) {

							((Button) findViewById(R.id.btnSpinnerReason))
									.setText(reasonSpinner.getItemAtPosition(position)
											.toString());

							details.setReason(String
									.valueOf(reasonIds.get(position)));
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

		} catch (Exception ex) {
			FileLogger.logException("setReasonAdapter", ex, getClass()
					.getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		try {
			super.onCreate(icicle);
			if (AppUtils.checkAndMarkActivityLoaded(this)) {
				finish();
				return;
			}
			setContentView(R.layout.checklistdetails_layout);
			setupToolbars(true, false, true, true, false, new int[]{R.id.item_done},
					new int[]{}, getString(R.string.LblTitle_CheckListDetails));

			// Get values passed as extras
			Bundle values = getIntent().getExtras();
			// A missing flag counts as checklist mode, so only an explicit false selects the
			// reminder mapping below.
			fromCheckList = values.getBoolean(EXTRA_SOURCE_SCREEN, true);
			if (fromCheckList) {
				details = values.getParcelable(EXTRA_DETAILS);
			}
			// If no, it is from Field Reminder list and we need to map values accordingly
			else {
				// Only description, reason, remarks and response date are carried over. The
				// response date goes into the last-done date so populateFields shows it in the
				// same view as in checklist mode.
				FieldReminderFrag.ReminderDetails reminderDetails = values.getParcelable(EXTRA_DETAILS);
				details = new CheckListFrag.CheckListDetailsClass();
				details.setDescription(reminderDetails.getDescription());
				details.setReason(reminderDetails.getReason());
				details.setRemarks(reminderDetails.getRemarks());
				details.setLastDoneDate(reminderDetails.getResponseDate());
			}

			initViews();

			setupReasonSpinner();

			populateFields();

		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, getClass().getSimpleName());
		}

	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "CheckListDetails - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				if (event.getRepeatCount() == 0) {
					finish();
					return true;
				}
			default:
				return false;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The reason button opens the spinner's dropdown; the choice then arrives through the
		// spinner's item listener.
		if (id == R.id.btnSpinnerReason) {
			reasonSpinner.performClick();
		}
	}

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.item_done) {
			saveDetails();
			return true;
		}
		return false;
	}

	// Saves the response to the database and navigates back.
	public void saveDetails() {
		// finish runs in finally, so the screen closes even when the commit throws, and the error
		// is only logged.
		try {
            Map<String, Map<String, String>> checkListChangedValues = new HashMap<> ();
            Map<String, String> checkListResponse = new HashMap<> ();
            // Remarks come from the text field at save time, not from details, so typed text is
            // saved without first being copied into details.
            checkListResponse.put("Remarks", remarkEditText.getText().toString());
            checkListResponse.put("Reason",  details.getReason());

			if (fromCheckList) {
                checkListResponse.put("Status", details.getStatus());
            } else {
                // Field Reminders' data checkListResponse save
                checkListResponse.put("Description", details.getDescription());
            }

            if (fromCheckList) {
                // The repository takes a map keyed by checklist id, the same shape CheckList
                // batches, here with a single entry.
                checkListChangedValues.put(details.getCheckListId(), checkListResponse);
                // Update field force responses
                CheckListRepository checkListRepository =  new CheckListRepository(CheckListDetails.this);
                checkListRepository.commitCheckListResponse(checkListChangedValues);
            } else {
                // Field Reminders' data checkListResponse save
				// Update field force responses
				DbFieldReminder fieldReminder =  new DbFieldReminder(CheckListDetails.this);
				// The reminder store receives the flat field map with no id key wrapped around it.
				fieldReminder.commitCheckListResponse(checkListResponse);

			}

		} catch (Exception ex) {
			FileLogger.logException("btnDone", ex, getClass()
					.getSimpleName());
		} finally {
			// Navigate back
			finish();
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setLanguage(this);
    }

	@Override
	public void onSwipeRight() {
		// A right swipe leaves without saving.
		finish();
	}

	@Override
	public void onSwipeLeft() {
		// left swipe saves and leads user back to the check list
		saveDetails();
	}
}
