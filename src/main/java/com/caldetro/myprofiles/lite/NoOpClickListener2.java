/*
 * Dialog button listener that does nothing, for buttons whose only effect is the dialog's own
 * default dismissal.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class NoOpClickListener2 implements DialogInterface.OnClickListener {
	public final void onClick(final DialogInterface dialog, final int whichButton) {
	}
}
