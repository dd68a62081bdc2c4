// Stand-in for the licensing library: the policy, with the timestamps and last response the
// callback reads. The stand-in records no response, so q stays unset.
package com.android.vending.licensing;

import android.content.Context;

public class u
{
	public long k;
	public long l;
	public long m;
	public long n;
	public long o;
	public long p;
	public r q;

	public u(Context context, a_2 obfuscator)
	{
	}
}
