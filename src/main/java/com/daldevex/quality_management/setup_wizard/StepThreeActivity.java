package com.daldevex.quality_management.setup_wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldevex.quality_management.R;
import com.daldevex.quality_management.controller.ChecklistItemAdapter;
import com.daldevex.quality_management.controller.DatabaseAdapter;
import com.daldevex.quality_management.controller.ProfileAdapter;
import com.daldevex.quality_management.controller.RoomAdapter;

/**
 * The third step of the setup wizard. In this step the
 * checklist containing the default control points is created
 * and the user may add or discard options.
 */
public class StepThreeActivity extends Activity {
	int bckgrnd = 0;
	
	final String options [] = {
			"Lights are working.",
			"Electrical appliances are working.",
			"No dust, finger marks or stains on electrical appliances.",
			"Fresh air in guest rooms, without smells.",
			"Empty litter box in guest room and bathroom.",
			"Spiders are removed.",
			"Beds are properly made.",
			"Linnen is changed.",
			"Balcony and balcony furniture is clean, without litter and dust.",
			"Room furniture is clean, without stains, dust or unnecessary items on the furniture.",
			"Clean glass surfaces, without stains, dirt or dust.",
			"Door handle, switches and outlets are clean, dry, in function, without stains or dirt.",
			"Lights are clean,undamaged, without dust or stains.",
			"Minibar is clean, without stains, dust or dirt.",
			"Minibar items are in stock, counted and valid due date.",
			"Room floor is clean, dry, without stains, dirt or dust.",
			"Sofa or couch, chairs are clean, dry, without dirt or dust.",
			"Guest room decoration is clean, arranged and without dust.",
			"Hotel room standards are in the room. Guest room stocked according to hotel standards.",
			"Room equipment is clean, without dust, dirt or stains.",
			"Floor and walls ceramics is clean, without stains, limescale or dirt.",
			"Sink, bathtub or shower is clean, dry, without dirt, stains or hair.",
			"Faucets, shower heads are clean, polished, without limescale.",
			"Water pipes, shelves are clean, dry, without stains or dirt. ",
			"Shower cabin walls, toilet is without limescale, clean and dry.",
			"Toilet, toilet seat and brush are cleaned, dry, without dirt, limescale or visible stains.",
			"Paper towel holders are cleaned, dry and without stains.",
			"Siphons are cleaned, transitory, without dirt, limescale or smell.",
			"Shelves, mirrors, cupboards are clean, dry, without stains, dust or dirt.",
			"Bathroom smells nice and fresh, without stale smell.",
			"Bathroom is stocked according to hotel standards."};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_three);
        
        final Activity activity = this;
        
        setTitle("QInspector - Setup wizard");
        
        //Update the progress bar.
        ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressBar1);
        // Step three fills half of the wizard's progress bar; step two sets 25.
        progressbar.setProgress(50);
        
        //Print a notification to the user so he knows what to do.
	    Toast toast = Toast.makeText(this, "Please modify your room checklist.", Toast.LENGTH_LONG);
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();
	    
	    //Create database adapter objects and open their connections.
	    final DatabaseAdapter da = new DatabaseAdapter(this);
        da.open();
        final ChecklistItemAdapter ca = new ChecklistItemAdapter(this);
        ca.open();
        final RoomAdapter ra = new RoomAdapter(this);
        ra.open();
        ProfileAdapter pa = new ProfileAdapter(this);
        pa.open();
        
        //Make sure the checklist table is empty.
        da.deleteTableChecklist();
        
        //Get profile ID.
        final Cursor pc = pa.getAllProfiles();
        // The last row of getAllProfiles is taken as the profile for every checklist item created
        // on this screen. At least one profile row is needed, because its _id is read right away.
        pc.moveToLast();
        // This is a column index, not the profile id. The id value is read with
        // pc.getString(profileId) each time it is needed. pc stays open because the Save handler
        // below reads it again.
        final int profileId = pc.getColumnIndex("_id");
        
        //Save all default checklist items into the database one by one.
        for(int i=0; i<options.length; i++){
        	// Defaults are inserted in array order. The table was cleared just before, so every
        	// run of onCreate starts from the default list and drops earlier additions or
        	// discards.
        	ca.createChecklistItem(options[i], Integer.parseInt(pc.getString(profileId)));
        }
        
        //Get the tableLayout and load all options from the checklist db table.
	    final TableLayout tl = (TableLayout) findViewById(R.id.TableLayout1);
	    Cursor cursor = ca.getAllChecklistItems();
	    cursor.getCount();
	    // On an empty checklist, moveToFirst leaves the cursor after the last row and the loop
	    // below adds no rows.
	    cursor.moveToFirst();
	    
	    //Load each option.
	    while (!cursor.isAfterLast()) {
		    int idColumn = cursor.getColumnIndex("_id");
		    int nameColumn = cursor.getColumnIndex("name");
		    
		    //Create the loaded items GUI components.
		    final TableRow tr = new TableRow(this);
		    tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		    final TextView tv = new TextView(this);
			final ImageButton b = new ImageButton(this);
			b.setImageResource(R.drawable.ic_action_discard);
			
			//Set the discard option.
			b.setOnClickListener(new View.OnClickListener() {
				// Removes the row from the table before deleting the database record. The row
				// still holds its children, so child 0, the TextView, still carries the checklist
				// _id set when the row was built. That id is what deleteChecklistItem receives.
				public void onClick(View v) {
					//Remove the selected option from the table.
					tl.removeView(tr);
					
					//Retrieve the ID of the first view.
					int selectedElement = tr.getChildAt(0).getId();
					
					Log.d("Selected: ", "" +selectedElement);

					//Delete the option; opened again, as a Next may have closed it.
					ca.open();
					ca.deleteChecklistItem(selectedElement);
					
					//Print row.
					Cursor c = ca.getAllChecklistItems();
					// Dumps the remaining checklist rows to the log. It changes no data.
					Log.d("Read: ", "Reading ...");
                    int row = c.getColumnIndex("_id");
                    int name = c.getColumnIndex("name");
                    int fk = c.getColumnIndex("fk_profile");
                    c.moveToFirst();
                    while(!c.isAfterLast()) {
                    	String result = c.getString(row) + " " + c.getString(name) + " " + c.getString(fk);
            			Log.d("Read: ", result);
            			c.moveToNext();
                    }
                    Log.d("Read: ", "Done!");
                    c.close();
                    
                    Cursor test = ca.getChecklistItem(1L);
                    Log.d("Test: ", "" + test.getCount());
                    test.close();
				}	
			});

			//Set up the option.
		    tv.setText(cursor.getString(nameColumn));
		    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		    tv.setLineSpacing(5, 1);
		    
		    //Save the ID of the current option to the corresponding TextView.
		    tv.setId(Integer.parseInt(cursor.getString(idColumn)));
	
		    //Set the maximum size of the text field so it doesn't overlap the whole width of the screen.
		    int width = getWindowManager().getDefaultDisplay().getWidth();
		    // Caps the text at 70% of the display width in pixels so the discard button fits
		    // beside it. A 720 px display gives ceil(504.0) = 504.
		    tv.setMaxWidth((int) Math.ceil(width * 0.7));
		    
		    //Set up the discard button size.
			TableRow.LayoutParams params = new TableRow.LayoutParams(
		            TableRow.LayoutParams.MATCH_PARENT,
		            TableRow.LayoutParams.WRAP_CONTENT);
			b.setLayoutParams(params);
			
		    tr.addView(tv);
		    tr.addView(b);
		    tr.setGravity(Gravity.CENTER);
		    tr.setPadding(0, 10, 0, 10);
		    
		    //Add the current option to the table.
		    tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		    // Advance last; without it isAfterLast never turns true.
		    cursor.moveToNext();
	    }
	    cursor.close();
        
        //Create an option for adding additional settings not included in the default control points.
	    ImageButton staticButton = (ImageButton) findViewById(R.id.imageButton1);
	    // Opens a dialog for a custom option. The new item is saved under the same profile as the
	    // defaults.
	    staticButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Create an AlertDialog with an EditText giving
				//the user a possibility to create a custom option.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				// A new EditText for each click, so every dialog starts empty.
				final EditText input = new EditText(StepThreeActivity.this);
				alertDialogBuilder.setView(input);
				
                //Message to be displayed to the user.
				alertDialogBuilder.setMessage("Enter your custom option name")
				.setCancelable(false)
				.setPositiveButton("Save",new DialogInterface.OnClickListener(){
					// Order matters here. The item is inserted first so its returned id can be
					// stored on the TextView. The row is then added, and only after that is the
					// Next row moved to the end.
					public void onClick(DialogInterface dialog, int id) {
						//Retrieve entered string.
						final Editable optionValue = input.getText();
						
						//Add option to the dynamic table.
				    	//Create a row in the TableLayout.
					    final TableRow tr = new TableRow(activity);
					    tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					    final TextView tv = new TextView(activity);
						final ImageButton b = new ImageButton(activity);
						b.setImageResource(R.drawable.ic_action_discard);
						// The returned row id is narrowed to int for setId. The discard handler
						// later passes it to deleteChecklistItem. Opened again, as a Next may have closed it.
						ca.open();
						long newId = ca.createChecklistItem(optionValue.toString(), Integer.parseInt(pc.getString(profileId)));
						
						//Print row.
						Cursor c = ca.getAllChecklistItems();
						Log.d("Read: ", "Reading ...");
	                    int row = c.getColumnIndex("_id");
	                    int name = c.getColumnIndex("name");
	                    int fk = c.getColumnIndex("fk_profile");
	                    c.moveToFirst();
	                    while(!c.isAfterLast()) {
	                    	String result = c.getString(row) + " " + c.getString(name) + " " + c.getString(fk);
	            			Log.d("Read: ", result);
	            			c.moveToNext();
	                    }
	                    Log.d("Read: ", "Done!");
	                    c.close();
						
						//Set the discard option.
						b.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								//Remove the selected option from the table.
								tl.removeView(tr);
						
								//Retrieve the ID of the first view.
								int selectedElement = tr.getChildAt(0).getId();

								Log.d("Selected: ", "" +selectedElement);

								//Delete the option; opened again, as a Next may have closed it.
								ca.open();
								ca.deleteChecklistItem(selectedElement);
							
								//Print row.
								Cursor c = ca.getAllChecklistItems();
								Log.d("Read: ", "Reading ...");
			                    int row = c.getColumnIndex("_id");
			                    int name = c.getColumnIndex("name");
			                    int fk = c.getColumnIndex("fk_profile");
			                    c.moveToFirst();
			                    while(!c.isAfterLast()) {
			                    	String result = c.getString(row) + " " + c.getString(name) + " " + c.getString(fk);
			            			Log.d("Read: ", result);
			            			c.moveToNext();
			                    }
			                    Log.d("Read: ", "Done!");
			                    c.close();
							}	
						});
							
						//Set up the option.
					    tv.setText(optionValue.toString());
					    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					    tv.setLineSpacing(5, 1);
					    
					    //Save the ID of the current option to the corresponding TextView.
					    tv.setId((int) newId);
						
					    //Set the maximum size of the text field so it doesn't overlap the whole width of the screen.
					    int width = getWindowManager().getDefaultDisplay().getWidth();
					    tv.setMaxWidth((int) Math.ceil(width * 0.7));
					    
					    //Set up the discard button size.
						TableRow.LayoutParams params = new TableRow.LayoutParams(
					            TableRow.LayoutParams.MATCH_PARENT,
					            TableRow.LayoutParams.WRAP_CONTENT);
						b.setLayoutParams(params);
						
					    tr.addView(tv);
					    tr.addView(b);
					    tr.setGravity(Gravity.CENTER);
					    tr.setPadding(0, 10, 0, 10);
					    
					    //Add the current option to the table.
					    tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					    
					    //Get current view.
					    View currView = findViewById(999);		
					
					    //Check if current view is TableRow.
					    if(currView instanceof TableRow){
					    	//Cast and delete the "Next" button.
					    	TableRow currentComponent = (TableRow) currView;
					    	// The row with id 999 holds a Next button. It is removed here and a
					    	// fresh one is appended below, so Next always stays the last row after
					    	// the new option.
					    	tl.removeView(currentComponent);
					    }
					    
					    Button b2 = new Button(activity);
				        b2.setOnClickListener(new View.OnClickListener() {
							// This Next closes da, ra and ca before starting step four.
							public void onClick(View v) {
								//Close DB.
								da.close();
								ra.close();
								ca.close();
								
								EasyTracker easyTracker = EasyTracker.getInstance(activity);
								Log.d("nullchecker",easyTracker.toString());
								Log.d("nullchecker",easyTracker.equals(null)+"");
								
								//Track the checklist being saved to the local DB.
								easyTracker.send(MapBuilder.createEvent("checklist_saved",     // Event category (required)
							            "go_to_step_four",  // Event action (required)
							            "checklist",   // Event label
							            null)            // Event value
							            .build()
							       );								
								
								//Proceed to next activity.
								Intent intent = new Intent(StepThreeActivity.this, StepFourActivity.class);
						    	startActivity(intent);
							}	
			        	});
					
				        //Set up the button view.
			        	b2.setText("Next");
			        	b2.setGravity(Gravity.CENTER);
			        	TableRow.LayoutParams params2 = new TableRow.LayoutParams(
					            TableRow.LayoutParams.MATCH_PARENT,
					            TableRow.LayoutParams.WRAP_CONTENT);
			        	b2.setLayoutParams(params2);	
			        	
			        	//Create a row for the button view and display it.
					    TableRow tr2 = new TableRow(StepThreeActivity.this);
					    tr2.addView(b2);
					    tr2.setGravity(Gravity.CENTER);
					    
					    //Set the ID of the row in order to be able to delete it.
					    tr2.setId(999);					    

					    //Add the current list item to the dynamic table.
	        			tl.addView(tr2);
					}
				})

				.setNegativeButton("Return",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//If "Return" is clicked just drop dialog.
						dialog.cancel();
					}
				});

				//Create and show the AlertDialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();                                         
			}
		});
        	
        //Add a "Next" button.
        Button b = new Button(this);
        // startActivity returns at once, so the checklist dump below still runs on this activity
        // after step four has been requested.
        b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Proceed to next activity.
				Intent intent = new Intent(StepThreeActivity.this, StepFourActivity.class);
		    	startActivity(intent);
		    	
		    	//Print row; opened again, as an earlier Next closed it.
				ca.open();
				Cursor c = ca.getAllChecklistItems();
				Log.d("Read: ", "Reading ...");
                int row = c.getColumnIndex("_id");
                int name = c.getColumnIndex("name");
                c.moveToFirst();
                while(!c.isAfterLast()) {
                	String result = c.getString(row) + " " + c.getString(name);
        			Log.d("Read: ", result);
        			c.moveToNext();
                }
                Log.d("Read: ", "Done!");
                c.close();

				//Close DB.
				da.close();
				ra.close();
				ca.close();
			}	
        });
        
        //Set up the button view.
    	b.setText("Next");
        b.setPadding(60, 0, 60, 0);
        
    	//Create a row for the button view and display it.
	    TableRow tr = new TableRow(this);
	    tr.addView(b);
	    tr.setGravity(Gravity.CENTER);
	    
	    //Set the ID of the row in order to be able to delete it.
	    tr.setId(999);
	    
	    // Added after all option rows so it appears at the bottom. Its id 999 lets the Save
	    // handler find it and move it.
	    tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * If the user attempts to exit the wizard here, a message
	 * will be displayed asking him to confirm the exit.
	 */
	@Override
	public void onBackPressed(){
        // setCancelable(false) means only Yes or No closes the dialog. Yes finishes this activity
        // and brings the home screen to the front.
        final Activity activity = this;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		//Message to be displayed to the user.
		alertDialogBuilder.setMessage("Do you really wish to exit?")
			.setCancelable(false)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id) {
					//If "Yes" is clicked close the activity.
			        finish();
			        Intent intent = new Intent(Intent.ACTION_MAIN);
			        intent.addCategory(Intent.CATEGORY_HOME);
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        startActivity(intent);
				}
			  })
			.setNegativeButton("No",new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			    	//If "No" is clicked just drop dialog.
			    	dialog.cancel();
			    }
			});
			
			//Create and show the AlertDialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
	}
	
	/**
	 * Used for the Google Analytics integration.
	 * Activates the tracker.
	 */
	@Override
	public void onStart() {
	  super.onStart();
	  // Paired with activityStop in onStop so the tracker sees when this screen is visible.
	  EasyTracker.getInstance(this).activityStart(this);
	}
	
	/**
	 * Used for the Google Analytics integration.
	 * Deactivates the tracker.
	 */
	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}
}
