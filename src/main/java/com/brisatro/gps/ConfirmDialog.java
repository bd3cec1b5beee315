/*
 * Modal yes/no dialog: each button records the choice in mDialogResult and cancels the dialog, and
 * the caller reads the choice afterwards with getDialogResult, which stays false if the dialog
 * closes any other way.
 */
package com.brisatro.gps;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

public class ConfirmDialog extends Dialog implements View.OnClickListener{
	protected boolean mDialogResult;
	Context context;
	public ConfirmDialog(Context context) {
		super(context, R.style.mydialogstyle);
		mDialogResult = false;
		this.context = context;
	}
	
	@Override
	public void onStart() {
		// Content and listeners are set in onStart, so they are rebuilt each time the dialog is
		// shown.
		setContentView(R.layout.dialog_confirm);
		((Button)findViewById(R.id.alertPositiveButton)).setOnClickListener(this);
		((Button)findViewById(R.id.alertNegativeButton)).setOnClickListener(this);
	}
	
	public boolean getDialogResult() {
		return mDialogResult;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alertPositiveButton: {
			mDialogResult = true;
			this.cancel();
			break;
		}
		case R.id.alertNegativeButton: {
			mDialogResult = false;
			this.cancel();
			break;
		}
		}
	}
}
