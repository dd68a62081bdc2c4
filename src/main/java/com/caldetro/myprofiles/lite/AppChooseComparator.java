package com.caldetro.myprofiles.lite;

import java.util.Comparator;

/**
 * Orders list items by title, ignoring case.
 */
final class AppChooseComparator implements Comparator<ProfileItem> {
   final AppChooseLoadThread owner;
   
   
   AppChooseComparator(final AppChooseLoadThread owner) {
      this.owner = owner;
   }


   public final int compare(final ProfileItem entry1, final ProfileItem entry2) {
      // ソート対象の文字列を取得
      // A null title on either item makes this throw.
      return entry1.title.compareToIgnoreCase(entry2.title);
   }
}
