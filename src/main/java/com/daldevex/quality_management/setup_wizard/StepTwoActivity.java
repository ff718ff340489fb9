package com.daldevex.quality_management.setup_wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldevex.quality_management.R;
import com.daldevex.quality_management.controller.DatabaseAdapter;
import com.daldevex.quality_management.controller.ProfileAdapter;
import com.daldevex.quality_management.controller.RoomAdapter;

/**
 * The second step of the setup wizard where
 * the user enters the starting and ending room number
 * in each floor. This data is then inserted into the local
 * SQLite database.
 */
public class StepTwoActivity extends Activity{
	//Initial dynamically assigned ID of the added EditText values.
	int dynId = 1001;
	Context context = this;
	
	/**
	 * Builds one row per floor with a "from" and a "to" field. The fields get ids 1001, 1002, 1003
	 * and so on: the from field of floor c has 1001+2c and its to field 1002+2c. After the loop
	 * dynId is 1001 + 2 × floors, and the Next handler and DBAsyncTask read the fields back
	 * through this numbering.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_two);
        
        setTitle("QInspector - Setup wizard");
        
        //Update the progress bar.
        ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressBar1);
        progressbar.setProgress(25);
        
        //Print a notification to the user so he knows what to do.
	    Toast toast = Toast.makeText(this, "Please enter the starting and ending room number of each floor.", Toast.LENGTH_LONG);
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();
	    
	    //Initialize database adapters.
	    DatabaseAdapter da = new DatabaseAdapter(this);
	    da.open();
	    final RoomAdapter ra = new RoomAdapter(this);
	    ra.open();
	    
	    //Make sure the rooms table is empty.
        da.deleteTableRooms();
        da.close();
        ra.close();
        
        //Get the tableLayout.
		final TableLayout tl = (TableLayout) findViewById(R.id.TableLayout1);
        
		//Get the number of floors and number of rooms.
	    Intent i = getIntent();
	    // Both extras must be numeric strings, and numOfFloors must be nonzero because it divides
	    // numOfRooms. The division is integer, so the remainder is dropped: 50 rooms on
	    // 4 floors gives 12 per floor.
	    int numOfFloors = Integer.parseInt(i.getStringExtra("numOfFloors"));
	    int numOfRooms = Integer.parseInt(i.getStringExtra("numOfRooms"));
	    
	    //Calculates the number of rooms per floor.
	    numOfRooms = numOfRooms/numOfFloors;

	    //Create a row in the TableLayout for each floor.
	    //Creates and names the view as well as the from and to values.
	    for(int c=0; c<numOfFloors; c++){
		    TextView tv = new TextView(this);
		    tv.setText((c+1) + ". FLOOR: ");
		    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		    	    
		    EditText et1 = new EditText(this);
		    //Dynamically assign ID to "from" values.
		    et1.setId(dynId);
		    et1.setInputType(InputType.TYPE_CLASS_NUMBER);
		    et1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		    et1.setGravity(Gravity.CENTER_HORIZONTAL);
		    dynId++;
		    
		    EditText et2 = new EditText(this);
		    //Dynamically assign ID to "to" values.
		    et2.setId(dynId);
		    et2.setInputType(InputType.TYPE_CLASS_NUMBER);
		    et2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		    et2.setGravity(Gravity.CENTER_HORIZONTAL);
		    dynId++;
		    
		    //Autofill "from" and to values.
		    //Number of zeros between floor label and actual of rooms.
		    int numOfZeros = String.valueOf(numOfRooms).length() - 1;
		    // Prefill example: with 12 rooms per floor, numOfZeros is 1, so floor 3 gets from
		    // "3"+"0"+"1" = "301" and to "312". With 5 rooms per floor there are no zeros, giving
		    // "31" and "35".
		    et1.setText(c+1 + "");
		    
		    //Add zeros.
		    for(int j=0; j<numOfZeros; j++){
		    	et1.setText(et1.getText() + "0");
		    }
		    
		    et1.setText(et1.getText() + "1");
		    et2.setText((c+1) + "" + numOfRooms);
		    
		    TableRow tr = new TableRow(this);
		    tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		    tr.addView(tv);
		    tr.addView(et1);
		    tr.addView(et2);
		    tr.setGravity(Gravity.CENTER);
		    
		    //Add the rows into the dynamic TableLayout.
		    tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	    }
	  
	    //Add a "Next" button.
      	Button b = new Button(this);
      	b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Check if all field have been filled out.
				boolean filled = true;
				int startID = 1001;
				
				int i;
				// Checks every field id from 1001 to dynId-1. It stops at the first empty one, so
				// only one toast is shown.
				for(i=0; i<(dynId-1001); i++){
					//Get each EditText.
					View currView = findViewById(startID+i);
					
					//Check if current view is EditText.
					if(currView instanceof EditText){
						//If the value of the field is empty return false.
						EditText currentComponent = (EditText) currView;
						
						if(currentComponent.getText().toString().matches("")){
							filled = false;
							
							//Print message.
						    Toast toast = Toast.makeText(StepTwoActivity.this, "Please fill out all areas.", Toast.LENGTH_SHORT);
						    toast.setGravity(Gravity.CENTER, 0, 0);
						    toast.show();
						    
						    //Break the loop prematurely.
						    break;
						}
					}
				}
				
				//Check if "To" is bigger than "From".
				boolean entryOK = true;
				
				if(filled){
					// Steps by 2 so each pass compares one floor's from and to values as numbers.
					// A value beyond the int range makes parseInt throw.
					for(i=0; i<(dynId-1001); i+=2){
						//Get the current EditTexts.
						View currView = findViewById(startID+i);
						View nextView = findViewById(startID+i+1);

						//Check if current view is EditText.
						if(currView instanceof EditText){
							//If "From" is bigger than "To" the entry is wrong.
							EditText currentComponent = (EditText) currView;
							EditText nextComponent = (EditText) nextView;
							
							int entry = Integer.parseInt(currentComponent.getText().toString());
							int next = Integer.parseInt(nextComponent.getText().toString());
																
							if(entry > next){
								entryOK = false;
							}					
						}
					}
					
					//Error message for user.
					if(entryOK == false){
						//Print message.
					    Toast toast = Toast.makeText(StepTwoActivity.this, "Please enter the rooms in ascending order.", Toast.LENGTH_SHORT);
					    toast.setGravity(Gravity.CENTER, 0, 0);
					    toast.show(); 
					}
				}
				
				//Insert values into database.
				DBAsyncTask dbInsert = new DBAsyncTask(dynId);
				
				if(filled && entryOK){
					dbInsert.execute();
					
					EasyTracker easyTracker = EasyTracker.getInstance(context);
					Log.d("nullchecker",easyTracker.toString());
					Log.d("nullchecker",easyTracker.equals(null)+"");
					
					//Track the rooms being saved to the local DB.
					easyTracker.send(MapBuilder.createEvent("rooms_saved",     // Event category (required)
				            "go_to_step_three",  // Event action (required)
				            "rooms",   // Event label
				            null)            // Event value
				            .build()
				       );					
					
					//Proceed to next activity.
					Intent intent = new Intent(StepTwoActivity.this, StepThreeActivity.class);
			    	startActivity(intent);
				}
			}
		});
		
        b.setText("Next");
        TableRow tr = new TableRow(this);
        tr.addView(b);
        tr.setGravity(Gravity.CENTER);
        
    	//Add the next button to the dynamic table.
        tl.addView(tr);
	}
	
	/**
	 * If the user attempts to exit the wizard here, a message
	 * will be displayed asking him to confirm the exit.
	 */
	@Override
	public void onBackPressed(){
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
	
	/**
	 * AsyncTask class used to execute the database insert of the rooms
	 * in the background.
	 */
       class DBAsyncTask extends AsyncTask<Void, Void, Void>{
    	   
    	   protected int dynId;
    	   protected int firstId = 1001;
    	   
    	   /**
    	    * dynId is copied so the task knows how many field ids were created. firstId is the first
    	    * id.
    	    */
    	   public DBAsyncTask(int dynId){
    		   this.dynId = dynId;
    	   }	

		@Override
		protected Void doInBackground(Void... arg0) {
			//Get objects, context and open connection.
       	  	RoomAdapter ra = new RoomAdapter(StepTwoActivity.this);
            ProfileAdapter pa = new ProfileAdapter(StepTwoActivity.this);
            ra.open();
            pa.open();
            
            //Get profile ID.
            Cursor pc = pa.getAllProfiles();
            // Same last-profile rule as step three, so rooms and checklist items share one
            // fk_profile.
            pc.moveToLast();
            final int profileId = pc.getColumnIndex("_id");
            
            //Number of used floors.
			int floor = 0;
			
			//Insert preparations.
			String sql = "INSERT INTO rooms (number, floor, fk_profile) VALUES (?, ?, ?)";
        		        		
			// All rooms go through one precompiled statement inside one transaction. Rows are
			// committed together once setTransactionSuccessful and endTransaction run.
			ra.getDB().beginTransaction();
    		SQLiteStatement stmt = ra.getDB().compileStatement(sql);

    		//Loop through activity and add data in the background.
       	  	for(int i=0; i<(dynId-firstId); i+=2){
       	  		//Get start and end value in order to fill up the database.
				View start = findViewById(firstId+i);
				View end = findViewById(firstId+i+1);
				
				if(start instanceof EditText && end instanceof EditText){
					EditText startRoom = (EditText) start;
					EditText endRoom = (EditText) end;						
						
					//Check if current view is even, in which case increment the number of used floors.
					if(i%2 == 0){
						floor++;
					}
						
					//Calculate the length of the label.
					int floorDigitLength = String.valueOf(floor).length();
						
					//Calculate the label of the first room.
					int firstLabel = Integer.parseInt(startRoom.getText().toString());
						
					//Calculate the value of the first room; a number no longer than the label is taken whole.
					int firstNumber = Integer.parseInt(startRoom.length() > floorDigitLength ? startRoom.getText().toString().substring(floorDigitLength) : startRoom.getText().toString());
					
					//Calculate the value of the last room.
					int endRoomValue = Integer.parseInt(endRoom.length() > floorDigitLength ? endRoom.getText().toString().substring(floorDigitLength) : endRoom.getText().toString());
					
					//Calculate how many rooms need to be added into the DB.
					int numOfRooms = Math.abs((endRoomValue-firstNumber))+1;
					
					//Fill the database with rooms of the current floor.
					for(int counter=0; counter<numOfRooms; counter++){
						// The room number is counted up from the first label and bound as text,
						// together with the floor and profile id.
						stmt.bindString(1, (firstLabel+counter)+"");
						stmt.bindString(2, floor+"");
						stmt.bindString(3, pc.getString(profileId));
		           		stmt.execute();
		           		// Clears the values so the next execute binds a fresh row.
		           		stmt.clearBindings();
					}
				}
			}
			ra.getDB().setTransactionSuccessful();
			ra.getDB().endTransaction();
			pc.close();
			ra.close();
			pa.close();
			return null;
		}
       }
}
