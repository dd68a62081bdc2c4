// Stand-in for the licensing library: the obfuscator the policy stores its state with.
package com.android.vending.licensing;

public class a_2
{
	public a_2(byte[] salt, String packageName, String deviceId)
	{
	}
}
