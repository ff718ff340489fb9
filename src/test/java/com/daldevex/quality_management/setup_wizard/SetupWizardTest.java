/*
 * Drives the four wizard activities and checks what reaches the database, which activity each step
 * starts, and the toast or dialog shown on bad input. Helpers fill step one's form, build step two
 * with the extras step one would send, and click the Next button that steps two and three put in
 * the table's last row. Posted work is flushed with idle, and step two's AsyncTask is held on a
 * paused executor so the test decides when the save runs.
 */
package com.daldevex.quality_management.setup_wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.daldevex.quality_management.HostTest;
import com.daldevex.quality_management.R;
import com.daldevex.quality_management.controller.RoomAdapter;
import com.daldevex.quality_management.workflow.Workflow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class SetupWizardTest extends HostTest {

    private static StepOneActivity submitStepOne(String email, String floors, String rooms, String name) {
        // Fields are filled by id: editText1 email, editText4 floors, EditText01 rooms, editText3
        // name; the click is followed by idle so its toast or started activity is visible to the
        // asserts.
        StepOneActivity activity = Robolectric.setupActivity(StepOneActivity.class);
        ((EditText) activity.findViewById(R.id.editText1)).setText(email);
        ((EditText) activity.findViewById(R.id.editText4)).setText(floors);
        ((EditText) activity.findViewById(R.id.EditText01)).setText(rooms);
        ((EditText) activity.findViewById(R.id.editText3)).setText(name);
        activity.findViewById(R.id.button1).performClick();
        idle();
        return activity;
    }

    private static StepTwoActivity stepTwo() {
        createProfile();
        // Both extras are Strings, as step one sends them; 2 floors and 10 rooms give each floor
        // five rooms.
        Intent intent = new Intent(app(), StepTwoActivity.class).putExtra("numOfFloors", "2").putExtra("numOfRooms", "10");
        return Robolectric.buildActivity(StepTwoActivity.class, intent).setup().get();
    }

    private static EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    /** The last row of the table holds the Next button. */
    private static void clickNext(Activity activity) {
        // The Next button is child 0 of the last TableRow.
        TableLayout table = (TableLayout) activity.findViewById(R.id.TableLayout1);
        ((TableRow) table.getChildAt(table.getChildCount() - 1)).getChildAt(0).performClick();
        idle();
    }

    @Test
    public void stepOneSavesTheProfileAndOpensStepTwo() {
        StepOneActivity activity = submitStepOne("inspector@example.com", "2", "10", "Hotel Adria");

        assertEquals("QInspector - Setup wizard", activity.getTitle().toString());
        Cursor profile = query("SELECT * FROM profiles");
        assertEquals(1, profile.getCount());
        assertEquals("inspector@example.com", profile.getString(profile.getColumnIndex("email")));
        // Country, building type and coordinates are not typed in; these asserted values are what
        // step one saves on its own.
        assertEquals("United States", profile.getString(profile.getColumnIndex("country")));
        assertEquals("Hotel", profile.getString(profile.getColumnIndex("buildingType")));
        assertEquals(2, profile.getInt(profile.getColumnIndex("floors")));
        assertEquals("0 0", profile.getString(profile.getColumnIndex("gpsCoordinates")));
        assertEquals("Hotel Adria", profile.getString(profile.getColumnIndex("establishment")));

        Intent next = nextStarted(activity);
        assertEquals(StepTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("numOfFloors"));
        assertEquals("10", next.getStringExtra("numOfRooms"));
        // The save is also reported in the log under the tag EasyTracker as an event named
        // profile_saved.
        assertTrue(ShadowLog.getLogsForTag("EasyTracker").toString().contains("profile_saved"));

        // Back from step two, Next saves the profile again.
        activity.findViewById(R.id.button1).performClick();
        // Nothing stops a duplicate, so a second Next inserts a second profile row.
        assertEquals(2, count("profiles"));
    }

    @Test
    public void stepOneRefusesAnEmptyField() {
        StepOneActivity activity = submitStepOne("inspector@example.com", "2", "10", "");

        // An empty name is refused with a toast; nothing is saved and no activity starts.
        assertEquals("Fill out the setup form.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("profiles"));
        assertNull(nextStarted(activity));
    }

    @Test
    public void stepOneRefusesFloorsNotBelowRooms() {
        // Floors equal to rooms is refused; the rooms field is cleared while the name is kept.
        StepOneActivity activity = submitStepOne("inspector@example.com", "10", "10", "Hotel Adria");

        assertEquals("Number of rooms must be greater than that of floors.", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(activity, R.id.EditText01).getText().toString());
        assertEquals("Hotel Adria", field(activity, R.id.editText3).getText().toString());
        assertEquals(0, count("profiles"));
        assertNull(nextStarted(activity));
    }

    @Test
    public void stepOneBackAsksBeforeExit() {
        StepOneActivity activity = Robolectric.setupActivity(StepOneActivity.class);
        activity.onBackPressed();
        AlertDialog dialog = latestDialog();
        assertEquals("Do you really wish to exit?", messageOf(dialog));

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Confirming finishes the activity and starts the home screen intent.
        assertTrue(nextStarted(activity).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void stepTwoSavesTheRoomsOfEveryFloor() {
        RoomAdapter ra = new RoomAdapter(app());
        ra.open();
        // A leftover room on floor 9 under a first profile; step two removes it on start, as the
        // count of 0 below shows.
        ra.createRoom("999", 9, createProfile());
        StepTwoActivity activity = stepTwo();

        // Step two shows a progress of 25; step three shows 50.
        assertEquals(25, ((ProgressBar) activity.findViewById(R.id.progressBar1)).getProgress());
        assertEquals(0, count("rooms"));
        // Fields 1001 to 1004 are a from/to pair per floor; with 10 rooms over 2 floors, floor 1
        // defaults to 11 to 15 and floor 2 to 21 to 25.
        assertEquals("11", field(activity, 1001).getText().toString());
        assertEquals("15", field(activity, 1002).getText().toString());
        assertEquals("21", field(activity, 1003).getText().toString());
        assertEquals("25", field(activity, 1004).getText().toString());
        // Numbers no longer than the floor label are taken whole.
        field(activity, 1001).setText("1");
        field(activity, 1002).setText("5");

        // With the executor paused, the save's background work waits until runAll; the idle after
        // it runs the completion, which starts step three.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        clickNext(activity);
        executor.runAll();
        idle();

        // _id order is insertion order; query has already moved to the first row, so the loop
        // reads from there until isAfterLast.
        Cursor rooms = query("SELECT number, floor, fk_profile FROM rooms ORDER BY _id");
        StringBuilder saved = new StringBuilder();
        for (; !rooms.isAfterLast(); rooms.moveToNext()) {
            saved.append(rooms.getString(0)).append('/').append(rooms.getInt(1)).append('/').append(rooms.getInt(2)).append(' ');
        }
        // Trace: floor 1's range 1 to 5 and floor 2's 21 to 25 are saved, all under profile 2, the
        // newest one, not the first profile created in this test.
        assertEquals("1/1/2 2/1/2 3/1/2 4/1/2 5/1/2 21/2/2 22/2/2 23/2/2 24/2/2 25/2/2 ", saved.toString());
        assertEquals(StepThreeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void stepTwoRefusesAnEmptyField() {
        StepTwoActivity activity = stepTwo();
        // Clearing floor 2's "from" field is refused before anything is saved.
        field(activity, 1003).setText("");
        clickNext(activity);

        assertEquals("Please fill out all areas.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("rooms"));
        assertNull(nextStarted(activity));
    }

    @Test
    public void stepTwoRefusesADescendingRange() {
        StepTwoActivity activity = stepTwo();
        // A from value of 25 with a to value of 21 is refused as descending.
        field(activity, 1003).setText("25");
        field(activity, 1004).setText("21");
        clickNext(activity);

        assertEquals("Please enter the rooms in ascending order.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("rooms"));
        assertNull(nextStarted(activity));
    }

    @Test
    public void stepThreeSavesTheDefaultsAndLetsItemsBeDiscardedAndAdded() {
        // The profile must exist first, so the default items are saved under profile 1.
        createProfile();
        StepThreeActivity activity = Robolectric.setupActivity(StepThreeActivity.class);
        TableLayout table = (TableLayout) activity.findViewById(R.id.TableLayout1);

        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.progressBar1)).getProgress());
        // 31 default items are saved on start; the table has 32 rows, one per item plus the Next
        // row.
        assertEquals(31, count("checklist"));
        assertEquals(32, table.getChildCount());
        TableRow first = (TableRow) table.getChildAt(0);
        assertEquals("Lights are working.", ((TextView) first.getChildAt(0)).getText().toString());

        // Child 1 of a row is its discard button; it removes both the row and its database row at
        // once.
        first.getChildAt(1).performClick();
        assertEquals(31, table.getChildCount());
        assertEquals(30, count("checklist"));
        assertEquals(0, query("SELECT * FROM checklist WHERE name = ?", "Lights are working.").getCount());
        clickNext(activity);
        assertEquals(StepFourActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        ImageButton add = (ImageButton) activity.findViewById(R.id.imageButton1);
        add.performClick();
        // Cancelling the add dialog saves nothing.
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(latestDialog().isShowing());
        assertEquals(30, count("checklist"));

        add.performClick();
        AlertDialog dialog = latestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Safe is locked.");
        // The new item is saved under profile 1 and placed just above the Next row, hence
        // childCount minus 2.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(31, count("checklist"));
        assertEquals(1, query("SELECT * FROM checklist WHERE name = ? AND fk_profile = 1", "Safe is locked.").getCount());
        TableRow added = (TableRow) table.getChildAt(table.getChildCount() - 2);
        assertEquals("Safe is locked.", ((TextView) added.getChildAt(0)).getText().toString());
        // Discarding the newly added row also deletes it from the database.
        added.getChildAt(1).performClick();
        assertEquals(30, count("checklist"));
        clickNext(activity);
        assertEquals(StepFourActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // Back from step four, a discard still reaches the table.
        ((TableRow) table.getChildAt(0)).getChildAt(1).performClick();
        // The activity is still alive under step four, and its discard buttons still delete rows.
        assertEquals(29, count("checklist"));
    }

    @Test
    public void stepFourFinishOpensWorkflow() {
        StepFourActivity activity = Robolectric.setupActivity(StepFourActivity.class);
        assertEquals("QInspector - Setup wizard", activity.getTitle().toString());

        activity.findViewById(R.id.button1).performClick();
        assertEquals(Workflow.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
