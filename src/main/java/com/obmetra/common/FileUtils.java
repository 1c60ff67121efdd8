/*
 * deletes directory trees and copies single files, reporting success as a boolean rather than
 * throwing. deleteDirRecursively recurses into subdirectories and stops early on thread interrupt
 * or when the caller's flag turns true; copyFile streams in 4096-byte chunks and closes both
 * streams in its finally block.
 */
package com.obmetra.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static boolean deleteDirRecursively(File fDir, Ptr<Boolean> bStop)
	{
		// scan directory recursively and delete each file
		boolean bReturn = true;
		
		Thread currThread = Thread.currentThread();
		if (currThread.isInterrupted()) {
			return false;
		}
		
		// listFiles gives null for a plain file or an unreadable directory, so the loop is skipped
		// and fDir itself is deleted.
		File arrFiles[] = fDir.listFiles();
		if (arrFiles != null) {
			for (File file : arrFiles) {
				if (file.isDirectory()) {
					if (!deleteDirRecursively(file, bStop))
						bReturn = false;
				} else {
					if (!file.delete())
						bReturn = false;
				}
				if (currThread.isInterrupted() || (bStop != null && bStop.get()))
					return false;
			}
		}

		// the directory is removed only when every child was deleted.
		if (bReturn)
			if (!fDir.delete())
				bReturn = false;
		
		return bReturn;
	}

	public static boolean copyFile(File fSrc, File fDest, boolean bPreserveTimestamp)
	{
		boolean bReturn = false;
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(fSrc);
			os = new FileOutputStream(fDest);
			byte arrCopy[] = new byte[4096];
			while (true) {
				int iRead = is.read(arrCopy);
				if (iRead < 0)
					break;
				os.write(arrCopy, 0, iRead);
			}
			bReturn = true;
		} catch (Exception e) {
			// failed, leave return false
		} finally {
			CloseUtils.close(is);
			CloseUtils.close(os);
		}
		
		if (bReturn && bPreserveTimestamp)
			fDest.setLastModified(fSrc.lastModified());
		
		return bReturn;
	}
	
}
