/*
 * OK-button handler of the cell removal dialog. It removes every marked cell from the location,
 * updates the cell count label, refreshes both screens and saves the location.
 */
package com.caldetro.myprofiles.lite;

import android.content.DialogInterface;

    final class ConfirmListener implements DialogInterface.OnClickListener {
    	
    	final ShowCellsListener owner;
    	
    	ConfirmListener(ShowCellsListener pOwner) {
    		owner = pOwner;
    	}
    	public void onClick(DialogInterface dialog, int which) {
					if (owner.view.cellsToRemove.size() > 0) {
						for (int i = 0; i < owner.view.cellsToRemove.size(); i++) {
							LocationHolder h = (LocationHolder) owner.view.cellsToRemove.get(i);
							// removeCell finds the cell by its cid, so the order of removal does
							// not matter. Each call also passes the location to
							// MyProfiles.saveLocation.
							owner.view.location.removeCell(h.cell);
						}
					}
					// The label is built from cellCount after the removals, followed by two
					// resource strings, for example "3 " plus the number and cells texts.
					owner.view.cellCountText
							.setText(owner.view.location.cellCount
									+ " "
									+ MyProfiles
											.getResourceString(R.string.dlg_number)
									+ MyProfiles
											.getResourceString(R.string.dlg_cells_lower));

					// Both screens are refreshed before the location is handed to saveLocation.
					LocationView.refresh();
					CellView.refresh();
					
					owner.view.location.saveLocation();
				}
			}
