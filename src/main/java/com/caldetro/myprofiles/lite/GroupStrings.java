package com.caldetro.myprofiles.lite;

import java.util.List;

/**
 * Helpers for a profile's exception group string, which holds each chosen group as a "#name#"
 * piece, e.g. "#Family##Work#".
 */
final class GroupStrings {

	/**
	 * Turns a contact group title into the name used in the group string. A null title gives "",
	 * and '#' is dropped so a name can't break the pieces.
	 */
	static String normalizeName(String title) {
		if (title == null)
			return "";
		// Example: " #Work " gives "Work", and "A#B" gives "AB".
		return title.replace("#", "").trim();
	}

	/**
	 * Joins the titles of the items as "#a##b#".
	 */
	static String join(List<? extends ListItem> items) {
		StringBuilder groups = new StringBuilder();
		for (ListItem item : items)
			groups.append('#').append(item.title).append('#');
		// An empty list gives "".
		return groups.toString();
	}

	/**
	 * Shows a group string as a readable list, e.g. "#Family##Work#" gives "Family, Work".
	 */
	static String getGroupNames(String groups) {
		StringBuilder names = new StringBuilder();
		// Splitting "#a##b#" leaves empty pieces between the marks, and these are skipped.
		for (String name : groups.split("#")) {
			if (name.length() > 0) {
				if (names.length() > 0)
					names.append(", ");
				names.append(name);
			}
		}
		return names.toString();
	}
}
