// Stand-in for the RootTools library (com.stericson.RootTools), which no registry serves.
// Only the two calls RootToolsThread makes; it does no root work and reports no root.
package com.stericson.RootTools;

public final class j
{
	public static boolean b()
	{
		return false;
	}

	public static boolean c()
	{
		return false;
	}
}
