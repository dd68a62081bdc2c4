// Stand-in for the licensing library: the last server response kept by the policy.
package com.android.vending.licensing;

public enum r
{
	LICENSED,
	RETRY
}
