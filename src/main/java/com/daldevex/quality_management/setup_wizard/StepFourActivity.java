/*
 * Shows the wizard's final screen with a fixed title, and a click on button1 starts Workflow. This
 * activity is never finished here, so it stays beneath Workflow on the back stack.
 */
package com.daldevex.quality_management.setup_wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.daldevex.quality_management.R;
import com.daldevex.quality_management.workflow.Workflow;

/**
 * The last step of the setup wizard: Finish takes the user to the workflow screen.
 */
public class StepFourActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step_four);

		setTitle("QInspector - Setup wizard");

		Button b = (Button) findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Proceed to the workflow.
				Intent intent = new Intent(StepFourActivity.this, Workflow.class);
				// No "view" extra is put, so Workflow skips its tab selection and opens on its
				// first tab.
				startActivity(intent);
			}
		});
	}
}
