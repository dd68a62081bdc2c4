/*
 * Builds a list of ProfileItem entries for installed packages that have at least one activity and
 * are not named "android". For each such package it fetches the activity list, stores the first
 * activity name, a label as the title, and the app icon rendered to a Bitmap by drawableToBitmap.
 * An exception during a package's lookup skips that package without stopping the loop. The caller
 * owns the output list, and entries are appended to it.
 */
package com.caldetro.myprofiles.lite;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * This class implements an application lister.
 */
public final class AppLister {
	/** The package manager. */
	private PackageManager packageManager;
	
	/**
	 * This function converts a drawable to a bitmap.
	 * 
	 * @param oDrawable The input drawable.
	 * @return The output bitmap.
	 */
	private static Bitmap drawableToBitmap(Drawable oDrawable) {
		Bitmap retval;
		try {
			Bitmap.Config oConfig;
			// Drawables that are not opaque get ARGB_8888 so their alpha survives. Opaque ones use
			// the smaller RGB_565 format.
			if (oDrawable.getOpacity() != PixelFormat.OPAQUE) {
				oConfig = Bitmap.Config.ARGB_8888;
			} else {
				oConfig = Bitmap.Config.RGB_565;
			}
			// The bitmap takes the drawable's intrinsic size. A drawable without one reports -1,
			// createBitmap then throws, and the catch below returns null.
			retval = Bitmap.createBitmap(oDrawable.getIntrinsicWidth(), oDrawable.getIntrinsicHeight(), oConfig);
			
			Canvas oCanvas = new Canvas(retval);
			
			// Bounds must be set before draw, or the drawable paints into an empty rectangle.
			oDrawable.setBounds(0, 0, oDrawable.getIntrinsicWidth(), oDrawable.getIntrinsicHeight());
			oDrawable.draw(oCanvas);
		} catch (Exception oError) {
			// Any failure gives a null bitmap, so callers may receive a null icon.
			retval = null;
		}
		return retval;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param oContext The context.
	 */
	public AppLister(Context oContext) {
		packageManager = oContext.getPackageManager();
	}
	
	/**
	 * This function collects all accessible application.
	 * 
	 * @param oOutput The output list.
	 */
	public void collectApps(List oOutput) {
		PackageInfo p;
		// Flag 0 leaves the activities field unfilled. That is why each package is queried a
		// second time with GET_ACTIVITIES.
		List<PackageInfo> p_list = packageManager.getInstalledPackages(0);
		
		for (int i = 0; i < p_list.size(); i++) {

			p = p_list.get(i);
			
			if (p.packageName.equals("android")) {
				continue; // skip system
			}
			
			try {
				PackageInfo oDetailedPackage = packageManager.getPackageInfo(p.packageName, PackageManager.GET_ACTIVITIES);
				if (oDetailedPackage != null) {
					if (oDetailedPackage.activities != null && oDetailedPackage.activities.length > 0) {
						ProfileItem oItem = new ProfileItem(this);
						oItem.packageName = p.packageName;
						// The first entry of the activities array is used, whatever that activity
						// is.
						oItem.activityName = oDetailedPackage.activities[0].name;
						
						if (oDetailedPackage.applicationInfo == null) {
							oItem.title = p.packageName;
						} else {
							oItem.title = p.applicationInfo.loadLabel(packageManager).toString();
						}
						
						if (!p.packageName.contains("Fit")) {
							p.packageName.contains("fit");
						}
						
						try {
							// If the package icon cannot be loaded, the platform's default
							// activity icon is used instead.
							oItem.icon = drawableToBitmap(packageManager.getApplicationIcon(p.packageName));
						} catch (Exception e) {
							oItem.icon = drawableToBitmap(packageManager.getDefaultActivityIcon());
						}
						
						oOutput.add(oItem);
					}
				}
			} catch (Exception e) {
			}
							
		}
	}
}
