/*
 * Handles the two-item Bluetooth choice. Item 0 stores "any" as the condition. Item 1 lists the
 * paired devices in a second dialog, whose taps go to BluetoothDeviceListener. The device set is
 * kept in view.pendingSet so that listener can map a tapped position back to a device.
 */
package com.caldetro.myprofiles.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

import com.caldetro.myprofiles.lite.IconTextAdapter;
import com.caldetro.myprofiles.lite.MyProfiles;
import com.caldetro.myprofiles.lite.R;

final class BluetoothChoiceListener implements DialogInterface.OnClickListener
{
	final RuleView view;
	
	/**
	 * Instantiates a new bluetooth choice listener.
	 *
	 * @param ruleView the rule view activity
	 */
	BluetoothChoiceListener(final RuleView ruleView)
	{
		view = ruleView;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) 
	{
		if(which == 0)
		{
			view.editedRule.conditionString = "any";
			view.generalConditionPref.setSummary(R.string.dlg_any_bt_device);
		}
		else if(which == 1)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(view);
			builder.setTitle(R.string.dlg_specific_bt_device);
				
			final IconTextAdapter adapter = new IconTextAdapter(view, null);
			adapter.setDefaultIconResource(R.drawable.rule_bluetooth);
			
			final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// getDefaultAdapter returns null on hardware without Bluetooth. pendingSet then stays
			// null, no items are added and the no-devices message is shown.
			view.pendingSet = mBluetoothAdapter == null ? null : mBluetoothAdapter.getBondedDevices();
			
			if(view.pendingSet != null)
			{
				for(BluetoothDevice bTDevice : view.pendingSet) 
				{	
					String name = bTDevice.getName();
					if(bTDevice.getBondState() == BluetoothDevice.BOND_BONDED) 
						adapter.addItemWithIcon(name, null);
				}
			}

			// The entry whose name equals the stored condition is highlighted, so a device chosen
			// earlier stands out.
			adapter.setHighlightedTitle(view.editedRule.conditionString);	
			builder.setAdapter(adapter, new BluetoothDeviceListener(this));

			// With no paired devices, a message is shown instead of an empty list.
			if(view.pendingSet != null && view.pendingSet.size() > 0)
			{
				builder.create();
				builder.show();	
			}
			else
				MyProfiles.showMessage(view, MyProfiles.getResourceString(R.string.des_no_paired_bt_devices));
		}
		
		// The choice dialog closes for every item, including when the device list opens.
		dialog.dismiss();
	}	
}
