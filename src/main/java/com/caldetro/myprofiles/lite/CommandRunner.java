/*
 * Runs a shell command by starting a process from a decoded command string and writing the command
 * plus exit to its input. On its first call, runCommand reads a version number through
 * readSdkVersion and caches it in sdkVersion. That cached value, together with the platform level,
 * picks which decoded string starts the process.
 */
package com.caldetro.myprofiles.lite;

import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class CommandRunner
{
	/**
	 * -1 means the version has not been read yet. A failed read stores 0, so the read happens at
	 * most once.
	 */
	private static int sdkVersion = -1;
	
	
	private static int readSdkVersion()
	{	
		Process processSdk = null;
	    
	    int version = 0;

		try
	    {
			processSdk = Runtime.getRuntime().exec(
					ProfileHelper.decryptString("Zc3UgLVY1"));
	    	
			InputStream inputStreamSdk = processSdk.getInputStream();
			InputStreamReader inputStreamReaderSdk = new InputStreamReader(inputStreamSdk);
			BufferedReader bufferedReaderSdk = new BufferedReader(inputStreamReaderSdk);
			
			String line = "";

	    	// The last line of the output holds the version number
	    	while (true)
	    	{
	    		line = bufferedReaderSdk.readLine();
	    		
	    		if (line == null)
	    			break;
	    		
	    		// A non-numeric line throws, and the method then returns the last value parsed.
	    		version = Integer.parseInt(line);
	    	}
	    }
		catch (Exception exception)
		{
			// Any failure, including a failed exec, returns the version parsed so far, or 0 if
			// none was parsed. If exec failed, processSdk is null and the destroy error in finally
			// is swallowed.
			return version;
		}
	    finally
	    {
	    	try
	    	{
	    		processSdk.destroy();
	    	}
	    	catch (Exception exception)
	    	{
	    	}
	    }
	    
		return version;
	}
	
	
	public static boolean runCommand(String command)
	{
		Process process = null;
		DataOutputStream os = null;
		boolean result = false;
		
		if (sdkVersion < 0)
			sdkVersion = readSdkVersion();
		
		try
		{
			// The alternate command string is used only when the read value is at least 190 and
			// the platform is Lollipop or later.
			if (sdkVersion >= 190 && MyProfiles.sdkVersion >= Build.VERSION_CODES.LOLLIPOP)
				process = Runtime.getRuntime().exec(ProfileHelper.decryptString(
						"Sc3UgLWNuIHU6cjpzeXN0ZW1fYXBwOnMw0"));
			else
				process = Runtime.getRuntime().exec(ProfileHelper.decryptString("Zc3U1"));
			
			os = new DataOutputStream(process.getOutputStream());
			
			os.writeBytes(command + "\n");
			// Writing exit ends the shell, which lets waitFor return.
			os.writeBytes("exit\n");
			os.flush();
			
			process.waitFor();
			// True means the process was started, written to and waited on without an exception.
			// The command's own exit status is not checked.
			result = true;
		}
		catch (Exception exception)
		{
		}
		finally
		{
			try
			{
				if (os != null)
					os.close();
				
				process.destroy();
			}
			catch (Exception exception)
			{
			}
		}
		
		return result;
	}
}
