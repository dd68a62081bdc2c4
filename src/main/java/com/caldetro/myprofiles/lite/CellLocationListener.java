/*
 * Turns cell-tower changes into location activations. Each update becomes a cell id string. Unless
 * the cell is ignored, or is a bounce between two cells of the same location, it is written into a
 * ten-slot ring of recent cells that is persisted through MyProfiles settings. While recording is
 * on, the new cell is also attached to a designated location. selectLocationProfile then picks the
 * active location, first by coordinate distance and then by the recent cells' locations under the
 * leave-sensitivity setting. It saves the choice and calls ProfileScheduler.updateProfiles only
 * when the choice changes, and a MyProfiles.Change broadcast follows.
 */
package com.caldetro.myprofiles.lite;

import android.content.Context;
import android.content.Intent;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.caldetro.myprofiles.rules.ProfileScheduler;

public final class CellLocationListener extends PhoneStateListener {
    /**
     * Regular updates pass selectOnly false, so an unchanged cell ends the work without selecting
     * a location again.
     */
    public final void onCellLocationChanged(CellLocation location) {
        onCellUpdate(location, false);
    }

    /**
     * selectOnly forces a selection even when no cell is added; in that case the newest history
     * cell is the record used for location assignment.
     */
    private static synchronized void recordCellLocation(CellLocation location, boolean selectOnly) {
        if (MyProfiles.locationEvent) {
            if (MyProfiles.initialized) {
                TelephonyManager telephony = (TelephonyManager) MyProfiles.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephony == null)
                    return;
                // Selection runs once up front here and again after the cell has been processed.
                if (selectOnly)
                    selectLocationProfile();
                // A null location is replaced by the phone's current cell.
                if (location == null)
                    location = telephony.getCellLocation();
                String cellId;
                try {
                    // GSM ids combine the cell id, the area code and the MCC+MNC operator string.
                    // For example, cid 12345, lac 678 and operator 00101 give "12345:678:00101".
                    // Any non-positive part or an empty operator drops the update.
                    if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                        int cid = ((GsmCellLocation) location).getCid();
                        int lac = ((GsmCellLocation) location).getLac();
                        String mnc = telephony.getNetworkOperator();
                        if ((cid <= 0) || (lac <= 0) || (mnc.length() == 0))
                            return;
                        cellId = cid + ":" + lac + ":" + mnc;
                    } else if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                        int cid = ((CdmaCellLocation) location).getBaseStationId();
                        int lac = ((CdmaCellLocation) location).getSystemId();
                        String mnc = ((CdmaCellLocation) location).getNetworkId() + "";
                        if ((cid <= 0) || (lac <= 0) || (mnc.length() == 0))
                            return;
                        cellId = cid + ":" + lac + ":" + mnc;
                    } else {
                        return;
                    }
                } catch (Exception localException) {
                    // A location whose class does not match the phone type fails its cast and ends
                    // here, dropping the update.
                    return;
                }
                ClassRecord cellInfo = new ClassRecord();
                cellInfo.cid = cellId;
                // An ignored cell adds no history entry and causes no further selection and no
                // broadcast.
                if (!CellView.isIgnoredCell(cellInfo)) {
                    ClassRecord latestCell = CellView.getRecentCell(0);
                    ClassRecord previousCell = CellView.getRecentCell(1);
                    Profile latestLocation = ProfileScheduler.findProfileForEvent(latestCell);
                    Profile previousLocation = ProfileScheduler.findProfileForEvent(previousCell);
                    // Without a new cell, the most recent one is the record to assign
                    ClassRecord record = latestCell;
                    boolean add = !cellId.equals(latestCell.cid);
                    // Bounce guard: with history A (newest) then B, a new cell B is not recorded
                    // when A and B map to the same location guid. Flipping between two towers of
                    // one place therefore does not fill the ring.
                    if ((cellId.equals(previousCell.cid)) && (latestLocation.locationGuid == previousLocation.locationGuid))
                        add = false;
                    if (!add) {
                        if (!selectOnly)
                            return;
                    } else {
                        // The ring holds 10 cells; once it is full, the slot at cellCurrent is
                        // overwritten in place instead of a new record being appended.
                        if (MyProfiles.cellList.size() >= 10) {
                            record = MyProfiles.cellList.get(MyProfiles.cellCurrent);
                            record.cid = cellId;
                            record.lastTime = System.currentTimeMillis();
                        } else {
                            record = new ClassRecord();
                            // While the ring is filling, each record's index equals its list
                            // position.
                            record.index = MyProfiles.cellList.size();
                            record.lastTime = System.currentTimeMillis();
                            record.cid = cellId;
                            MyProfiles.cellList.add(record);
                            MyProfiles.cellCount = MyProfiles.cellList.size();
                            MyProfiles.saveSetting("iListCellCount", MyProfiles.cellCount);
                        }
                        // Incrementing first and then taking the modulo wraps the write position:
                        // 9 becomes 10, then 0.
                        MyProfiles.cellCurrent = (++MyProfiles.cellCurrent % 10);
                        MyProfiles.saveSetting("iListCellCurrent", MyProfiles.cellCurrent);
                        record.saveRecord();
                    }

                    // The mapping is read again after the write, from the newest cell in the
                    // history.
                    ClassRecord listItem = CellView.getRecentCell(0);
                    Profile mapProfile = ProfileScheduler.findProfileForEvent(listItem);
                    // Recording mode: when a designated location profile is set, an unmapped cell
                    // joins it. A cell already mapped elsewhere moves to it only when overwrite is
                    // enabled. A designated profile without a location guid records nothing.
                    if (MyProfiles.recordLocationGuid > 0) {
                        Profile designatedProfile = ProfileScheduler.findProfileById(MyProfiles.recordLocationGuid);
                        if (designatedProfile.locationGuid > 0)
                            if (mapProfile.locationGuid == 0) {
                                designatedProfile.addCell(record);
                            } else if (designatedProfile.locationGuid != mapProfile.locationGuid) {
                                if (MyProfiles.recordLocationOverwrite) {
                                    mapProfile.removeCell(record);
                                    designatedProfile.addCell(record);
                                }
                            }
                    }
                    // Selection and the change broadcast run for every non-ignored update that
                    // reaches this point, whether or not a cell was added.
                    selectLocationProfile();
                    Intent i = new Intent("MyProfiles.Change");
                    MyProfiles.appContext.sendBroadcast(i);
                }
            }
        }
    }

    /**
     * Both entry points are static synchronized on the class, so updates from the listener and
     * from direct calls are processed one at a time.
     */
    public static synchronized void onCellUpdate(CellLocation location, boolean selectOnly) {
        recordCellLocation(location, selectOnly);
    }

    /**
     * Coordinates win over cell history: the first enabled profile in locationList order whose
     * point lies within tolerance decides, and the cells are not consulted.
     */
    public static void selectLocationProfile() {
        // The tolerance is the toleranceMapPositioning string plus 1, so the strict less-than
        // below includes the limit. For example, "100" gives 101, and a distance of 100.5 m
        // matches. An unparseable value keeps 101.
        int maxDistance = 101;
        try {
            maxDistance = Integer.parseInt(MyProfiles.toleranceMapPositioning) + 1;
        } catch (Exception localException1) {
        }

        try {
            for (int i = 0; i < MyProfiles.locationList.size(); i++) {
                Profile profile = ProfileScheduler.findProfileAt(i);
                // A profile with both coordinates at 0.0 has no map point and is skipped.
                if (profile.enabled && ((profile.latitude != 0.0D) || (profile.longitude != 0.0D))) {
                    double distance = ProfileHelper.getDistanceMeters(profile.latitude, profile.longitude);
                    if (distance < maxDistance) {
                        if (MyProfiles.activateLocationGuid != profile.locationGuid) {
                            MyProfiles.activateLocationGuid = profile.locationGuid;
                            MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
                            ProfileScheduler.updateProfiles();
                        }
                        // Returning here skips the cell rules entirely, even when the activation
                        // did not change.
                        return;
                    }
                }
            }

            // The five newest ring entries, newest first, feed the sensitivity rules: high uses
            // one, medium three, low five and lowest one.
            ClassRecord cellInfo1 = CellView.getRecentCell(0);
            ClassRecord cellInfo2 = CellView.getRecentCell(1);
            ClassRecord cellInfo3 = CellView.getRecentCell(2);
            ClassRecord cellInfo4 = CellView.getRecentCell(3);
            ClassRecord cellInfo5 = CellView.getRecentCell(4);
            Profile profile1 = ProfileScheduler.findProfileForEvent(cellInfo1);
            Profile profile2 = ProfileScheduler.findProfileForEvent(cellInfo2);
            Profile profile3 = ProfileScheduler.findProfileForEvent(cellInfo3);
            Profile profile4 = ProfileScheduler.findProfileForEvent(cellInfo4);
            Profile profile5 = ProfileScheduler.findProfileForEvent(cellInfo5);
            // A disabled location counts as no location.
            if (!profile1.enabled) profile1 = new Profile();
            if (!profile2.enabled) profile2 = new Profile();
            if (!profile3.enabled) profile3 = new Profile();
            if (!profile4.enabled) profile4 = new Profile();
            if (!profile5.enabled) profile5 = new Profile();
            // Ring slots never filled (lastTime 0) get a non-zero placeholder id, so empty history
            // does not read as "left every location"; a placeholder is never activated. This
            // writes into the Profile objects returned for those slots.
            if (cellInfo2.lastTime == 0L) {
                profile2.locationGuid = 2;
            }
            if (cellInfo3.lastTime == 0L) {
                profile3.locationGuid = 3;
            }
            if (cellInfo4.lastTime == 0L) {
                profile4.locationGuid = 4;
            }
            if (cellInfo5.lastTime == 0L) {
                profile5.locationGuid = 5;
            }

            // Each rule leaves activateLocationGuid unchanged unless it decides otherwise, and
            // only a change is saved and triggers updateProfiles.
            if (MyProfiles.leaveLocationSensitivity.equals("high")) {
                // High: the newest cell alone decides, so a single unmapped cell leaves the
                // location.
                if (profile1.locationGuid == 0) {
                    if (MyProfiles.activateLocationGuid != 0) {
                        MyProfiles.activateLocationGuid = 0;
                        MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
                        ProfileScheduler.updateProfiles();
                    }
                } else {
                    if (MyProfiles.activateLocationGuid != profile1.locationGuid) {
                        MyProfiles.activateLocationGuid = profile1.locationGuid;
                        MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
                        ProfileScheduler.updateProfiles();
                    }
                }
            } else if (MyProfiles.leaveLocationSensitivity.equals("medium")) {
                // Medium: the location is left only when the three newest cells are all unmapped.
                // Otherwise the newest mapped cell among them is activated. Example: guids 0, 7, 0
                // with filled slots keep or activate 7.
                if ((profile1.locationGuid == 0) && (profile2.locationGuid == 0) && (profile3.locationGuid == 0)) {
                    if (MyProfiles.activateLocationGuid != 0) {
                        MyProfiles.activateLocationGuid = 0;
                        MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
                        ProfileScheduler.updateProfiles();
                    }
                } else if (profile1.locationGuid != 0) {
                    if (MyProfiles.activateLocationGuid != profile1.locationGuid) {
                        MyProfiles.activateLocationGuid = profile1.locationGuid;
                        MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
                        ProfileScheduler.updateProfiles();
                    }
                } else if (profile2.locationGuid != 0 && cellInfo2.lastTime != 0L) {
                    if (MyProfiles.activateLocationGuid != profile2.locationGuid) {
                        MyProfiles.activateLocationGuid = profile2.locationGuid;
                        MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
                        ProfileScheduler.updateProfiles();
                    }
                } else if ((profile3.locationGuid != 0) && (cellInfo3.lastTime != 0L) && (MyProfiles.activateLocationGuid != profile3.locationGuid)) {
                    MyProfiles.activateLocationGuid = profile3.locationGuid;
                    MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
                    ProfileScheduler.updateProfiles();
                }
            } else if (MyProfiles.leaveLocationSensitivity.equals("low")) {
                // Low: works like medium, but over the five newest cells.
                if ((profile1.locationGuid == 0) && (profile2.locationGuid == 0) && (profile3.locationGuid == 0) && (profile4.locationGuid == 0) && (profile5.locationGuid == 0)) {
                    if (MyProfiles.activateLocationGuid != 0) {
                        MyProfiles.activateLocationGuid = 0;
                        MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
                        ProfileScheduler.updateProfiles();
                    }
                } else if (profile1.locationGuid != 0) {
                    if (MyProfiles.activateLocationGuid != profile1.locationGuid) {
                        MyProfiles.activateLocationGuid = profile1.locationGuid;
                        MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
                        ProfileScheduler.updateProfiles();
                    }
                } else if (profile2.locationGuid != 0 && cellInfo2.lastTime != 0L) {
                    if (MyProfiles.activateLocationGuid != profile2.locationGuid) {
                        MyProfiles.activateLocationGuid = profile2.locationGuid;
                        MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
                        ProfileScheduler.updateProfiles();
                    }
                } else if (profile3.locationGuid != 0 && cellInfo3.lastTime != 0L) {
                    if (MyProfiles.activateLocationGuid != profile3.locationGuid) {
                        MyProfiles.activateLocationGuid = profile3.locationGuid;
                        MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
                        ProfileScheduler.updateProfiles();
                    }
                } else if (profile4.locationGuid != 0 && cellInfo4.lastTime != 0L) {
                    if (MyProfiles.activateLocationGuid != profile4.locationGuid) {
                        MyProfiles.activateLocationGuid = profile4.locationGuid;
                        MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
                        ProfileScheduler.updateProfiles();
                    }
                } else if ((profile5.locationGuid != 0) && (cellInfo5.lastTime != 0L) && (MyProfiles.activateLocationGuid != profile5.locationGuid)) {
                    MyProfiles.activateLocationGuid = profile5.locationGuid;
                    MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
                    ProfileScheduler.updateProfiles();
                }
            } else if ((MyProfiles.leaveLocationSensitivity.equals("lowest")) && (profile1.locationGuid != 0) && (MyProfiles.activateLocationGuid != profile1.locationGuid)) {
                MyProfiles.activateLocationGuid = profile1.locationGuid;
                MyProfiles.saveSetting("iActivateLocationGUID", MyProfiles.activateLocationGuid);
                ProfileScheduler.updateProfiles();
            }
        } catch (Exception localException2) {
        }
    }
}
