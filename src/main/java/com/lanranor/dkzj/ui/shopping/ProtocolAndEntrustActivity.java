/*
 * Shows the protocol and entrust screen from its layout, clears the title bar text, and closes
 * when the back icon is tapped.
 */
package com.lanranor.dkzj.ui.shopping;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;

public class ProtocolAndEntrustActivity extends BaseActivity {

	TextView titleView;
	ImageView backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol_and_entrust);
		// initViews must run after setContentView, or findViewById finds no views and returns
		// null.
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_Overall_title);
		titleView.setText("");
		backButton = (ImageView) findViewById(R.id.im_fanhui);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing returns the user to the screen that started this one.
				finish();
			}
		});
	}
	
}
