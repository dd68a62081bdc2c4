// Stand-in for the licensing library: the checker's callback, as the app calls it.
package com.android.vending.licensing;

/**
 * Answer of a licence check: a() allows, b() refuses.
 */
public interface l
{
	void a();

	void b();
}
