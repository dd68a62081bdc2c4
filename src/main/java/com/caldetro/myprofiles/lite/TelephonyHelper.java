/*
 * Wraps TelephonyManager and ConnectivityManager for profile actions: reading the call state,
 * switching data and answering a ringing call. The data and answer methods try hidden framework
 * methods through reflection and swallow the failures. On SDK 21 and later they also broadcast an
 * encoded command intent whose numeric argument comes from findTelephonyConstant.
 */
package com.caldetro.myprofiles.lite;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class TelephonyHelper
{
	/**
	 * Either manager stays null if the constructor's lookup threw; getCallState,
	 * setDataConnectivity and answerCall check telephony first.
	 */
	private TelephonyManager			telephony	= null;
	private ConnectivityManager			connectivity	= null;

	private Context						context		= null;

	public TelephonyHelper(Context context)
	{
		this.context = context;
		
		try
		{
			telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			connectivity  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		catch (Exception ex)
		{
			telephony = null;
			connectivity = null;
		}
	}
	
	// reads an int constant from the nested classes of a hidden class via reflection
	private static int findTelephonyConstant(String target)
	{
		// Stays -1 if the class, a matching field or its int value can't be read; when several
		// fields match, the last one read wins.
		int value = -1;
		
		try
		{
			Class<?> classDef = Class.forName(ProfileHelper.decryptString("3Y29tLmFuZHJvaWQuaW50ZXJuYWwudGVsZXBob255LklUZWxlcGhvbnk1"));

			Class<?>[] subClass = classDef.getDeclaredClasses();
			for (int i = 0, length = subClass.length; i < length; i++)
			{
				Field[] fields = subClass[i].getDeclaredFields();

				for (Field f : fields)
				{
					// A field qualifies only when its name contains both a decoded marker string
					// and target.
					if (f.getName().contains(ProfileHelper.decryptString("lVFJBTg2")))
						if (f.getName().contains(target))
						{
							f.setAccessible(true);
							value = f.getInt(f);
						}
				}
			}
		}
		catch (Exception e)
		{
		}
		
		return value;
	}
	
	public final int getCallState()
	{
		// -1 means no TelephonyManager; otherwise the value is one of TelephonyManager's
		// CALL_STATE constants.
		int state = -1;
		
		if (telephony != null)
			state = telephony.getCallState();
		
		return state;
	}
	
	/**
	 * Calls the enable or disable method on the service returned by TelephonyManager's private
	 * getITelephony and returns that method's boolean; any reflection failure leaves false.
	 */
	@SuppressWarnings("unchecked")
	final boolean setDataConnectivity(boolean enable)
	{
		boolean set = false;
		
		try
		{
			if (telephony != null)
			{
				Method m = telephony.getClass().getDeclaredMethod("getITelephony");

				m.setAccessible(true);

				Object telephonyService = m.invoke(telephony);

				Object receiver = (Object) telephonyService.getClass();
				Method final_m;

				if (enable)
					final_m = ((Class<Object>) receiver)
							.getMethod("enableDataConnectivity");
				else
					final_m = ((Class<Object>) receiver)
							.getMethod("disableDataConnectivity");

				final_m.setAccessible(true);
				set = (Boolean) final_m.invoke(telephonyService);
			}
		}
		catch (Exception ex)
		{
		}

		return set;
	}

	/**
	 * Tries the hidden answer method first; if reflection fails, it sends a headset hook press,
	 * down then up, as ordered broadcasts limited to receivers holding CALL_PRIVILEGED. The result
	 * reflects only the reflection call.
	 */
	@SuppressWarnings("unchecked")
	final boolean answerCall()
	{
		boolean result = false;
		
		if (telephony != null)
		{
			try
			{
				Method m = telephony.getClass().getDeclaredMethod("getITelephony");

				m.setAccessible(true);

				Object telephonyService = m.invoke(telephony);

				Object receiver = (Object) telephonyService.getClass();
				Method final_m = ((Class<Object>) receiver).getMethod("answerRingingCall");

				final_m.setAccessible(true);
				result = (Boolean) final_m.invoke(telephonyService);
			}
			catch (Exception ex)
			{
				try
				{
					Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
					Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);

					buttonDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_HEADSETHOOK));
					context.sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");

					buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP,
							KeyEvent.KEYCODE_HEADSETHOOK));
					context.sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
				}
				catch (Exception ex1)
				{
					
				}
			}
			
			// On SDK 21 and up a command intent is also sent, whatever the reflection result; if
			// the constant isn't found, the argument is "-1".
			if (MyProfiles.sdkVersion > Build.VERSION_CODES.KITKAT_WATCH)
			{
				if (MyProfiles.sdkVersion >= Build.VERSION_CODES.LOLLIPOP)
				{
					Intent newIntent = new Intent(ProfileHelper.decryptString("8TXlQcm9maWxlcy5DbWQ1"));
					newIntent.putExtra("strName", MyProfiles.getResourceString(R.string.perf_auto_answer));
					newIntent.putExtra("strCmd", "Sc2VydmljZSBjYWxsIHBob25lICVz0");
					
					String intCountConstant = "";
					
					int value = findTelephonyConstant(ProfileHelper.decryptString("vYW5zd2VyUmluZ2luZ0NhbGw1"));
					
					try
					{
						intCountConstant = String.valueOf(value);
					}
					catch (Exception ex)
					{
						
					}
					
					newIntent.putExtra("strArg", intCountConstant);
					MyProfiles.appContext.sendBroadcast(newIntent);
				}
			}
		}
		
		return result;
	}

	/**
	 * Uses connectivity without a null check, so it must be present. It invokes the first declared
	 * method whose name contains a decoded string, then on SDK 21 and up broadcasts command
	 * intents; it returns false in every case.
	 */
	final boolean setMobileDataEnabled(boolean enable)
	{
		Method dataConnSwitchmethod;

		Method[] methods = connectivity.getClass().getDeclaredMethods();

		for (Method m : methods)
		{
			if (m.getName().contains(ProfileHelper.decryptString("Gc2V0TW9iaWxlRGF0YUVuYWJsZWQ1")))
			{
				dataConnSwitchmethod = m;
				
				try
				{
					dataConnSwitchmethod.invoke(connectivity, enable);
				}
				catch (Exception ex)
				{
					
				}

				break;
			}
		}
		
		if (MyProfiles.sdkVersion >= Build.VERSION_CODES.LOLLIPOP)
		{
			Intent newIntent = new Intent(ProfileHelper.decryptString("8TXlQcm9maWxlcy5DbWQ1"));
			Intent newIntent2 = new Intent(ProfileHelper.decryptString("8TXlQcm9maWxlcy5DbWQ1"));
			newIntent.putExtra("strName", MyProfiles.getResourceString(R.string.perf_mobile_network));
			newIntent2.putExtra("strName", MyProfiles.getResourceString(R.string.perf_mobile_network));
			
			String command = "";
			String command2 = "";
			
			// The encoded command depends on enable and on SDK 22 or later; below 22 both strings
			// match and only the first intent is sent.
			if (enable)
			{
				if (MyProfiles.sdkVersion >= Build.VERSION_CODES.LOLLIPOP_MR1)
				{
					command = "Sc2VydmljZSBjYWxsIHBob25lICVzIGkzMiAwICBpMzIgMQ2";
					command2 = "Sc2VydmljZSBjYWxsIHBob25lICVzIGkzMiAxICBpMzIgMQ2"; 
				}
				else
				{
					command = "Sc2VydmljZSBjYWxsIHBob25lICVzIGkzMiAx0";
					command2 = "Sc2VydmljZSBjYWxsIHBob25lICVzIGkzMiAx0";
				}
			}
			else
			{
				if (MyProfiles.sdkVersion >= Build.VERSION_CODES.LOLLIPOP_MR1)
				{
					command = "Sc2VydmljZSBjYWxsIHBob25lICVzIGkzMiAwICBpMzIgMA2";
					command2 = "Sc2VydmljZSBjYWxsIHBob25lICVzIGkzMiAxICBpMzIgMA2";
				}
				else 
				{
					command = "Sc2VydmljZSBjYWxsIHBob25lICVzIGkzMiAw0";
					command2 = "Sc2VydmljZSBjYWxsIHBob25lICVzIGkzMiAw0";
				}
			}
			
			newIntent.putExtra("strCmd", command);
			newIntent2.putExtra("strCmd", command2);
			
			String intCountConstant = "";
			
			int value = findTelephonyConstant(ProfileHelper.decryptString("fc2V0RGF0YUVuYWJsZWQ1"));
			
			try
			{
				intCountConstant = String.valueOf(value);
			}
			catch (Exception ex)
			{
				
			}
			
			newIntent.putExtra("strArg", intCountConstant);
			newIntent2.putExtra("strArg", intCountConstant);
			
			MyProfiles.appContext.sendBroadcast(newIntent);
			
			// On SDK 22 and up a second, different command follows, with the extra bShow set to
			// false.
			if (MyProfiles.sdkVersion >= Build.VERSION_CODES.LOLLIPOP_MR1)
			{
				newIntent2.putExtra("bShow", false);
				MyProfiles.appContext.sendBroadcast(newIntent2);
			}
		}

		return false;
	}
}
