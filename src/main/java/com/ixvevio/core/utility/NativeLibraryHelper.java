/*
 * Loads native libraries by name and records each name, so a later request for a recorded name is
 * skipped.
 */
package com.ixvevio.core.utility;

import java.util.ArrayList;

public final class NativeLibraryHelper
{
	private static final ArrayList<String> LOADED_LIBS = new ArrayList<>();

	public static void tryLoadLibrary(String libraryName)
	{
		if (LOADED_LIBS.contains(libraryName))
		{
			return;
		}
		System.loadLibrary(libraryName);
		// The name is recorded only after loadLibrary returns, so a load that throws is not
		// remembered and a later call tries again.
		LOADED_LIBS.add(libraryName);
	}
}
