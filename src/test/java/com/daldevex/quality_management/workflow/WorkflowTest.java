/*
 * Tests the main screen's two room tabs and the RoomCheckList screen. seed gives every test one
 * profile, rooms 101 to 104 with ids 1 to 4, and three checklist items; check inserts history rows
 * whose timestamps hoursAgo makes relative to now, so age-dependent cases hold whatever the clock
 * reads. Rows are read by view id and icons by the drawable resource they were created from, so
 * the assertions cover what the user sees.
 */
package com.daldevex.quality_management.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.daldevex.quality_management.HostTest;
import com.daldevex.quality_management.R;
import com.daldevex.quality_management.controller.ChecklistItemAdapter;
import com.daldevex.quality_management.controller.HistoryAdapter;
import com.daldevex.quality_management.controller.RoomAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WorkflowTest extends HostTest {

    /**
     * One hour in milliseconds, 3,600,000; long, so hours times HOUR is computed in long
     * arithmetic.
     */
    private static final long HOUR = 60 * 60 * 1000;

    /** One profile, rooms 101 to 104 (ids 1 to 4) and the checklist items 1 to 3. */
    @Before
    public void seed() {
        int profile = createProfile();
        RoomAdapter ra = new RoomAdapter(app());
        ra.open();
        ChecklistItemAdapter ca = new ChecklistItemAdapter(app());
        ca.open();
        for (int i = 1; i <= 4; i++) {
            ra.createRoom("10" + i, 1, profile);
        }
        ca.createChecklistItem("Lights are working.", profile);
        ca.createChecklistItem("Beds are properly made.", profile);
        ca.createChecklistItem("Linnen is changed.", profile);
    }

    private static String hoursAgo(long hours) {
        // Local time in the same pattern the history timestamps use; hoursAgo(48) gives the moment
        // two days back.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * HOUR));
    }

    /**
     * needAttention lists flagged items, each number preceded by a space: " 2" marks item 2, and
     * the other items then show as accepted.
     */
    private static void check(int room, String needAttention, String timestamp) {
        HistoryAdapter ha = new HistoryAdapter(app());
        ha.open();
        ha.createHistory(needAttention, room, timestamp);
    }

    private static Workflow workflow(String view) {
        Intent intent = new Intent(app(), Workflow.class);
        // The extra is left out for null so the default tab can be tested.
        if (view != null) {
            intent.putExtra("view", view);
        }
        // idle lets the pager attach its fragments and their lists before the caller looks them
        // up.
        Workflow workflow = Robolectric.buildActivity(Workflow.class, intent).setup().get();
        idle();
        return workflow;
    }

    private static ListView list(Workflow workflow, int tab) {
        // The fragment is found by the tag a FragmentPagerAdapter gives page tab, then its list by
        // the id rooms.
        return (ListView) workflow.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.rooms);
    }

    /** The name of the icon a row shows. */
    private static String icon(View row) {
        // The entry name of the resource the drawable was loaded from, e.g. ic_action_warning.
        int icon = shadowOf(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId();
        return row.getResources().getResourceEntryName(icon);
    }

    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        // Only the child views laid out now are read, which covers all four rooms on this screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.txtTitle)).getText()).append(": ")
                    .append(((TextView) row.findViewById(R.id.txtInfo)).getText()).append(" [").append(icon(row)).append("]\n");
        }
        return rows.toString();
    }

    private static RoomCheckList checkList(String roomId, String view) {
        Intent intent = new Intent(app(), RoomCheckList.class).putExtra("room_id", roomId).putExtra("view", view);
        RoomCheckList activity = Robolectric.buildActivity(RoomCheckList.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void tap(RoomCheckList activity, int... positions) {
        ListView list = (ListView) activity.findViewById(R.id.checklist);
        for (int position : positions) {
            // Each click moves an item's icon from help to accept to cancel, so tapping position 1
            // twice leaves it at cancel.
            list.getChildAt(position).performClick();
        }
    }

    private static String icons(RoomCheckList activity) {
        ListView list = (ListView) activity.findViewById(R.id.checklist);
        StringBuilder icons = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            icons.append(icon(list.getChildAt(i))).append(' ');
        }
        return icons.toString().trim();
    }

    private static void assertBackOnWorkflow(RoomCheckList activity, String view) {
        Intent next = nextStarted(activity);
        assertEquals(Workflow.class.getName(), next.getComponent().getClassName());
        // The screen must return the "view" it was opened with, so Workflow reopens the same tab.
        assertEquals(view, next.getStringExtra("view"));
    }

    @Test
    public void workflowShowsBothTabsAndOpensTheTappedRoom() {
        // Room 1 is checked now, so the random tab shows only rooms 2 to 4, never checked.
        check(1, "", hoursAgo(0));
        Workflow workflow = workflow(null);
        ActionBar bar = workflow.getSupportActionBar();
        ViewPager pager = (ViewPager) workflow.findViewById(R.id.pager);

        assertEquals(2, bar.getTabCount());
        assertEquals("All rooms", bar.getTabAt(0).getText());
        assertEquals("Random rooms", bar.getTabAt(1).getText());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(4, list(workflow, 0).getCount());
        assertEquals(3, list(workflow, 1).getCount());

        ListView all = list(workflow, 0);
        // Position 1 is room 102, id 2, and the all-rooms tab reports view "0".
        all.performItemClick(all.getChildAt(1), 1, all.getItemIdAtPosition(1));
        Intent next = nextStarted(workflow);
        assertEquals(RoomCheckList.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("room_id"));
        assertEquals("0", next.getStringExtra("view"));

        // Selecting the tab moves the pager, and a tap there reports view "1".
        bar.getTabAt(1).select();
        idle();
        assertEquals(1, pager.getCurrentItem());
        ListView random = list(workflow, 1);
        random.performItemClick(random.getChildAt(0), 0, random.getItemIdAtPosition(0));
        assertEquals("1", nextStarted(workflow).getStringExtra("view"));

        // Moving the pager back selects tab 0 as well.
        pager.setCurrentItem(0);
        idle();
        assertEquals(0, bar.getSelectedNavigationIndex());
    }

    @Test
    public void workflowOpensTheTabThatViewNames() {
        Workflow workflow = workflow("1");
        assertEquals(1, workflow.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(1, ((ViewPager) workflow.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void roomRowsShowTheLastInspection() {
        check(2, "", hoursAgo(0));
        // Room 103 was checked 3 hours ago with item 2 flagged; room 104 was checked two days ago.
        check(3, " 2", hoursAgo(3));
        String old = hoursAgo(48);
        check(4, "", old);

        ListView list = list(workflow(null), 0);
        // Trace: never checked shows a warning; under an hour shows accept; a check with a flagged
        // item shows cancel; a check over a day old shows its timestamp and a warning again.
        assertEquals("Room 101: Not yet checked! [ic_action_warning]\n"
                + "Room 102: Less than an hour ago [ic_action_accept]\n"
                + "Room 103: 3 hours ago [ic_action_cancel]\n"
                + "Room 104: " + old + " [ic_action_warning]\n", rows(list));

        // The status has its own column, 35% of the 320 px screen right of the icon, clear of the room number.
        View row = list.getChildAt(3);
        assertEquals(row.findViewById(R.id.imgIcon).getRight() + 112, row.findViewById(R.id.txtInfo).getLeft());
        // Rebinding a row through getView must leave no cursor or connection open.
        assertEquals("[]", leftOpenBy(() -> list.getAdapter().getView(3, row, list)).toString());
    }

    @Test
    public void ratingEveryItemSavesTheHistoryAndReturnsToWorkflow() {
        RoomCheckList activity = checkList("1", "1");
        assertEquals("Checklist: Room 101", activity.getTitle().toString());
        // Before rating, every item shows the help icon.
        assertEquals("ic_action_help ic_action_help ic_action_help", icons(activity));

        tap(activity, 0, 1, 1, 2);
        assertEquals("ic_action_accept ic_action_cancel ic_action_accept", icons(activity));
        activity.findViewById(R.id.checkbutton).performClick();

        Cursor history = query("SELECT fk_checklistItem, fk_room, timestamp FROM history");
        assertEquals(1, history.getCount());
        // Item 2 was the only one rated cancel, so it alone is stored as needing attention.
        assertEquals(" 2", history.getString(0));
        assertEquals(1, history.getInt(1));
        assertTrue(history.getString(2).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertBackOnWorkflow(activity, "1");

        // Back from Workflow, a second save is kept too.
        activity.findViewById(R.id.checkbutton).performClick();
        // No guard against a repeat save, so a second history row is written.
        assertEquals(2, count("history"));
    }

    @Test
    public void savingWithAnUnratedItemAsksAndSavesNothing() {
        RoomCheckList activity = checkList("1", "0");
        // Item 3 is left unrated.
        tap(activity, 0, 1);
        activity.findViewById(R.id.checkbutton).performClick();
        AlertDialog dialog = latestDialog();
        assertTrue(messageOf(dialog).startsWith("You have not finished checking all items yet"));

        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Cancelling keeps the checklist open and starts nothing.
        assertNull(nextStarted(activity));

        activity.findViewById(R.id.checkbutton).performClick();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // Confirming leaves without saving a history row.
        assertEquals(0, count("history"));
        assertBackOnWorkflow(activity, "0");
    }

    @Test
    public void aRoomCheckedWithinADayWarnsAndShowsItsRatings() {
        check(1, " 2", hoursAgo(1));
        RoomCheckList activity = checkList("1", "0");
        AlertDialog dialog = latestDialog();
        // A check one hour old triggers the warning, and the items show that check's ratings.
        assertTrue(messageOf(dialog).startsWith("This room has already been checked in the last 24 hours."));
        assertEquals("ic_action_accept ic_action_cancel ic_action_accept", icons(activity));
        ListView list = (ListView) activity.findViewById(R.id.checklist);
        assertEquals("[]", leftOpenBy(() -> list.getAdapter().getView(1, list.getChildAt(1), list)).toString());

        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        // Leaving from the warning starts Workflow without a "view" extra.
        assertBackOnWorkflow(activity, null);
    }

    @Test
    public void aRoomCheckedLongAgoOpensWithoutWarning() {
        // A check two days old is outside the day, so no dialog opens and ratings start fresh.
        check(1, " 2", hoursAgo(48));
        RoomCheckList activity = checkList("1", "0");
        assertNull(latestDialog());
        assertEquals("ic_action_help ic_action_help ic_action_help", icons(activity));
    }

    @Test
    public void backAsksBeforeAbandoningTheAssessment() {
        RoomCheckList activity = checkList("1", "1");
        activity.onBackPressed();
        AlertDialog dialog = latestDialog();
        assertEquals("Abandon assessment?", messageOf(dialog));

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Confirming abandons the assessment and returns with the view it was given.
        assertBackOnWorkflow(activity, "1");
    }
}
