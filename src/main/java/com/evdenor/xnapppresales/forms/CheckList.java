/*
 * Shows the current customer's checklist items of one type in a list, lets the user flip each item
 * between done and not done by tapping its status area, and opens a details screen when a row
 * itself is tapped. loadCheckList reads the items and each item's last response from
 * CheckListRepository. It then installs CheckListAdapter and the row click listener over the same
 * list. Status taps in the adapter update the item in place and record its remarks, reason and new
 * status in pendingChanges. Nothing reaches the database until saveChanges commits that map, and
 * every load clears it, so a reload before saving drops unsaved taps.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.data.CheckListRepository;
import app.data.CustomerSession;
import app.ui.ThrottledItemClickListener;
import app.util.AppUtils;
import app.util.CommonMethodsV2;
import app.util.FileLogger;

import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheckList extends XnappBaseActivity {

	public ListView listView;
	/**
	 * Unsaved status edits keyed by checklist id, each value holding Remarks, Reason and Status. A
	 * repeated tap on the same item replaces its entry, so the last state wins; tapping an item
	 * twice still leaves an entry, now holding its original status.
	 */
	public Map<String, Map<String, String>> pendingChanges = new HashMap<>();

	/**
	 * Writes every entry of pendingChanges in one repository call; the map is not cleared here,
	 * only by the next loadCheckList.
	 */
	public void saveChanges
	() {
		// Database update
		CheckListRepository checkListRepository =  new CheckListRepository(CheckList.this);
		checkListRepository.commitCheckListResponse(pendingChanges);
	}

    /**
     * Builds one CheckListDetailsClass per checklist row, reading columns by name. Any failure is
     * logged rather than thrown, and a failure before the adapter is set leaves the previous list
     * on screen.
     */
    public void loadCheckList(int checklistType) {
        try {
            // clear map for each load
            pendingChanges.clear();
            CheckListRepository checkListRepository = new CheckListRepository(CheckList.this);
            // Get check list
            Cursor checkListCursor = checkListRepository.getCheckList(CustomerSession.getCustomerId(), checklistType);

            ArrayList<CheckListDetailsClass> checkListDetailItems = new ArrayList<CheckListDetailsClass>();
            // A null cursor skips both reading and closing and yields an empty list, which still
            // replaces the adapter.
            if (checkListCursor != null) {
                if (checkListCursor.moveToFirst()) {

                    do {
                        CheckListDetailsClass checkListDetailsClass = new CheckListDetailsClass();
                        checkListDetailsClass.setCheckListId(checkListCursor.getString(checkListCursor.getColumnIndex("CheckListID")));
                        checkListDetailsClass.setStatus(checkListCursor.getString(checkListCursor.getColumnIndex("Status")));
                        checkListDetailsClass.setDescription(checkListCursor.getString(checkListCursor.getColumnIndex("Description")));
                        checkListDetailsClass.setReason(checkListCursor.getString(checkListCursor.getColumnIndex("Reason")));
                        checkListDetailsClass.setRemarks(checkListCursor.getString(checkListCursor.getColumnIndex("Remarks")));
                        // Get check list response
                        Cursor checkListResponseCursor = checkListRepository.getLastResponse(checkListDetailsClass.getCheckListId());
                       if (checkListResponseCursor != null) {
                            if (checkListResponseCursor.moveToFirst()) {
                                checkListDetailsClass.setLastDoneResponse(checkListResponseCursor.getString(checkListResponseCursor.getColumnIndex("LastDoneResponse")));
                                checkListDetailsClass.setLastDoneDate(checkListResponseCursor.getString(checkListResponseCursor.getColumnIndex("LastDoneDate")));
                            }
                            // Closed whether or not a row was found, so each per-item cursor is
                            // released before the next item is read.
                            checkListResponseCursor.close();
                        }
                        checkListDetailItems.add(checkListDetailsClass);
                    } while (checkListCursor.moveToNext());
                }
                checkListCursor.close();
            }
            // Load into list view
            listView.setAdapter(new CheckListAdapter(checkListDetailItems));
            // The click listener indexes the same list object the adapter shows, so a row position
            // maps straight to its item without the adapter's getItem.
            setItemClickListener(checkListDetailItems);
        } catch (Exception ex) {
            FileLogger.logException("setCheckList", ex, getClass().getSimpleName());
        }
    }

     /**
      * Passes the tapped item as a parcel, plus true for the source flag so the details screen
      * treats it as a checklist item rather than a field reminder.
      */
     public final void setItemClickListener(final ArrayList<CheckListDetailsClass> checkListDetailItems) {
        AdapterView.OnItemClickListener itemClickListener = new ThrottledItemClickListener() {

         @Override
         public void onThrottledItemClick(AdapterView<?> parent,
                                 View v, int position, long id) {

             // Start Check List details activity
             final Intent checkListDetailsIntent = new Intent(CheckList.this, CheckListDetails.class);
                // Pass check list details as extras
                Bundle checkListBundle = new Bundle ();
                checkListBundle.putParcelable(CheckListDetails.EXTRA_DETAILS, checkListDetailItems.get(position));
             checkListBundle.putBoolean(CheckListDetails.EXTRA_SOURCE_SCREEN, true);
                checkListDetailsIntent.putExtras(checkListBundle);
             CommonMethodsV2.launchPendingIntent(CheckList.this, checkListDetailsIntent, 0);
         }
         };
        listView.setOnItemClickListener(itemClickListener);
    }

	/**
	 * Holder for one checklist row, carried to the details screen as a Parcelable. Status "0"
	 * means not done; any other value is shown as done.
	 */
	public static class CheckListDetailsClass implements Parcelable {
		public String checkListId, description, status, remarks, reason, lastDoneResponse, lastDoneDate;

		/**
		 * Fields start as empty strings, so getters return non-null values until a setter or
		 * cursor column supplies null.
		 */
		public CheckListDetailsClass() {
			checkListId = "";
			status = "";
			description = "";
			remarks = "";
			reason = "";
			lastDoneResponse = "";
			lastDoneDate = "";
		}

		public String getCheckListId() {
			return checkListId;
		}

		public String getDescription() {
			return description;
		}

		public String getReason() {
			return reason;
		}

		public String getRemarks() {
			return remarks;
		}

		public String getStatus() {
			return status;
		}

		public void setCheckListId(String checkListId) {
			this.checkListId = checkListId;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setLastDoneResponse(String lastDoneResponse) {
			this.lastDoneResponse = lastDoneResponse;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}

		public void setRemarks(String remarks) {
			this.remarks = remarks;
		}

		public void setLastDoneDate(String lastDoneDate) {
			this.lastDoneDate = lastDoneDate;
		}

		public void setStatus(String status) {
			this.status = status;
		}


		//############# Parcelable implementation

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Fields are written in a fixed order (id, status, description, reason, remarks, last
		 * response, last date) that differs from the declaration order. The Parcel constructor
		 * must read them back in exactly this order, or values land in the wrong fields.
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(checkListId);
			out.writeString(status);
			out.writeString(description);
			out.writeString(reason);
			out.writeString(remarks);
			out.writeString(lastDoneResponse);
			out.writeString(lastDoneDate);
		}

		/* static field used to regenerate object, individually or as array */
		public static final Creator<CheckListDetailsClass> CREATOR = new Creator<CheckListDetailsClass>() {

			@Override
			public CheckListDetailsClass[] newArray(int size) {
				return new CheckListDetailsClass[size];
			}

			@Override
			public CheckListDetailsClass createFromParcel(Parcel in) {
				return new CheckListDetailsClass(in);
			}
		};

		public CheckListDetailsClass(Parcel in) {
			checkListId = in.readString();
			status = in.readString();
			description = in.readString();
			reason = in.readString();
			remarks = in.readString();
			lastDoneResponse = in.readString();
			lastDoneDate = in.readString();
		}
	}

	/**
	 * getItem and getItemId return placeholders, so callers must use positions against the shared
	 * list rather than ask the adapter for items.
	 */
	public class CheckListAdapter extends BaseAdapter {
		public LayoutInflater inflater;
		public ArrayList<CheckListDetailsClass> items = new ArrayList<CheckListDetailsClass>();

		public CheckListAdapter(ArrayList<CheckListDetailsClass> listItems) {
			// Keeps the caller's list itself, so status changes made here are seen by the
			// activity's click listener and by the item later sent to the details screen.
			items = listItems;
			inflater = LayoutInflater.from(CheckList.this);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			try {
				// Rows are inflated only when no recycled view is offered; otherwise the
				// ViewHolder stored in the tag avoids repeated findViewById lookups.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.fault_child_layout,
							null, true);
					holder.textView = (TextView) convertView
							.findViewById(R.id.tv_faultText);
					holder.statusIcon = (ImageView) convertView
							.findViewById(R.id.iv_statusIcon);
					holder.statusLayout = (LinearLayout) convertView
							.findViewById(R.id.li_Status);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				if (holder != null) {
					holder.textView.setText(items.get(position).getDescription());

					// An exact match on "0" picks the not-done icon; for example, "1" and "2" both
					// show as done.
					if (items.get(position).getStatus().compareTo("0") == 0) {
						holder.statusIcon.setImageDrawable(getResources()
								.getDrawable(R.drawable.gi_notdone));
					} else {
						holder.statusIcon.setImageDrawable(getResources()
								.getDrawable(R.drawable.gi_done));
					}

					final ImageView iconView = holder.statusIcon;
					// Reattached on every bind because recycled rows move between positions. The
					// listener captures this bind's position, so a tap acts on the item currently
					// shown.
					holder.statusLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// If not done, mark as done
							if (items.get(position).getStatus()
									.compareTo("0") == 0) {
									iconView.setImageDrawable(getResources().getDrawable(R.drawable.gi_done));
								items.get(position).setStatus("1");

							} else {
								// mark as not done
								iconView.setImageDrawable(getResources().getDrawable(R.drawable.gi_notdone));
								items.get(position).setStatus("0");
							}
							// populate map
							Map<String, String> checkListResponse = new HashMap<> ();
							checkListResponse.put("Remarks", items.get(position).getRemarks());
							checkListResponse.put("Reason", items.get(position).getReason());
							checkListResponse.put("Status", items.get(position).getStatus());
							// Add to global
							pendingChanges.put(items.get(position).getCheckListId(), checkListResponse);
						}
					});
				}
			} catch (Exception ex) {
				FileLogger.logException("getView", ex,
						CheckListAdapter.class.getSimpleName());
			}

			return convertView;
		}
	}

	public class ViewHolder {
		public ImageView statusIcon;
		public LinearLayout statusLayout;
		public TextView textView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this check returns true, the activity closes before any layout is set; the matching
		// clear call is in onDestroy.
		if (AppUtils.checkAndMarkActivityLoaded(this)) {
			finish();
			return;
		}
		setContentView(R.layout.checklist_layout);
		setupToolbars(false, false, true, false, false, new int[]{},
				new int[]{}, getString(R.string.MenuBtnText_CheckList));

		listView = (ListView) findViewById(R.id.lv_CheckList);
		loadCheckList(1);
	}

	@Override
	public void onDestroy() {
		AppUtils.clearActivityLoaded(this, "CheckList - onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                // Only the first back event finishes; a repeated back event falls through to
                // default and returns false, so it is not consumed here.
                if (event.getRepeatCount() == 0) {
                    finish();
                    return true;
                }
            default:
                return false;
        }
	}

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setLanguage(this);
    }
}
