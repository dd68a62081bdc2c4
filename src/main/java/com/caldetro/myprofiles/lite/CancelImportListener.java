/*
 * Handles the import dialog's cancel button by doing nothing, so the stored choice index and the
 * file list stay as they were.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

final class CancelImportListener implements DialogInterface.OnClickListener
{

    final ImportDialogListener parent;

    CancelImportListener(ImportDialogListener listener) {
        parent = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
