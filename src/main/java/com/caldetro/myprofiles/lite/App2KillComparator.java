/*
 * Orders ProfileItem entries by title with case ignored, so "apple" sorts before "Banana". The
 * owner field is stored, but compare never reads it.
 */
package com.caldetro.myprofiles.lite;

import java.util.Comparator;

final class App2KillComparator implements Comparator<ProfileItem> {
   final App2KillLoadThread owner;
   
   
   App2KillComparator(final App2KillLoadThread owner) {
      this.owner = owner;
   }


   public final int compare(final ProfileItem entry1, final ProfileItem entry2) {
      // ソート対象の文字列を取得
      return entry1.title.compareToIgnoreCase(entry2.title);
   }
}
