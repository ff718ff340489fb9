/*
 * Builds a room list tab: getRooms reads the rooms, RoomArrayAdapter renders them using the screen
 * size, and a tap starts RoomCheckList with the room id and this tab's position as String extras.
 * getRooms and getTabPosition are the hooks FragmentTab2 overrides, so the list and tap handling
 * stay shared.
 */
package com.daldevex.quality_management.workflow;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.daldevex.quality_management.R;
import com.daldevex.quality_management.controller.RoomAdapter;
import com.daldevex.quality_management.controller.RoomArrayAdapter;
import com.daldevex.quality_management.database.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * The "All rooms" tab: every room with its last inspection. Tapping a room opens its checklist.
 */
public class FragmentTab1 extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView lv = (ListView) inflater.inflate(R.layout.fragment_rooms, container, false);

		// Final so the click listener can index the same list the adapter shows; position N in the
		// ListView is element N here.
		final List<Room> listOfRooms = getRooms();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int[] screenSize = { display.getWidth(), display.getHeight() };
		lv.setAdapter(new RoomArrayAdapter(getActivity(), R.layout.listview_item_row, listOfRooms, screenSize));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), RoomCheckList.class);
				// The int id is turned into a String by appending "", because RoomCheckList reads
				// room_id as a String, e.g. room id 2 becomes "2".
				intent.putExtra("room_id", listOfRooms.get(position).getId() + "");
				intent.putExtra("view", getTabPosition());
				startActivity(intent);
			}
		});

		return lv;
	}

	/**
	 * The rooms this tab lists.
	 */
	protected List<Room> getRooms() {
		// Opens its own connection for this one read and closes it after the cursor, so nothing
		// stays open once the list is built.
		RoomAdapter ra = new RoomAdapter(getActivity());
		ra.open();

		List<Room> listOfRooms = new ArrayList<Room>();
		Cursor c = ra.getAllRooms();
		int row = c.getColumnIndex("_id");
		int number = c.getColumnIndex("number");

		// On an empty table moveToFirst finds no row and isAfterLast is already true, so the loop
		// never runs and an empty list is returned.
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			listOfRooms.add(new Room(c.getInt(row), c.getString(number)));
			c.moveToNext();
		}
		c.close();
		ra.close();
		return listOfRooms;
	}

	/**
	 * This tab's position, handed to RoomCheckList as "view" so that Workflow reopens it.
	 */
	protected String getTabPosition() {
		return "0";
	}
}
