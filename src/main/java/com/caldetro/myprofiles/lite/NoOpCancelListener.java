/*
 * Dialog click listener that does nothing beyond the dialog's own dismissal.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnClickListener
{
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		//do nothing
	}
}
