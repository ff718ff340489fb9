package com.daldevex.quality_management.setup_wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldevex.quality_management.R;
import com.daldevex.quality_management.controller.DatabaseAdapter;
import com.daldevex.quality_management.controller.ProfileAdapter;

import java.util.Locale;

/**
 * The purpose of this activity is to prompt the user on general, administrative information about the profile.
 * 
 */
public class StepOneActivity extends Activity {

	/**
	 * Kept so the anonymous listeners can reach this activity.
	 */
	final Context context = this;
	/**
	 * Whole degrees only, and left at 0 when no location is found.
	 */
	int latitude = 0;
	int longitude = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step_ena);
		
		// getting references to the text fields
		final TextView countryTv = (TextView) findViewById(R.id.editText2);
		
		setTitle("QInspector - Setup wizard");
		Toast toasty = Toast.makeText(StepOneActivity.this,"Welcome to the setup wizard. Please provide the following information to set up your profile.",Toast.LENGTH_LONG);
		toasty.setGravity(Gravity.CENTER, 0, 0);
		toasty.show();
		 
		// using shared pref to check for saved data
		SharedPreferences pref = getSharedPreferences("pref", Context.MODE_WORLD_READABLE);
		String dataFromPref = pref.getString("string", null);
		
		if (dataFromPref == null) {
			
			// using the preselected location of the phone to get the country
			String locale = context.getResources().getConfiguration().locale.getCountry();
			// An empty language with only the country code makes getDisplayCountry return the
			// country name in the default locale.
			Locale loc = new Locale("", locale);
			String country = loc.getDisplayCountry();
			countryTv.setText(country);
			Log.d("c",country+"");
			
			// getting the coordinates of the phone
			// if the gps is not activated, the location settings open so the user can activate it
			LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
			boolean enabled = service
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// The settings screen opens without waiting, so the lookup below runs before the user
			// can enable GPS.
			if (!enabled) {

				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();

			// enabledOnly is false, so the chosen provider may be disabled and return no location.
			String provider = locationManager.getBestProvider(criteria, false);

			// the location of the phone is where the latitude
			// and longitude coordinates are located
			Location location = locationManager
					.getLastKnownLocation(provider);
			
			// A null location throws here, and the catch leaves both coordinates at 0. The cast
			// truncates toward zero: 48.85 becomes 48 and -2.35 becomes -2.
			try {
				// note that the last known location may be older than expected
				// or just down right wrong...
				this.latitude = (int) location.getLatitude();
				this.longitude = (int) location.getLongitude();
			} catch (NullPointerException origin_null) {
			}
		}

		// initialize database connection
		final DatabaseAdapter da = new DatabaseAdapter(this);
		da.open();
		final ProfileAdapter pa = new ProfileAdapter(this);
		pa.open();

		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Spinner buildingSpinner = (Spinner) findViewById(R.id.spinner1);	

				TextView emailtv = (TextView) findViewById(R.id.editText1);
				String building = buildingSpinner.getSelectedItem().toString();
				TextView numFloors = (TextView) findViewById(R.id.editText4);
				TextView numRooms = (TextView) findViewById(R.id.EditText01);
				TextView name = (TextView) findViewById(R.id.editText3);
		

				boolean filled = true;				
    			
    			// Only an empty field fails this check; a field holding spaces counts as filled.
    			if (emailtv.getText().toString().matches(""))
    				filled = false;
    			if (numFloors.getText().toString().matches(""))
    				filled = false;
    			if (numRooms.getText().toString().matches(""))
    				filled = false;
    			if (name.getText().toString().matches(""))
    				filled = false;
    			
    			
				
    			if (filled==true){
    			// check the correctness of the metadata
    			if (Integer.parseInt(numFloors.getText().toString()) < Integer.parseInt(numRooms.getText().toString())){
					
				// Coordinates are stored as one string joined by a space, for example "48 2".
				// Opened again here, as an earlier Next closed it.
				pa.open();
				pa.createProfile(emailtv.getText().toString(), countryTv.getText().toString(), building ,Integer.parseInt(numFloors.getText().toString()),StepOneActivity.this.latitude + " "+ StepOneActivity.this.longitude,name.getText().toString());
				
				// free resources
				da.close();
				pa.close();
				
				EasyTracker easyTracker = EasyTracker.getInstance(context);
				
				Log.d("nullchecker",easyTracker+"");
				Log.d("nullchecker",(easyTracker.equals(null))+"");
				
				// sending event to GA
				easyTracker.send(MapBuilder
				    .createEvent("profile_saved",     // Event category (required)
				                 "go_to_step_two",  // Event action (required)
				                 countryTv.getText().toString(),   // Event label
				                 null)            // Event value
				    .build()
				);
				
				// ready to take user to step two
				Intent intent = new Intent(StepOneActivity.this, StepTwoActivity.class);
				// Counts are passed as the raw field text, not parsed numbers.
				intent.putExtra("numOfFloors",numFloors.getText().toString());
				intent.putExtra("numOfRooms",numRooms.getText().toString());
				StepOneActivity.this.startActivity(intent);
    			}
    			else{
    				Toast toast = Toast.makeText(StepOneActivity.this,"Number of rooms must be greater than that of floors.",Toast.LENGTH_SHORT);
    				toast.setGravity(Gravity.CENTER, 0, 0);
    				toast.show();
    				// Only the room count is cleared; the other fields keep their input.
    				numRooms.setText("");
    			}
    			}
    			else{
    				Toast toast = Toast.makeText(StepOneActivity.this,"Fill out the setup form.",Toast.LENGTH_SHORT);
    				toast.setGravity(Gravity.CENTER, 0, 0);
    				toast.show();
    			}
			}
		});

	}
	
	 @Override
	    public void onBackPressed() {
	        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
	                this);
	        alertDialogBuilder
	                .setMessage("Do you really wish to exit?")
	                .setCancelable(false)
	                .setPositiveButton("Yes",
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog,
	                                    int id) {

	                                // Finishes this step, then sends the user to the home screen
	                                // instead of the previous activity.
	                                StepOneActivity.this.finish();
	                                
	                                Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_HOME);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
	                                
	                            }
	                        })
	                .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                        dialog.cancel();
	                    }
	                });

	        AlertDialog alertDialog = alertDialogBuilder.create();

	        // show it
	        alertDialog.show();
	    }

	 /**
	  * Returns the last position equal to myString, or 0 when none match, which looks the same as
	  * a match at position 0.
	  */
	 private int getIndex(Spinner spinner, String myString) {
	        int index = 0;

	        for (int i = 0; i < spinner.getCount(); i++) {
	            if (spinner.getItemAtPosition(i).equals(myString)) {
	                index = i;
	            }
	        }
	        return index;
	    }
	 
	@Override
    public void onStart() {
        super.onStart();
        // activityStart here pairs with activityStop in onStop for analytics tracking of this
        // screen.
        EasyTracker.getInstance(this).activityStart(this);
    }
	
	@Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

}
