package com.caldetro.myprofiles.lite;

import java.util.Comparator;

final class App2KillComparator implements Comparator<Object> {
   final App2KillLoadThread owner;
   
   
   App2KillComparator(final App2KillLoadThread owner) {
      this.owner = owner;
   }


   public final int compare(final Object object1, final Object object2) {
      // ソート対象の文字列を取得
      final ProfileItem entry1 = (ProfileItem) object1;
      final ProfileItem entry2 = (ProfileItem) object2;
      return entry1.title.compareToIgnoreCase(entry2.title);
   }
}
