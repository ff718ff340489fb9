/*
 * Shows the checklist for one room, identified by the "room_id" string extra, and saves one
 * history row for it. onCreate loads every checklist item into a ChecklistArrayAdapter and warns
 * if the room's latest history timestamp lies within a day of now. The check button saves only
 * when every entry in adapter.getChecked() is nonzero. It then stores the ids of entries marked 2
 * in a new history row and returns to Workflow with the incoming "view" extra. The database
 * adapters opened in onCreate stay open across the callbacks, and the save path closes them.
 */
package com.daldevex.quality_management.workflow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.daldevex.quality_management.R;
import com.daldevex.quality_management.controller.ChecklistArrayAdapter;
import com.daldevex.quality_management.controller.ChecklistItemAdapter;
import com.daldevex.quality_management.controller.DatabaseAdapter;
import com.daldevex.quality_management.controller.HistoryAdapter;
import com.daldevex.quality_management.controller.ProfileAdapter;
import com.daldevex.quality_management.controller.RoomAdapter;
import com.daldevex.quality_management.database.ChecklistItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RoomCheckList extends Activity {

	private ListView lv;
	private ChecklistArrayAdapter adapter;
	int id1 = 0x1f2;	
	/**
	 * Set only in onCreate from the room's history; it decides whether the overwrite warning
	 * dialog appears.
	 */
	boolean checkedWithinADay = false;
	/**
	 * Kept so the anonymous listeners below can build dialogs, since inside them `this` is the
	 * listener rather than the activity.
	 */
	Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_checklist);
		lv = (ListView) findViewById(R.id.checklist);

		DatabaseAdapter da = new DatabaseAdapter(this);
		da.open();
		ChecklistItemAdapter ca = new ChecklistItemAdapter(this);
		ca.open();
		RoomAdapter ra = new RoomAdapter(this);
		ra.open();
		HistoryAdapter ha = new HistoryAdapter(this);
		ha.open();
		ProfileAdapter pa = new ProfileAdapter(this);
		pa.open();

		Intent intent = getIntent();
		// The room id arrives as a string and is parsed, so a missing or non-numeric extra throws
		// here.
		Cursor room = ra.getRoom(Integer.parseInt(intent.getStringExtra("room_id")));
		int roomNameId = room.getColumnIndex("number");
		String roomNameString = room.getString(roomNameId);
		room.close();
		setTitle("Checklist: Room " + roomNameString);

		Cursor profile = pa.getAllProfiles();
		profile.moveToLast();
		int nameId = profile.getColumnIndex("establishment");
		profile.getString(nameId);

		List<ChecklistItem> listOfClitem = new ArrayList<ChecklistItem>();
		Cursor c = ca.getAllChecklistItems();
		int row = c.getColumnIndex("_id");
		int name = c.getColumnIndex("name");	

		c.moveToFirst();
		// One ChecklistItem per row, in cursor order; this order fixes the positions that
		// getChecked() and getItem(i) use later.
		while (c.isAfterLast() == false){

			ChecklistItem clitem = new ChecklistItem(c.getInt(row), c.getString(name));
			listOfClitem.add(clitem);

			c.moveToNext();
		}
		c.close();
		adapter = new ChecklistArrayAdapter(this, R.layout.listview_item_row, listOfClitem, Integer.parseInt(intent.getStringExtra("room_id")));
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);
		
		profile.moveToLast();
		profile.close();
		pa.close();

		String history_sql = "SELECT * FROM " +
				"history " +
				"WHERE " +
				"fk_room = ?";

		// No ORDER BY is given, so the moveToLast below takes whichever matching row the query
		// returns last.
		Cursor historyCursor = ha.getDB().rawQuery(history_sql, new String[] { intent.getStringExtra("room_id") });

		if (historyCursor.getCount()>0) {
			// History has previous entries
			historyCursor.moveToLast();
			int timestampId = historyCursor.getColumnIndex("timestamp");
			historyCursor.getString(timestampId);


			Calendar cal = Calendar.getInstance();
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
			try {
				// Formatting then parsing "now" drops the milliseconds, so both dates compare at
				// the same precision as the stored string.
				Date d1 = fmt.parse(fmt.format(cal.getTime()));
				Date d2 = fmt.parse(historyCursor.getString(timestampId));
				// The absolute difference means a stored timestamp up to 24 h in the future also
				// counts.
				if ((Math.abs(d1.getTime() - d2.getTime())) <= DateUtils.DAY_IN_MILLIS) {
					checkedWithinADay = true;
				}
			}
			catch (ParseException e) {
				// An unparsable stored timestamp leaves the flag false, so no warning is shown.
				e.printStackTrace();
			}
		}
		historyCursor.close();

		if (checkedWithinADay) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			// set dialog message
			alertDialogBuilder
			.setMessage("This room has already been checked in the last 24 hours. Saving a new assessment will overwrite the previous one!")
			.setCancelable(false)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				// "Ok" only dismisses the dialog, and the user stays on the checklist.
				public void onClick(DialogInterface dialog,int id) {
				}
			})
			.setNegativeButton("Nevermind",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					// Unlike the other exits, this one starts Workflow without the "view" extra.
					Intent intent = new Intent(RoomCheckList.this, Workflow.class);
					startActivity(intent);
				}
			});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}

		Button b = (Button) findViewById(R.id.checkbutton);
		b.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {

				boolean allChecked = true;

				// A state of 0 marks an unanswered item; one is enough to block saving. An empty
				// checklist passes as all checked.
				for (int i=0; i<adapter.getChecked().length; i++){				
					if (adapter.getChecked()[i]==0){
						allChecked = false;
						break;
					}
				}

				if (allChecked){
					String needAttention = "";

					// Example: states {1, 2, 2} for item ids 4, 7, 9 give " 7 9", with a leading
					// space; no 2s give an empty string.
					for (int i=0; i<adapter.getChecked().length; i++){	
						if (adapter.getChecked()[i]==2){
							needAttention = needAttention + " " + adapter.getItem(i).getId();
						}
					}

					SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Calendar cal = Calendar.getInstance();
					String timestamp = fmt.format(cal.getTime());
					// fk_checklistItem receives the whole space-separated id string, not a single
					// id. The timestamp uses the same pattern that onCreate parses, so the next
					// visit's 24-hour check can read it.
					String sql = "INSERT INTO history (fk_checklistItem, fk_room, timestamp) VALUES (?, ?, ?)";
					// Opened again here, as an earlier save closed it.
					ha.open();
					SQLiteStatement stmt = ha.getDB().compileStatement(sql);
					stmt.bindString(1, needAttention);
					stmt.bindString(2, getIntent().getExtras().getString("room_id"));
					stmt.bindString(3, timestamp);
					stmt.execute();
					stmt.clearBindings();

					Log.d("Read: ", "Reading ...");
					// Dumps every history row to the debug log as "_id fk_checklistItem fk_room
					// timestamp".
					Cursor c = ha.getAllHistories();

					int row = c.getColumnIndex("_id");
					int fk_check = c.getColumnIndex("fk_checklistItem");
					int fk_room = c.getColumnIndex("fk_room");
					int tmstmp = c.getColumnIndex("timestamp");
					c.moveToFirst();
					while (c.isAfterLast() == false){		
						String result = c.getString(row) + " " + c.getString(fk_check) + " " +
								c.getString(fk_room) + " " +
								c.getString(tmstmp);
						Log.d("Read: ", result);
						c.moveToNext();
					}
					c.close();
					Log.d("Read: ", "Done!");
					// ProfileAdapter was already closed in onCreate; the remaining four are closed
					// here before leaving.
					ra.close();
					ca.close();
					ha.close();
					da.close();
					Intent i = getIntent();
					// "view" is passed back unchanged so Workflow can restore the screen it came
					// from.
					String view = i.getExtras().getString("view");
					Intent intent = new Intent(RoomCheckList.this, Workflow.class);
					intent.putExtra("view", view);
					startActivity(intent);
				}
				else{		
					// Incomplete checklist: "Yes" leaves without writing history, and "No" returns
					// to the list.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

					// set dialog message
					alertDialogBuilder
					.setMessage("You have not finished checking all items yet. Your assessment will not be saved. Exit anyway?")
					.setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							Intent i = getIntent();
							String view = i.getExtras().getString("view");
							Intent intent = new Intent(RoomCheckList.this, Workflow.class);
							intent.putExtra("view", view);
							startActivity(intent);
						}
					})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity stays unless the user confirms with
		// "Yes".
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set dialog message
		alertDialogBuilder
		.setMessage("Abandon assessment?")
		.setCancelable(false)
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				Intent i = getIntent();
				String view = i.getExtras().getString("view");
				Intent intent = new Intent(RoomCheckList.this, Workflow.class);
				intent.putExtra("view", view);
				startActivity(intent);
			}
		})
		.setNegativeButton("No",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
	@Override
	public void onStart() {
		super.onStart();
		// The analytics session is opened here and closed in onStop, keeping the two calls paired
		// with the activity's visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
