package com.caldetro.myprofiles.lite;

import java.util.Comparator;

/**
 * Orders list items by title, ignoring case.
 */
final class AppKillComparator implements Comparator<Object> {
   final AppKillLoadThread owner;
   
   
   AppKillComparator(final AppKillLoadThread owner) {
      this.owner = owner;
   }


   public final int compare(final Object object1, final Object object2) {
      // ソート対象の文字列を取得
      final ProfileItem entry1 = (ProfileItem) object1;
      final ProfileItem entry2 = (ProfileItem) object2;
      // A null title on either item makes this throw.
      return entry1.title.compareToIgnoreCase(entry2.title);
   }
}
