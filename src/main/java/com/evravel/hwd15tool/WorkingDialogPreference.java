/*
 * A dialog-backed preference that, when built from XML attributes alone, clears its negative
 * button text so only the positive button is shown.
 */
package com.evravel.hwd15tool;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class WorkingDialogPreference extends DialogPreference 
{ 
	public WorkingDialogPreference( Context context, AttributeSet attrs ) 
	{ 
		super(context, attrs); 
		// dialog shows only the positive button
		setNegativeButtonText ( null ) ;
	}

	/**
	 * Unlike the two-argument constructor, this one leaves the negative button text unchanged.
	 */
	public WorkingDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	} 
	
}
