package com.brisatro.gps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the heading that MainWnd_Fragment_CompassView.displayAngle sets as its text.
 */
public class DisplayAngleView extends TextView {

	public DisplayAngleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
