/*
 * Dialog button listener that ignores every click, for buttons that need only the dialog's own
 * handling.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
