package com.obmetra.common;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

	/**
	 * Closes quietly. A null stream, left by an open that failed, is skipped.
	 */
	public static void close(Closeable closeable)
	{
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (IOException e) {
		}
	}
	
}
