/*
 * Base of the Robolectric tests, giving them the application context, a way to run queued
 * main-looper work, direct SQL reads, a seeded profile and the shadows of started intents and
 * dialogs. The tests expect each one to start with an empty database, since their expected row ids
 * begin at 1.
 */
package com.daldevex.quality_management;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.daldevex.quality_management.controller.DatabaseAdapter;
import com.daldevex.quality_management.controller.ProfileAdapter;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

/**
 * What the app's tests share: the application, the main looper, the database and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cursor is returned already on its first row, so a single-row result is read without
     * moving; with no rows getCount is 0.
     */
    protected static Cursor query(String sql, String... args) {
        Cursor c = new DatabaseAdapter(app()).open().getDB().rawQuery(sql, args);
        c.moveToFirst();
        return c;
    }

    /**
     * Table names cannot be bound as ? arguments, so the name is concatenated; count(*) always
     * yields exactly one row, which query has moved onto.
     */
    protected static int count(String table) {
        return query("SELECT count(*) FROM " + table).getInt(0);
    }

    /**
     * Returns the new profile's row id, 1 in an empty database, which tests then use as the room
     * and checklist profile; the profile has 2 floors.
     */
    protected static int createProfile() {
        ProfileAdapter pa = new ProfileAdapter(app());
        pa.open();
        return (int) pa.createProfile("inspector@example.com", "Croatia", "Hotel", 2, "0 0", "Hotel Adria");
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String messageOf(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** What the step opened and left open: cursors, their windows, database connections. */
    protected static List<Throwable> leftOpenBy(Runnable step) {
        List<Throwable> before = ShadowCloseGuard.getErrors();
        step.run();
        List<Throwable> after = ShadowCloseGuard.getErrors();
        // Errors recorded before the step are removed, leaving only those the step caused;
        // Throwable keeps Object equality, so an error is removed only if that very instance was
        // already there.
        after.removeAll(before);
        return after;
    }

    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the work the click posted, such as dismissing the dialog, before the caller
        // asserts.
        idle();
    }
}
