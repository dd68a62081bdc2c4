package com.caldetro.myprofiles.lite;

import java.util.Comparator;

/**
 * Sorts file names alphabetically, ignoring case.
 */
final class CaseInsensitiveComparator implements Comparator
{
    final ImportDialogListener parent;

    CaseInsensitiveComparator(ImportDialogListener listener) {
        parent = listener;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        return ((String) obj).compareToIgnoreCase((String) obj1);
    }
}
