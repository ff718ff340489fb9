/*
 * Exercises the table adapters and DatabaseAdapter against the real schema: create, read, update
 * and delete round trips, refusal of rows that point to a missing profile, the table check and
 * delete helpers, and the random room pick. Rows are compared as '|'-joined strings, so column
 * order and count are checked as well as values. Every test starts on an empty database, so the
 * first row of each table has id 1.
 */
package com.daldevex.quality_management.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.daldevex.quality_management.HostTest;
import com.daldevex.quality_management.database.Room;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class DataLayerTest extends HostTest {

    /**
     * Reads the cursor's current row, so the single-row getters must return a cursor already on
     * it; each column is followed by '|', e.g. id 1, "102", floor 1, profile 1 gives "1|102|1|1|".
     */
    private static String rowOf(Cursor c) {
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < c.getColumnCount(); i++) {
            row.append(c.getString(i)).append('|');
        }
        return row.toString();
    }

    /**
     * Keeps list order, so toString comparisons check the order of the pick as well as its
     * members.
     */
    private static List<String> numbers(List<Room> rooms) {
        List<String> numbers = new ArrayList<String>();
        for (Room room : rooms) {
            numbers.add(room.getNumber());
        }
        return numbers;
    }

    @Test
    public void tableAdaptersCreateReadUpdateAndDeleteRows() {
        ProfileAdapter pa = new ProfileAdapter(app());
        pa.open();
        long profile = pa.createProfile("a@example.com", "Croatia", "Hotel", 2, "45 15", "Adria");
        assertEquals("1|a@example.com|Croatia|Hotel|2|45 15|Adria|", rowOf(pa.getProfile(profile)));
        assertTrue(pa.updateProfile(profile, "b@example.com", "Croatia", "Motel", 3, "45 15", "Adria"));
        // Id 99 matches no row, so the update affects nothing and reports false.
        assertFalse(pa.updateProfile(99, "b@example.com", "Croatia", "Motel", 3, "45 15", "Adria"));
        assertEquals("1|b@example.com|Croatia|Motel|3|45 15|Adria|", rowOf(pa.getProfile(profile)));

        RoomAdapter ra = new RoomAdapter(app());
        ra.open();
        long room = ra.createRoom("101", 1, 1);
        assertTrue(ra.updateRoom(room, "102", 1, 1));
        assertEquals("1|102|1|1|", rowOf(ra.getRoom(room)));
        assertEquals(1, ra.getAllRooms().getCount());

        ChecklistItemAdapter ca = new ChecklistItemAdapter(app());
        ca.open();
        long item = ca.createChecklistItem("Lights are working.", 1);
        assertTrue(ca.updateChecklistItem(item, "Beds are made.", 1));
        assertEquals("1|Beds are made.|1|", rowOf(ca.getChecklistItem(item)));
        assertEquals(1, ca.getAllChecklistItems().getCount());

        HistoryAdapter ha = new HistoryAdapter(app());
        ha.open();
        // The first argument is the need-attention string and the second the room id;
        // updateHistory then takes the room as a String, and the empty need-attention value shows
        // up as an empty field in rowOf.
        long history = ha.createHistory(" 1", 1, "2026-01-01 10:00:00");
        assertTrue(ha.updateHistory(history, "", "1", "2026-01-02 10:00:00"));
        assertEquals("1||1|2026-01-02 10:00:00|", rowOf(ha.getHistory(history)));
        assertEquals(1, ha.getAllHistories().getCount());

        // Rows are deleted children first, history, checklist, room, then profile, the order the
        // enforced foreign keys allow.
        assertTrue(ha.deleteHistory(history));
        assertTrue(ca.deleteChecklistItem(item));
        assertTrue(ra.deleteRoom(room));
        // The room is already gone, so the second delete removes nothing and returns false.
        assertFalse(ra.deleteRoom(room));
        assertTrue(pa.deleteProfile(profile));
        assertEquals(0, pa.getProfile(profile).getCount());
        assertEquals(0, pa.getAllProfiles().getCount());
    }

    @Test
    public void rowsOfAMissingProfileAreRefused() {
        RoomAdapter ra = new RoomAdapter(app());
        ra.open();
        ChecklistItemAdapter ca = new ChecklistItemAdapter(app());
        ca.open();

        // Profile 7 does not exist, so the enforced foreign key makes both inserts fail and the
        // create methods return -1.
        assertEquals(-1, ra.createRoom("101", 1, 7));
        assertEquals(-1, ca.createChecklistItem("Lights are working.", 7));
        assertEquals(0, count("rooms") + count("checklist"));
    }

    @Test
    public void checkAndDeleteTablesSeeEveryTable() {
        DatabaseAdapter da = new DatabaseAdapter(app());
        da.open();
        // On an empty database every check method returns false, as they report whether the table
        // has rows.
        assertFalse(da.checkTableProfiles() || da.checkTableRooms() || da.checkTableChecklist() || da.checkTableHistory());

        int profile = createProfile();
        RoomAdapter ra = new RoomAdapter(app());
        ra.open();
        ra.createRoom("101", 1, profile);
        ChecklistItemAdapter ca = new ChecklistItemAdapter(app());
        ca.open();
        ca.createChecklistItem("Lights are working.", profile);
        HistoryAdapter ha = new HistoryAdapter(app());
        ha.open();
        ha.createHistory("", 1, "2026-01-01 10:00:00");
        assertTrue(da.checkTableProfiles() && da.checkTableRooms() && da.checkTableChecklist() && da.checkTableHistory());

        // Children are emptied before their parents again, ending with no table reporting rows.
        da.deleteTableHistory();
        da.deleteTableRooms();
        da.deleteTableChecklist();
        da.deleteTableProfiles();
        assertFalse(da.checkTableProfiles() || da.checkTableRooms() || da.checkTableChecklist() || da.checkTableHistory());
    }

    @Test
    public void randomRoomsAreNeverCheckedRoomsUpToTheCount() {
        int profile = createProfile();
        RoomAdapter ra = new RoomAdapter(app());
        ra.open();
        // Rooms 101 to 112 get ids 1 to 12.
        for (int i = 1; i <= 12; i++) {
            ra.createRoom("" + (100 + i), 1, profile);
        }
        HistoryAdapter ha = new HistoryAdapter(app());
        ha.open();
        // Room 1 is checked long ago, but 11 rooms remain unchecked, more than the 10 requested,
        // so checked rooms are never needed to fill the pick.
        ha.createHistory("", 1, "2020-01-01 10:00:00");

        DatabaseAdapter da = new DatabaseAdapter(app());
        da.open();
        List<String> picked = numbers(da.joinRandomRoomHistory(10));
        assertEquals(10, picked.size());
        assertEquals(10, new HashSet<String>(picked).size());
        assertFalse(picked.contains("101"));
    }

    @Test
    public void roomsCheckedOverADayAgoFillTheShortfallOldestFirst() {
        int profile = createProfile();
        RoomAdapter ra = new RoomAdapter(app());
        ra.open();
        HistoryAdapter ha = new HistoryAdapter(app());
        ha.open();
        for (int i = 1; i <= 4; i++) {
            ra.createRoom("10" + i, 1, profile);
        }
        // Room 102 is checked, room 103 earlier still, room 104 just now, and room 101 never.
        ha.createHistory("", 2, "2020-01-05 10:00:00");
        ha.createHistory("", 3, "2020-01-01 10:00:00");
        ha.createHistory("", 4, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        DatabaseAdapter da = new DatabaseAdapter(app());
        da.open();
        List<Room> picked = da.joinRandomRoomHistory(10);
        // Trace: 101 is unchecked and comes first; 103 and 102 fill the shortfall oldest first;
        // 104, checked within the day, is left out.
        assertEquals("[101, 103, 102]", numbers(picked).toString());
        // The second room is 103, so the Room carries id 3 from its row.
        assertEquals(3, picked.get(1).getId());
        // With a count of 2 the same order is cut after two rooms.
        assertEquals("[101, 103]", numbers(da.joinRandomRoomHistory(2)).toString());
    }
}
