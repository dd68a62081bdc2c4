/*
 * Feeds the profile list view from the shared static state in MyProfiles: getCount reads
 * profileList, and getView fetches each row's profile with getProfileAt and colours it against
 * currentProfile, activated and activeForProfileGuidStart. Rows are recycled, with their child
 * views cached in a ProfileViewHolder kept as the view tag. Each row shows the profile's name,
 * icon and a one-line summary of its non-default settings. The row's clock button carries its list
 * position as a tag, and this adapter, as that button's click listener, passes the position to
 * MainView.onProfileButtonClick.
 */
package com.caldetro.myprofiles.lite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class ProfileListAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	/**
	 * Built once from the constructor's context and used for every row inflation.
	 */
	private LayoutInflater inflater;

	public ProfileListAdapter(final Context ctx) {
		inflater = LayoutInflater.from(ctx);
	}

	public final int getCount() {
		// Reports no rows until the list exists and MyProfiles is initialized, so getView is not
		// asked for rows before loading finishes.
		if (MyProfiles.profileList == null || !MyProfiles.initialized) {
			return 0;
		}
		return MyProfiles.profileList.size();
	}

	public final Object getItem(final int position) {
		// Items and ids are just the position; callers resolve the profile by index with
		// MyProfiles.getProfileAt.
		return position;
	}

	public final long getItemId(final int position) {
		return position;
	}

	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// assign view
		ProfileViewHolder holder;
		View view;
		// reuse view
		if (convertView == null) {
			// inflate view
			if (MyProfiles.moreProfilesOnList) {
				// moreProfilesOnList picks the compact row layout; a recycled view keeps the
				// layout it was first inflated with.
				view = inflater.inflate(R.layout.list_profiles_small, null);
			} else {
				view = inflater.inflate(R.layout.list_profiles, null);
			}
			holder = new ProfileViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.TextView01);
			holder.detailView = (TextView) view.findViewById(R.id.TextView02);
			holder.iconView = (ImageView) view.findViewById(R.id.ImageView01);
			holder.actionButton = (ImageButton) view.findViewById(R.id.imageButton1);
			// Storing the holder as the tag lets later calls reuse the found child views instead
			// of searching again.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ProfileViewHolder) view.getTag();
		}

		ProfileSettings profile = null;
		// A failed lookup leaves profile null, and the view is then returned without being
		// rebound.
		try {
			profile = MyProfiles.getProfileAt(position);
		} catch (Exception e) {
		}
		if (profile != null) {
			// A focusable button inside a row would take focus from the list item, so row clicks
			// would stop reaching the list.
			holder.actionButton.setFocusable(false);
			// The position tag is what onClick reads back, so it must be reset on every bind of a
			// recycled view.
			holder.actionButton.setTag(position);
			holder.actionButton.setOnClickListener(this);
			if (MyProfiles.activated) {
				// current profile
				if (MyProfiles.activeForProfileGuidStart == profile.profileGuid) {
					// The active clock icon marks only the profile whose guid matches
					// activeForProfileGuidStart, and only while activated is set.
					holder.actionButton.setImageResource(R.drawable.mybutton_clock_active);
				} else {
					holder.actionButton.setImageResource(R.drawable.mybutton_clock);
				}
			} else {
				holder.actionButton.setImageResource(R.drawable.mybutton_clock);
			}
			// Hidden takes precedence over current: a hidden profile at currentProfile is still
			// drawn grey, not yellow.
			if (profile.hidden) {
				holder.titleView.setTextColor(0xff6a6a6a);
				holder.detailView.setTextColor(0xff606060);
			} else if (position == MyProfiles.currentProfile) {
				holder.titleView.setTextColor(0xfffff000);
				holder.detailView.setTextColor(0xffa2a2a2);
			} else {
				holder.titleView.setTextColor(0xfff4f4f4);
				holder.detailView.setTextColor(0xffa2a2a2);
			}
			// The summary is built as comma-separated label:value pairs, and each later section
			// adds a comma only when text already exists; e.g. ratio 80 with vibrate on gives
			// R:80%, V:on, where R and V are the att_ringer and att_vibrate strings.
			String settings = "";
			// ring
			if (profile.soundEnabled) {
				// Ringer needs no leading comma because it is always the first section.
				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_ringer);
				settings = stateMessage + ":";
				settings += profile.ringerVolumeRatio;
				settings += "%";
			}

			// vibrate
			if (profile.soundEnabled) {
				// Vibrate is also gated on soundEnabled, not on a separate flag, so both appear or
				// neither does.
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_vibrate);
				settings = stateMessage + ":";
				if (profile.vibrate) {
					settings += "on";
				} else {
					settings += "off";
				}
			}

			// brightness
			if (profile.brightnessEnabled) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				// Auto brightness shows "auto" instead of the stored brightness percentage.
				if (profile.brightnessAuto) {
					String stateMessage = settings;
					stateMessage += MyProfiles.getResourceString(R.string.att_bright);
					settings = stateMessage + ":";
					settings += "auto";
				} else {
					String stateMessage = settings;
					stateMessage += MyProfiles.getResourceString(R.string.att_bright);
					settings = stateMessage + ":";
					settings += profile.brightness;
					settings += "%";
				}
			}

			// screen timeout
			if (profile.screenTimeout != 0) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_sleep);
				settings = stateMessage + ":";
				// Under 60 the timeout shows as seconds, otherwise as whole minutes with the
				// remainder dropped: 45 gives 45s, 90 gives 1m.
				if (profile.screenTimeout < 60) {
					settings += profile.screenTimeout + "s";
				} else {
					settings += profile.screenTimeout / 60 + "m";
				}
			}

			// auto rotate
			if (!profile.autoRotateState.equals("default")) {
				// String states are skipped when equal to "default"; any other value is shown as
				// stored.
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_rot);
				settings = stateMessage + ":";
				settings += profile.autoRotateState;
			}

			// stay awake
			if (profile.stayAwake) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_awake);
				settings = stateMessage + ":";
				settings += "on";
			}

			// auto lock
			if (profile.noAutoLock) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_lock);
				settings = stateMessage + ":";
				settings += "off";
			}

			// wallpaper
			if (profile.wallpaperEnabled) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_wallpaper);
				settings = stateMessage + ":";
				settings += "on";
			}

			// airplane
			if (!profile.airplaneState.equals("default")) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_airplane);
				settings = stateMessage + ":";
				settings += profile.airplaneState;
			}

			// wifi
			if (!profile.wifiState.equals("default")) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_wifi);
				settings = stateMessage + ":";
				settings += profile.wifiState;
			}

			// Bluetooth
			if (!profile.bluetoothState.equals("default")) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_bt);
				settings = stateMessage + ":";
				settings += profile.bluetoothState;
			}

			// Network
			if (!profile.mobileNetworkState.equals("default")) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_mobile_network);
				settings = stateMessage + ":";
				settings += profile.mobileNetworkState;
			}

			// APN
			if (!profile.apnState.equals("default") && profile.mobileEnabled) {
				// Reached only when mobileEnabled is also set; the mobile and wimax sections below
				// use the same extra check.
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_apn);
				settings = stateMessage + ":";
				settings += profile.apnState;
			}

			// gps
			if (!profile.gpsState.equals("default")) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_gps);
				settings = stateMessage + ":";
				settings += profile.gpsState;
			}

			// sync
			if (!profile.syncState.equals("default")) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_sync);
				settings = stateMessage + ":";
				settings += profile.syncState;
			}

			// mobile
			if (!profile.mobileState.equals("default") && profile.mobileEnabled) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_mobile);
				settings = stateMessage + ":";
				settings += profile.mobileState;
			}

			// wimax
			if (!profile.wimaxState.equals("default") && profile.mobileEnabled) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_wimax);
				settings = stateMessage + ":";
				settings += profile.wimaxState;
			}

			// wifi ap
			if (!profile.wifiApState.equals("default")) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_wifihotspot);
				settings = stateMessage + ":";
				settings += profile.wifiApState;
			}

			// speaker
			if (profile.speakerOn) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_speaker);
				settings = stateMessage + ":";
				settings += "on";
			}

			// auto answer
			if (profile.autoAnswer) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_answer);
				settings = stateMessage + ":";
				settings += "on";
			}

			// exceptions
			if (profile.exceptionGroup) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_exc);
				settings = stateMessage + ":";
				settings += "on";
			}

			// car mode
			if (!profile.carModeState.equals("default")) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_car_mode);
				settings = stateMessage + ":";
				settings += profile.carModeState;
			}

			// app
			if (profile.appEnabled || profile.app2Enabled) {
				// One app entry covers both app slots, shown when either is enabled; app kill
				// below works the same way.
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_app);
				settings = stateMessage + ":";
				settings += "on";
			}

			// app kill
			if (profile.appKillEnabled || profile.app2KillEnabled) {
				if (!settings.equals("")) {
					settings += ", ";
				}

				String stateMessage = settings;
				stateMessage += MyProfiles.getResourceString(R.string.att_app_kill);
				settings = stateMessage + ":";
				settings += "on";
			}

			// Title, summary and icon are set on every bind so a recycled row shows no data from
			// its previous profile.
			holder.titleView.setText(profile.profileName);
			holder.detailView.setText(settings);
			holder.iconView.setImageBitmap(profile.getIconBitmap());
		}

		return view;
	}

	public final void onClick(final View v) {
		// The Integer tag set in getView gives the row position passed on.
		MainView.onProfileButtonClick((Integer) v.getTag());
	}
}
