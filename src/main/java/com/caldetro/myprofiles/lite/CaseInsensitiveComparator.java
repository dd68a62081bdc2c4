/*
 * Orders file names alphabetically while ignoring letter case, so the import list puts "alpha.db"
 * before "Beta.db" rather than after it.
 */
package com.caldetro.myprofiles.lite;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator<String>
{
    final ImportDialogListener parent;

    CaseInsensitiveComparator(ImportDialogListener listener) {
        parent = listener;
    }

    @Override
    public final int compare(String name, String otherName) {
        return name.compareToIgnoreCase(otherName);
    }
}
