/*
 * Resolves the launcher activity through the package manager instead of naming a class, drives it
 * through create, start and resume, then prints its title, the latest toast, and an indented dump
 * of the content view tree. Nothing is asserted, so the test fails only if no launcher activity
 * resolves or it cannot be started.
 */
package com.daldevex.quality_management;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host: launches the manifest's launcher activity under Robolectric and
 * prints what its screen shows. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching launcher is taken; get(0) throws if the manifest declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity; setup
        // runs the full lifecycle up to a visible, resumed activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

        System.out.println("Screen: " + activity.getTitle());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // getResourceEntryName cannot resolve NO_ID, so views without an id print an empty name.
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = "";
        // Buttons and EditTexts are TextViews too, so they print their text and, when set, their
        // hint.
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            text = " text=\"" + tv.getText() + "\"" + (tv.getHint() == null ? "" : " hint=\"" + tv.getHint() + "\"");
        } else if (view instanceof Spinner) {
            text = " selected=\"" + ((Spinner) view).getSelectedItem() + "\"";
        }
        System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        // Depth-first, two spaces deeper per level: a child of the content frame prints with two
        // spaces, its children with four.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
