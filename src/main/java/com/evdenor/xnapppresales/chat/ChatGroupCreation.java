/*
 * Creates a chat group from the contact list, or opens a stored group so its admin can change the
 * members, anyone else can view them, and the user can leave or delete it. The CallingClass extra
 * picks the mode: "ChatActivity" loads the stored group, and any other value starts a blank group.
 * Tapping a row toggles it in selectedMembers. The button handler compares that map with the
 * stored member codes, saves the result through ChatDatabaseAdapter, binds or unbinds member
 * queues on background threads and announces the change with ChatGroupSyncTask. Status values 1 to
 * 4, passed as task parameters, mark create, add, remove and leave.
 */
package com.evdenor.xnapppresales.chat;

import app.chat.AvatarBitmapLoader;
import app.chat.ChatSession;
import app.data.LocationConfig;
import app.data.RouteConfig;
import app.messaging.ChatQueueConsumer;
import app.messaging.MessagePublisher;
import app.util.AppUtils;
import app.util.FileLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ChatGroupCreation extends XnappBaseActivity {

	/**
	 * callingClass selects the mode; ownCode is "<location>_<route>" for this device; adminCode
	 * stays empty for a new group, so there the row click handler allows toggling only when
	 * callingClass is "UserList".
	 */
	public String callingClass = "", groupCode, adminCode = "", ownCode = "";
	public ListView listView;
	public ArrayList<ChatMessage.ChatUser> contacts;
	public ChatGroupAdapter memberAdapter;
	/**
	 * Keyed by a contact's getName value, which is the form stored in member codes, with its
	 * getCode value, which is the text shown in the row.
	 */
	public HashMap<String, String> selectedMembers = new HashMap<String, String>();
	public EditText groupNameInput = null;
	/**
	 * Set only when an existing group is opened; holds the stored comma-separated member codes
	 * split into single entries.
	 */
	public String[] memberCodes;
	public ChatDatabaseAdapter db;
	public TextView groupLabel;
	public ArrayList<GroupInfo> groupInfos;
	public String groupName;
	public Handler handler = new Handler();
	/**
	 * Comma-separated strings built by the button handler and read later by ChatGroupSyncTask and
	 * the completion callbacks, so they must be finished before any task starts.
	 */
	public String removedMembers = "", memberNames = "", memberCodesText = "", newMembers = "";
	/**
	 * Counts finished queue bindings; it is only changed inside runnables posted to the
	 * main-thread handler, so the background threads never update it at the same time.
	 */
	public int pendingCount = 0;
	public ArrayList<String> removedCodes = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_group_creation);
		
		Intent intent = getIntent();
		// Extras must carry CallingClass, because the equals call below needs a non-null value.
		callingClass = intent.getExtras().getString("CallingClass");
		groupCode = intent.getExtras().getString("GroupCode");
						
		// Builds the same "<location>_<route>" form as the member codes, so this device can be
		// found in a member list.
		ownCode = LocationConfig.getLocationCode() + "_" + RouteConfig.getRouteCode();
		contacts = new ChatDatabaseAdapter(this).getContacts(true);
		listView = (ListView) findViewById(R.id.lvRoute);		
		groupNameInput = (EditText) findViewById(R.id.etGroupName);
		Button button = (Button) findViewById(R.id.btnCreate);	
		groupLabel = (TextView) findViewById(R.id.tvGroup);
		
		String headerTitle = "";
		db = new ChatDatabaseAdapter(this);
		
		if (callingClass.equals("ChatActivity")) {									
			
			// Every get(0) below assumes the lookup returned at least one row for groupCode.
			groupInfos = db.getGroupDetails(groupCode);
			
			adminCode = groupInfos.get(0).getAdminCode();		
			
			// A stored value such as "L1_R2,L1_R5" becomes two codes.
			memberCodes = groupInfos.get(0).getMemberCodes().split(",");
			
			if (adminCode.equals(ownCode)) {
				
				headerTitle = getString(R.string.Chat_TitleEditGroup);
			
				// Preselects each contact whose name equals a stored member code, so the admin
				// starts from the current membership.
				for (int i = 0; i < contacts.size(); i++) {
					
					for (int j = 0; j < memberCodes.length; j++) {
					
						if (contacts.get(i).getName().equals(memberCodes[j])) 					
								selectedMembers.put(contacts.get(i).getName(), contacts.get(i).getCode());					
					}
				}
			
				button.setText(getString(R.string.Chat_LblText_AddRemove));
				
				// If this device's code is no longer in the member list, the label switches to
				// delete, and OnLeaveGroup reads that label to choose between deleting and
				// leaving.
				if (!groupInfos.get(0).getMemberCodes().contains(ownCode))				
					groupLabel.setText(getString(R.string.Chat_LblText_Delete_Group));				
				
			} else {
				
				// Users who are not the admin get a read-only list that holds only the contacts
				// who are members.
				ArrayList<ChatMessage.ChatUser> details = new ArrayList<ChatMessage.ChatUser>();
				ChatMessage.ChatUser user;
				headerTitle = getString(R.string.Chat_TitleViewGroup);
				
				button.setVisibility(View.GONE);
				
				for (int i = 0; i < contacts.size(); i++) {
					
					for (int j = 0; j < memberCodes.length; j++) {
					
						if (contacts.get(i).getName().equals(memberCodes[j])) { 
							
							user = new ChatMessage().new ChatUser();
							
							user.setName(contacts.get(i).getName());
							user.setCode(contacts.get(i).getCode());
							user.setDisplayName(contacts.get(i).getDisplayName());
							user.setRole(contacts.get(i).getRole());
							
							details.add(user);
						}
					}
				}
				
				// The contact list does not supply this device's own row, so it is added here when
				// the user is still a member; role 1 gives it the plain avatar in the adapter.
				if (groupInfos.get(0).getMemberCodes().contains(ownCode)) {
					
					user = new ChatMessage().new ChatUser();
					
					user.setName(ownCode);
					user.setCode(RouteConfig.getRouteName());
					user.setDisplayName(RouteConfig.getRouteNameA());
					user.setRole(1);
					
					details.add(user);
				
				} else 				
					groupLabel.setText(getString(R.string.Chat_LblText_Delete_Group));				
				
				// After this swap, search and leave work on the member list only, not on all
				// contacts.
				contacts.clear();
				contacts = details;
				
				Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_header);				
				String createdBy = getString(R.string.Chat_LblText_CreatedBy) + " " + db.getUserName(adminCode);
				// The create date is shown as dd/MM/yyyy in an English locale.
				String createdDate = AppUtils.getFormattedDate(groupInfos.get(0).getCreateDate(), new SimpleDateFormat("dd/MM/yyyy", new Locale("en")));
				toolbar.setSubtitle(createdBy + ", " + createdDate);
				
			}
			
			groupNameInput.setText(groupInfos.get(0).getGroupName());			
			// The names of existing groups cannot be edited.
			groupNameInput.setFocusable(false);
			groupNameInput.setFocusableInTouchMode(false);			
		
		} else {
			
			headerTitle = getString(R.string.Chat_TitleNewGroup);	
			// A new group has nothing to leave, so the exit bar is hidden.
			findViewById(R.id.llBottomExit).setVisibility(View.GONE);
			
			button.setText(getString(R.string.Chat_LblText_Create));
			groupNameInput.setText("");
		}
		
		setupToolbars(false, false, true, true, true, null, new int[] {R.id.nav_back}, headerTitle);
		headerToolbar.getMenu().findItem(R.id.more_menu).setVisible(false);
		
		showContacts(contacts);
		
	}
	
	/**
	 * A new adapter is built on each call, so the search filter can pass a smaller list; selection
	 * state lives in selectedMembers, not in the adapter.
	 */
	public final void showContacts(ArrayList<ChatMessage.ChatUser> contacts) {

		memberAdapter = new ChatGroupAdapter(ChatGroupCreation.this, contacts);		
		listView.setAdapter(memberAdapter);
	}
	
	/**
	 * Handles the create or add/remove button: it saves the membership change, starts queue
	 * bindings and announcements, then closes the activity.
	 */
	public void onCreate(View view) {

		try {
			
			// Both lists start with this device, so the creator or editor always appears first in
			// the saved strings.
			memberNames = RouteConfig.getRouteName() + ",";
			memberCodesText = ownCode + ",";
			
		    if (callingClass.equals("ChatActivity")) {
				
		    	// Members selected now but not in the group yet are the new ones
		    	ArrayList<String> users = new ArrayList<String>();
		    	boolean flag = false;
		    	
		    	// Example: stored codes {A,B}, selected {B,C}: B matches and is copied across; C
		    	// has no match, so it is also added to newMembers and users.
		    	for (String key : selectedMembers.keySet()) {
				    
					for (int i = 0; i < memberCodes.length; i++) {
							
						if (key.equals(memberCodes[i])) {
							
							memberNames = memberNames + selectedMembers.get(key) + ",";
							memberCodesText = memberCodesText + key + ",";
							flag = true;
							break;
						}
					}
					
					if (flag == false) {
						
						memberNames = memberNames + selectedMembers.get(key) + ",";							
						memberCodesText = memberCodesText + key + ",";
						
						// This device is never treated as a newly added member.
						if (!key.equals(ownCode)) {
						
							newMembers = newMembers + key + ",";
							users.add(key);
						}
					}
					
					// Reset so the next key starts as unmatched.
					flag = false;
				}							
		    	
		    	// Group members that are no longer selected are the removed ones
		    	for (int i = 0; i < memberCodes.length; i++) {
					
					// The flag ends true only when the inner loop breaks on a match, because the
					// else branch clears it on every mismatch. With {A,B} stored and {B,C}
					// selected, A ends false and goes into removedMembers.
					for (String key : selectedMembers.keySet()) {
							
						if (key.equals(memberCodes[i])) {
							
							flag = true;
							break;
							
						} else 							
							flag = false;										
					}
					
					if (flag == false) {
						
						// This device is never listed as removed.
						if (!memberCodes[i].equals(ownCode)) {
						
							removedMembers = removedMembers + memberCodes[i] + ",";
							removedCodes.add(memberCodes[i]);
						}
					}					
				}
				
		    	// Drops the trailing commas left by the loops above, so "A,B," becomes "A,B".
		    	memberNames = trimTrailingComma(memberNames);
		    	memberCodesText = trimTrailingComma(memberCodesText);
		    	newMembers = trimTrailingComma(newMembers);
		    	removedMembers = trimTrailingComma(removedMembers);
		    			    			    	
		    	// Status 2 writes the full new member list locally before any network work starts.
		    	db.updateGroup(2, groupCode, groupInfos.get(0).getGroupName(), memberNames, memberCodesText);
		    			    			    	
		    	// When members were added, the removal announcement is sent later, from
		    	// onPostExecute after the add announcement. With no additions, removals are
		    	// announced right away as status 3.
		    	if (users.size() > 0) {
		    		
		    		for (final String user : users) {
			        	
				    	// One thread per new member, each binding that member's queue to the
				    	// group.
				    	new Thread(new Runnable() {
							
				    		@Override
				    		public void run() {
				    			
				    			// Keeps the text after the first "_" and puts this device's
				    			// location in front: with location L1, "L9_R4" becomes "L1_R4". A
				    			// code without "_" keeps its whole text after "L1_".
				    			String code = LocationConfig.getLocationCode() + "_" + user.substring(user.indexOf("_") + 1);
								new ChatQueueConsumer(LocationConfig.getChatHost(), LocationConfig.getChatPort(), LocationConfig.getChatUserName(), ChatSession.getInstance().mode, 
														LocationConfig.getChatPassword(), LocationConfig.getChatVirtualHost(), LocationConfig.getChatExchange(), 
														code, ChatGroupCreation.this).bindGroup(groupCode);					
								
								// Posting back to the main thread keeps pendingCount updates in
								// order.
								handler.post(new Runnable() {				    		
								    
									@Override
									public void run() {
								    
								    	pendingCount++;
								    				
								    	// With three new members, only the third finished binding
								    	// sends the status-2 announcement, so it is sent once.
								    	if (pendingCount == users.size())
											new ChatGroupSyncTask().execute(groupCode, groupInfos.get(0).getGroupName(), memberNames, memberCodesText, "", String.valueOf(2), newMembers);
								    }
							    });
				    		}
				    	  
				    	}).start();
			    	}
		    	
		    	} else if (removedCodes.size() > 0) {
			    	
		    		new ChatGroupSyncTask().execute(groupCode, groupInfos.get(0).getGroupName(), memberNames, memberCodesText, "", String.valueOf(3), removedMembers);
		    	}
				
			} else {
			
				// This timestamp is stored as the create date and passed to every setup thread.
				String chatDate = AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
		    	String code = "", adminCode = "";
				int maxGroupID;
				
				// With nothing selected, a toast is shown and the method returns before finish(),
				// so the screen stays open.
				if (selectedMembers.size() == 0) {
				
					Toast.makeText(this, getString(R.string.Chat_LblText_SelMember), Toast.LENGTH_SHORT).show();
					return;
				
				} else {

					// Both loops walk the same unchanged HashMap, so names and codes come out in
					// the same order and stay paired by position.
					for (String key : selectedMembers.values())					
						memberNames = memberNames + key + ",";					
					
					for (String key : selectedMembers.keySet())					
						memberCodesText = memberCodesText + key + ",";				
					
					adminCode = ownCode;	

					groupName = groupNameInput.getText().toString();					
					
					// The new group code is ownCode plus the highest group id, for example "L1_R2"
					// and 7 give "L1_R2_7".
					maxGroupID = db.getMaxGroupId("ChatGroup", "GroupID");
					
					code = adminCode + "_" + maxGroupID;
					
					// An empty name falls back to "Group_" plus the code.
					if (groupName.isEmpty())					
						groupName = "Group_" + code;					
					
					memberNames = trimTrailingComma(memberNames);
					memberCodesText = trimTrailingComma(memberCodesText);
					
					db.insertGroup(code, groupName, ownCode, memberNames, memberCodesText, chatDate);
								    

			    	// This device is added only after the insert, so it is not duplicated in the
			    	// saved strings but still gets a binding thread. With two selected members,
			    	// three threads run and the third completion sends the announcement.
			    	selectedMembers.put(ownCode, RouteConfig.getRouteName());
			    	
			    	for (String key : selectedMembers.keySet()) {
			    	    
			    		new Thread(new ChatSetupThread(this, key, code, chatDate)).start();
					}	    	 		    	
			    }
			}
					
			// The activity closes at once; the threads, handler posts and tasks started above
			// still refer to it and its fields.
			finish();
		    
		} catch (Exception ex) {
			
			FileLogger.logException("onCreate button - run", ex, getClass().getSimpleName());
		}
	}
	
	/**
	 * The label text set in onCreate, or after a leave, decides whether this deletes the group or
	 * leaves it.
	 */
	public void OnLeaveGroup(View view) {
		
		if (groupLabel.getText().toString().equals(getString(R.string.Chat_LblText_Delete_Group))) {
			
			new AlertDialog.Builder(ChatGroupCreation.this)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle(getString(R.string.Msg_Prompt))
	        .setMessage(getString(R.string.Msg_DeleteConfirm))
	        .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            	db.deleteChatHistory();
	            	db.deleteGroup();
	            	
	            	// Tells the caller the group was deleted.
	            	setResult(Activity.RESULT_OK);
					finish();
	            }
	        })
	        .setNegativeButton(getString(R.string.Msg_No), null)
	        .show();
			
		} else {
		
			new AlertDialog.Builder(ChatGroupCreation.this)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle(getString(R.string.Msg_Prompt))
	        .setMessage(getString(R.string.LblText_Exit) + " '" + groupInfos.get(0).getGroupName() + "' " + getString(R.string.Chat_Msg_Leave_Conversation))
	        .setPositiveButton(getString(R.string.Msg_Yes), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {	        	            	
	            	
	            	// This local memberNames hides the field of the same name inside this
	            	// listener.
	            	String tempMembers = "", memberNames = "";	            	
	            	
	            	// The remaining member codes are the stored list without this device.
	            	for (int i = 0; i < ChatGroupCreation.this.memberCodes.length; i++) {
						
						if (!ownCode.equals(ChatGroupCreation.this.memberCodes[i]))						
							tempMembers = tempMembers + ChatGroupCreation.this.memberCodes[i] + ",";						
					}	            	
	            	
	            	// The admin's names come from the current selection without this device's
	            	// route name. Other users' names come from the member list, where this
	            	// device's own row is removed and the list refreshed.
	            	if (adminCode.equals(ownCode)) {
	            		
	            		for(String key : selectedMembers.values()) {
						    
						    if (!key.equals(RouteConfig.getRouteName()))
						    	memberNames = memberNames + key + ",";
						}	            		
	            		
	            	} else {
	            		
	            		for (int i = 0; i < contacts.size(); i++) {
	                		
	        	    		if (ownCode.equals(contacts.get(i).getName()))	        	    		
	        	    			contacts.remove(i);
	        	    		else
	        	    			memberNames = memberNames + contacts.get(i).getCode() + ",";
	        	    	}	            	
	            	
	            		memberAdapter.notifyDataSetChanged();	            		
	            	}
	            	
	            	tempMembers = trimTrailingComma(tempMembers);
	            	memberNames = trimTrailingComma(memberNames);
	            	
	            	// Status 4 saves the reduced membership locally before announcing it.
	            	db.updateGroup(4, groupCode, ChatGroupCreation.this.groupInfos.get(0).getGroupName(), memberNames, tempMembers);
					
	            	// After publishing, onPostExecute for status 4 unbinds this device's own queue
	            	// from the group.
	            	new ChatGroupSyncTask().execute(groupCode, ChatGroupCreation.this.groupInfos.get(0).getGroupName(), memberNames, tempMembers, "", String.valueOf(4), tempMembers);					
							
					// The next press on the button will delete the group instead of leaving it.
					groupLabel.setText(getString(R.string.Chat_LblText_Delete_Group));
					
	            }
	        })
	        .setNegativeButton(getString(R.string.Msg_No), null)
	        .show();
		}
	}
	
	/**
	 * Filters the current contacts by their getCode text, which is compared in upper and lower
	 * case while the query is used as typed. "ROUTE" or "route" matches "Route A", but "Route"
	 * matches neither form.
	 */
	@Override
	public void onSearchQueryChanged(String query) {
		
		ArrayList<ChatMessage.ChatUser> result = new ArrayList<ChatMessage.ChatUser>();
		
        try {            	            
        	for (int i = 0; i < contacts.size(); i++) {

        		if (contacts.get(i).getCode().toUpperCase().contains(query) || contacts.get(i).getCode().toLowerCase().contains(query)) {

        			result.add(contacts.get(i));
        		}
			}
        	
			showContacts(result);
        	
		} catch (Exception e) {

			e.printStackTrace();
		}                
    }

	/**
	 * Removes the last character whatever it is; "A,B," gives "A,B" and an empty string stays
	 * empty.
	 */
	public final String trimTrailingComma(String text) {
			
		if (text.length() > 0)
			text = text.substring(0, text.length() - 1);
		else
			text = "";
		
		return text;
	}

	/**
	 * Holds one stored group row as returned by getGroupDetails; memberCodes and memberNames are
	 * comma-separated strings.
	 */
	public class GroupInfo {

		public String groupName, memberCodes, adminCode, createDate, memberNames;

		public String getAdminCode() {
			return adminCode;
		}
        public String getCreateDate() {
			return createDate;
		}
		public String getGroupName() {
			return groupName;
		}
		public String getMemberNames() {
			return memberNames;
		}
		public String getMemberCodes() {
			return memberCodes;
		}
		
		public void setAdminCode(String adminCode) {
			this.adminCode = adminCode;
		}
		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
		public void reserved(String groupCode) {}			
		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}
		public void setMemberNames(String memberNames) {
			this.memberNames = memberNames;
		}
		public void setMemberCodes(String memberCodes) {
			this.memberCodes = memberCodes;
		}		
	} 		
		
	/**
	 * Lists contacts with a tap-to-select row; a row's tag records its state, -1 for unselected
	 * and LTGRAY for selected.
	 */
	public class ChatGroupAdapter extends BaseAdapter 
	{

		public Context context;
		public ArrayList<ChatMessage.ChatUser> items = new ArrayList<ChatMessage.ChatUser>();

		public ChatGroupAdapter(Context context, ArrayList<ChatMessage.ChatUser> items)
		{
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() 
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) 
		{
			LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated on each call instead of reusing the one passed in.
			view = mInflater.inflate(R.layout.chat_group_listitem, null);

			if (view != null) 
			{    
				TextView person = (TextView) view.findViewById(R.id.tvSalesMan);
				final LinearLayout row = (LinearLayout) view.findViewById(R.id.lstRow1);
				ImageView supervisorAvatar = (ImageView)  view.findViewById(R.id.iv_SalesMan);
				ImageView dotImgview = (ImageView)  view.findViewById(R.id.iv_menuDot);
				
				// Role 1 rows get the plain avatar; all other roles get the supervisor avatar plus
				// a visible dot image.
				if (items.get(position).getRole() == 1) {
					
					supervisorAvatar.setImageBitmap(new AvatarBitmapLoader(ChatGroupCreation.this).loadCircularResource(R.drawable.chat_avatar));					
		    	
				} else {
					
					dotImgview.setVisibility(View.VISIBLE);
					supervisorAvatar.setImageBitmap(new AvatarBitmapLoader(ChatGroupCreation.this).loadCircularResource(R.drawable.chat_supervisor_avater));
					dotImgview.setImageBitmap(new AvatarBitmapLoader(ChatGroupCreation.this).loadCircularResource(R.drawable.supervisor_dot));
					
				}
				
				person.setText(items.get(position).getCode());
							
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {	                	

						// Only a new group or the group's admin may change the selection
						if (callingClass.equals("UserList") || adminCode.equals(ownCode)) {
							
							// A tap flips the row between selected and unselected and updates
							// selectedMembers to match.
							if (row.getTag() == (Integer)(-1)) {

								selectedMembers.put(items.get(position).getName(), items.get(position).getCode());							
								row.setBackgroundColor(Color.LTGRAY);
								row.setTag((Integer)(Color.LTGRAY));

							} else {

								selectedMembers.remove(items.get(position).getName());							
								row.setBackgroundColor(Color.WHITE);
								row.setTag((Integer)(-1));
							}
						}
					}

				});	            
				
				// Each bind sets color and tag from selectedMembers, so rows drawn again after a
				// search or scroll show the right state.
				if (selectedMembers.containsKey(items.get(position).getName())) {

					row.setBackgroundColor(Color.LTGRAY);
					row.setTag((Integer)(Color.LTGRAY));

				} else {

					row.setBackgroundColor(Color.WHITE);
					row.setTag((Integer)(-1));
				}       
			} 

			return view;
		}	   
	}
	
	/**
	 * Takes the parameters in this order: group code, group name, member names, member codes,
	 * create date, status, changed members. It publishes one announcement, then onPostExecute
	 * starts the follow-up for that status.
	 */
	public class ChatGroupSyncTask extends AsyncTask<String, Void, String> {
        
        @Override
		public String doInBackground(String... params) {
        	
        	try {
				        	
        		MessagePublisher publisher = new MessagePublisher(LocationConfig.getChatHost(), LocationConfig.getChatPort(), LocationConfig.getChatUserName(), ChatSession.getInstance().mode, 
						LocationConfig.getChatPassword(), LocationConfig.getChatVirtualHost(), LocationConfig.getChatExchange());

	    	    Map<String, Object> messageHeaders = new HashMap<String, Object>();	    	    		    	    
	    	    // Sender and Admin are both set to this device's code, whichever path started the
	    	    // task.
	    	    messageHeaders.put("Sender", ownCode);
	    	    messageHeaders.put("GroupCode", params[0]);	    	    
	    	    messageHeaders.put("GroupName", params[1]);
	    	    messageHeaders.put("Admin", ownCode);
	    	    messageHeaders.put("Members", params[2]);
	    	    messageHeaders.put("MembersCodes", params[3]);
	    	    messageHeaders.put("CreateDate", params[4]);
	    	    messageHeaders.put("ChatStatus", params[5]);
	    	    messageHeaders.put("UpdateMembers", params[6]);
	    	    messageHeaders.put("Message_Id", -1);
	    	    
	    	    String changedNames = "";
	    	    
	    	    // For status 3 the text lists the removed users, found from the removedMembers
	    	    // field by looking up each code's user name.
	    	    if (params[5].equals(String.valueOf(3))) {
	    	    	
	    	    	String[] tempMembers = removedMembers.split(",");	    	    	
		    		if (tempMembers != null) {
			    	
		    			for (int i = 0; i < tempMembers.length; i++) {
				    		
		    				String name = db.getUserName(tempMembers[i]);
		    				changedNames = changedNames + name + ",";
				    	}				    				    	
					}	
		    		
	    	    	publisher.publish(RouteConfig.getRouteName() + " " + getString(R.string.Chat_LblText_Removed) + " " + ChatGroupCreation.this.trimTrailingComma(changedNames), params[0], -1, messageHeaders);
	    	    	
	    		} else if (params[5].equals(String.valueOf(2))) {
	    	    	
		    		String[] tempMembers = newMembers.split(",");	    	    	
		    		if (tempMembers != null) {
		    	    	
		    			for (int i = 0; i < tempMembers.length; i++) {
				    		
		    				String name = db.getUserName(tempMembers[i]);
		    				changedNames = changedNames + name + ",";
				    	}				    				    	
					} 
	    	    	
	    	    	publisher.publish(RouteConfig.getRouteName() + " " + getString(R.string.Chat_LblText_Added) + " " + ChatGroupCreation.this.trimTrailingComma(changedNames), params[0], -1, messageHeaders);
					
	    	    } else if (params[5].equals(String.valueOf(4)))
	    	    	
	    	    	publisher.publish(RouteConfig.getRouteName() + " has left", params[0], -1, messageHeaders);
	    	    
				else
					
					publisher.publish("", params[0], -1, messageHeaders);				
				
			} catch (Exception e) {
				
				// Errors are only logged; params[5] is still returned, so onPostExecute runs its
				// follow-up step either way.
				FileLogger.logException("doInBackground - run", e, ChatGroupSyncTask.class.getSimpleName());
			}
        	
            return params[5];
        }
        
        @Override
	    public void onPostExecute(String message) {
            
        	super.onPostExecute(message);
            
        	// After a removal announcement, each removed member's queue is unbound from the group
        	// on its own thread, using the same location swap as binding.
        	if (message.equals(String.valueOf(3))) {
                
        	    for (final String member : removedCodes) {
        		        	
		    		new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							String code = LocationConfig.getLocationCode() + "_" + member.substring(member.indexOf("_") + 1);
							new ChatQueueConsumer(LocationConfig.getChatHost(), LocationConfig.getChatPort(), LocationConfig.getChatUserName(), ChatSession.getInstance().mode, 
													LocationConfig.getChatPassword(), LocationConfig.getChatVirtualHost(), LocationConfig.getChatExchange(), 
													code, ChatGroupCreation.this).removeBinding(groupCode);
						}
					}).start();
        		}
        	        	
        	} else if (message.equals(String.valueOf(2))) {
        			       
        		// After the add announcement, any removals from the same edit are announced next,
        		// so adds always go out before removals.
        		if (removedCodes.size() > 0) {
    	    	
        			new ChatGroupSyncTask().execute(groupCode, groupInfos.get(0).getGroupName(), memberNames, memberCodesText, "", String.valueOf(3), removedMembers);
    	    	}
        		
            } else if (message.equals(String.valueOf(4))) {
            	
	    		new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						String code = LocationConfig.getLocationCode() + "_" + RouteConfig.getRouteCode();
						new ChatQueueConsumer(LocationConfig.getChatHost(), LocationConfig.getChatPort(), LocationConfig.getChatUserName(), ChatSession.getInstance().mode, 
												LocationConfig.getChatPassword(), LocationConfig.getChatVirtualHost(), LocationConfig.getChatExchange(), 
												code, ChatGroupCreation.this).removeBinding(groupCode);
					}
				}).start();
        	}
        }
    }
	
	/**
	 * Binds one member's queue to a new group off the main thread, then posts a completion back to
	 * the handler.
	 */
	public class ChatSetupThread implements Runnable {

		public final ChatGroupCreation creation;		
		public final String code, groupId, createDate;
		
		public ChatSetupThread(ChatGroupCreation creation, String code, String groupId, String createDate) {
			this.creation = creation;
			this.code = code;
			this.groupId = groupId;
			this.createDate = createDate;
		}
		
	    @Override
	    public void run() {	    	
			
	    	// "L9_R4" with location L1 becomes "L1_R4", the same derivation used for added
	    	// members.
	    	String finalCode = LocationConfig.getLocationCode() + "_" + code.substring(code.indexOf("_") + 1);
			new ChatQueueConsumer(LocationConfig.getChatHost(), LocationConfig.getChatPort(), LocationConfig.getChatUserName(), ChatSession.getInstance().mode, 
									LocationConfig.getChatPassword(), LocationConfig.getChatVirtualHost(), LocationConfig.getChatExchange(), 
									finalCode, creation).bindGroup(groupId);
			
			handler.post(new ChatSetupCompletion(this));	    			
	    }	    	
	}
	
	/**
	 * Runs on the main thread once per finished binding; groupName, memberNames and
	 * memberCodesText were set before any setup thread started.
	 */
	public class ChatSetupCompletion implements Runnable {
		
		public final ChatSetupThread thread;
		
		public ChatSetupCompletion(ChatSetupThread thread) {
			this.thread = thread;
		}
		
		@Override
		public void run() {
			
			// selectedMembers already includes this device, so the target counts every binding
			// thread started.
			pendingCount++;
			
			// Announce the new group once every member's queue is bound
			if (pendingCount == selectedMembers.size()) 
	    		new ChatGroupSyncTask().execute(thread.groupId, groupName, memberNames, memberCodesText, thread.createDate, String.valueOf(1), "");
		}
	}	
}
