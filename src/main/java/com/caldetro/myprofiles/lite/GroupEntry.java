package com.caldetro.myprofiles.lite;

/**
 * A contact group row in the exception group picker. The group name is the inherited title, which
 * the picker shows, sorts on and saves as a "#name#" piece.
 */
final class GroupEntry extends ListItem {
}
