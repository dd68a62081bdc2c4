package com.caldetro.myprofiles.lite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

/**
 * Icon picker for one profile. It shows the icons in a grid; a tap stores the chosen icon in the
 * profile given by the caller's "iOptionButtonIndex" extra and returns RESULT_OK.
 */
public final class IconSelector extends Activity {

	/** The selectable icons, in the order of their names "Icon 1" to "Icon 42". */
	int[] icons = {
			R.drawable.icon01, R.drawable.icon02, R.drawable.icon03, R.drawable.icon04,
			R.drawable.icon05, R.drawable.icon06, R.drawable.icon07, R.drawable.icon08,
			R.drawable.icon09, R.drawable.icon10, R.drawable.icon11, R.drawable.icon12,
			R.drawable.icon13, R.drawable.icon14, R.drawable.icon15, R.drawable.icon16,
			R.drawable.icon17, R.drawable.icon18, R.drawable.icon19, R.drawable.icon20,
			R.drawable.icon21, R.drawable.icon22, R.drawable.icon23, R.drawable.icon24,
			R.drawable.icon25, R.drawable.icon26, R.drawable.icon27, R.drawable.icon28,
			R.drawable.icon29, R.drawable.icon30, R.drawable.icon31, R.drawable.icon32,
			R.drawable.icon33, R.drawable.icon34, R.drawable.icon35, R.drawable.icon36,
			R.drawable.icon37, R.drawable.icon38, R.drawable.icon39, R.drawable.icon40,
			R.drawable.icon41, R.drawable.icon42 };

	/** The index of the profile whose icon is chosen. */
	int profileIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_icon_selector);

		// Without the extra, the profile at index 0 receives the chosen icon.
		profileIndex = getIntent().getIntExtra("iOptionButtonIndex", 0);

		GridView gridView = (GridView) findViewById(R.id.gridView1);
		// Both the adapter and the listener get this activity. profileIndex is set above before
		// the click listener is attached, so a tap finds the target profile already read.
		gridView.setAdapter(new IconGridAdapter(this, this));
		gridView.setOnItemClickListener(new IconSelectListener(this));
	}
}
