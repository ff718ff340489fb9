/*
 * Reuses FragmentTab1's list and tap handling, but fills it from joinRandomRoomHistory and reports
 * position "1", so returning from RoomCheckList lands on this tab.
 */
package com.daldevex.quality_management.workflow;

import com.daldevex.quality_management.controller.DatabaseAdapter;
import com.daldevex.quality_management.database.Room;

import java.util.List;

/**
 * The "Random rooms" tab: the rooms DatabaseAdapter.joinRandomRoomHistory picks, shown as in
 * FragmentTab1.
 */
public class FragmentTab2 extends FragmentTab1 {

	@Override
	protected List<Room> getRooms() {
		DatabaseAdapter da = new DatabaseAdapter(getActivity());
		da.open();
		// Per DataLayerTest this yields at most 10 rooms: never-checked rooms first, then rooms
		// checked over a day ago, oldest first.
		List<Room> listOfRooms = da.joinRandomRoomHistory(10);
		da.close();
		return listOfRooms;
	}

	@Override
	protected String getTabPosition() {
		return "1";
	}
}
