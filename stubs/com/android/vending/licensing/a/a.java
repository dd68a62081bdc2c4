// Stand-in for the licensing library's string helper. It decodes nothing: a() hands back the
// input as its bytes, b() hands back the input unchanged.
package com.android.vending.licensing.a;

import java.nio.charset.StandardCharsets;

public class a
{
	public static byte[] a(String s)
	{
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public static String b(String s)
	{
		return s;
	}
}
