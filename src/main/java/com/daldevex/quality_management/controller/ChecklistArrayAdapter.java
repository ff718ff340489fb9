/*
 * Binds checklist items to rows that show a name and a status icon, keeping each position's status
 * in the checked array that getChecked exposes. getView first draws the stored status, then reads
 * the history rows for roomId. If the last row returned lies within a day of now, the item is
 * marked accepted, or rejected when its id appears in that row's space-separated item list.
 * Tapping a row flips the status between accepted and rejected.
 */
package com.daldevex.quality_management.controller;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevex.quality_management.R;
import com.daldevex.quality_management.database.ChecklistItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChecklistArrayAdapter extends ArrayAdapter<ChecklistItem> {
	Context context;
	int layoutResourceId;
	List<ChecklistItem> data = null;
	/**
	 * Status per position: 0 undecided (help icon), 1 accepted, 2 rejected; sized once from the
	 * list at construction, so the list must not grow afterwards.
	 */
	int[] checked;
	int roomId;

	public ChecklistArrayAdapter(final Context context, int layoutResourceId, List<ChecklistItem> data, int roomId) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.roomId = roomId;
		this.checked = new int[data.size()];
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View row = convertView;
		// ChecklistHolder caches the row's views, so findViewById runs only when a row is first
		// inflated.
		ChecklistHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ChecklistHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);
			holder.imgIcon = (ImageView) row.findViewById(R.id.imgIcon);
			row.setTag(holder);
		} else {
			holder = (ChecklistHolder) row.getTag();
		}

		final ChecklistHolder finalHolder = holder;

		ChecklistItem clitem = data.get(pos);
		holder.txtTitle.setText(clitem.getName());

		DatabaseAdapter da = new DatabaseAdapter(context);
		da.open();

		HistoryAdapter ha = new HistoryAdapter(context);
		ha.open();

		if (getChecked()[pos] == 1) {
			holder.imgIcon.setImageResource(R.drawable.ic_action_accept);
		} else if (getChecked()[pos] == 2) {
			holder.imgIcon.setImageResource(R.drawable.ic_action_cancel);
		} else {
			holder.imgIcon.setImageResource(R.drawable.ic_action_help);
		}

		boolean noCheckWithinADay = true;
		String[] checkedItems = new String[0];
		String history_sql = "SELECT * FROM history WHERE fk_room = " + this.roomId;
		Cursor historyCursor = ha.getDB().rawQuery(history_sql, null);

		if (historyCursor.getCount() > 0) {
			// Uses whichever row the unordered query returns last as the room's most recent check.
			historyCursor.moveToLast();
			int timestampId = historyCursor.getColumnIndex("timestamp");
			String timestamp = historyCursor.getString(timestampId);

			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date1;
			try {
				// Formatting and reparsing drops milliseconds, and the absolute difference also
				// counts timestamps up to a day ahead. Example: a check at 10:00 seen at 09:30 the
				// next day is 23.5 hours back, so it counts as recent.
				date1 = dateFormat.parse(dateFormat.format(calendar.getTime()));
				Date date2 = dateFormat.parse(historyCursor.getString(timestampId));

				// last check of this room lies less than 24 hours back
				if (Math.abs(date1.getTime() - date2.getTime()) <= DateUtils.DAY_IN_MILLIS) {
					noCheckWithinADay = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			int fk_checklistItemId = historyCursor.getColumnIndex("fk_checklistItem");
			String checkedItemsString = historyCursor.getString(fk_checklistItemId);
			// A parse failure leaves noCheckWithinADay true, so this list is read but not applied.
			checkedItems = checkedItemsString.split(" ");
		}
		historyCursor.close();
		ha.close();
		da.close();

		// Runs on every bind, so a recent history row sets the status again over an earlier tap.
		if (!noCheckWithinADay && checkedItems.length > 0) {
			holder.imgIcon.setImageResource(R.drawable.ic_action_accept);
			setChecked(pos, 1);

			for (int i = 0; i < checkedItems.length; i++) {
				String itemId = clitem.getId() + "";
				// Example: item 7 against "3 7" matches the second token, giving status 2.
				if (itemId.matches(checkedItems[i])) {
					holder.imgIcon.setImageResource(R.drawable.ic_action_cancel);
					setChecked(pos, 2);
					break;
				}
			}
		}

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undecided or rejected becomes accepted; accepted becomes rejected, so a tap
				// never returns to 0.
				if (getChecked()[pos] == 0 || getChecked()[pos] == 2) {
					finalHolder.imgIcon.setImageResource(R.drawable.ic_action_accept);
					setChecked(pos, 1);

				} else {
					finalHolder.imgIcon.setImageResource(R.drawable.ic_action_cancel);
					setChecked(pos, 2);
				}
			}
		});

		return row;
	}

	public void setChecked(int pos, int value) {
		this.checked[pos] = value;
	}

	public int[] getChecked() {
		return this.checked;
	}

	static class ChecklistHolder {
		ImageView imgIcon;
		TextView txtTitle;
	}
}
