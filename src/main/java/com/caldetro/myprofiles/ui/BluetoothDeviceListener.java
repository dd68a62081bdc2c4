/*
 * Stores the name of the tapped paired device as the rule's condition and shows it as the summary.
 */
package com.caldetro.myprofiles.ui;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

import java.util.Iterator;

final class BluetoothDeviceListener implements DialogInterface.OnClickListener
{
	final BluetoothChoiceListener parent;
	
	/**
	 * Instantiates a new bluetooth device listener.
	 *
	 * @param btcl the bluetooth choice listener event manager
	 */
	BluetoothDeviceListener(final BluetoothChoiceListener btcl)
	{
		parent = btcl;
	}
	
	public final void onClick(final DialogInterface dialog, final int which) 
	{
		// A set has no index, so the iterator is advanced which times. This relies on pendingSet
		// iterating in the same order as when the list was filled. For example, which 2 skips two
		// devices and takes the third.
		final Iterator<BluetoothDevice> iterator = parent.view.pendingSet.iterator();
		
		for(int i = 0; i < which; i++)
		{
			if(iterator.hasNext())
				iterator.next();
		}
		
		final BluetoothDevice bTDevice = iterator.next();
		
		parent.view.editedRule.conditionString = bTDevice.getName();
		parent.view.generalConditionPref.setSummary(parent.view.editedRule.conditionString);
		dialog.dismiss();
	}	
}
