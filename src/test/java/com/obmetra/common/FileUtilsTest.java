/*
 * Checks FileUtils on real files inside a JUnit temporary folder that is removed after each test:
 * a recursive delete that reads a shared stop flag, and a file copy that keeps the source
 * timestamp only when asked.
 */
package com.obmetra.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	/**
	 * Two nested folders with one file at each level, so the delete has to recurse before the
	 * folders can go.
	 */
	File makeTree() throws IOException
	{
		File fRoot = m_tmp.newFolder("root");
		new File(fRoot, "a/b").mkdirs();
		Files.write(new File(fRoot, "a/b/deep.txt").toPath(), "deep".getBytes());
		Files.write(new File(fRoot, "a/mid.txt").toPath(), "mid".getBytes());
		Files.write(new File(fRoot, "top.txt").toPath(), "top".getBytes());
		return fRoot;
	}

	@Test
	public void deleteDirRecursivelyRemovesTreeUnlessStopped() throws IOException
	{
		File fRoot = makeTree();
		// The Ptr is the stop flag deleteDirRecursively reads: false lets it finish and return
		// true, and true makes it return false with the root still present.
		Ptr<Boolean> bStop = new Ptr<Boolean>();
		bStop.set(false);
		assertTrue(FileUtils.deleteDirRecursively(fRoot, bStop));
		assertFalse(fRoot.exists());

		fRoot = makeTree();
		bStop.set(true);
		assertFalse(FileUtils.deleteDirRecursively(fRoot, bStop));
		assertTrue(fRoot.exists());
	}

	@Test
	public void copyFileCopiesContentAndTimestampWhenAsked() throws IOException
	{
		File fSrc = m_tmp.newFile("src.bin");
		// The byte cast wraps i, so the 10000 bytes repeat all 256 byte values and any misplaced
		// block changes the content.
		byte[] arrData = new byte[10000];
		for (int i=0; i < arrData.length; i++)
			arrData[i] = (byte)i;
		Files.write(fSrc.toPath(), arrData);
		fSrc.setLastModified(1500000000000L);

		File fKept = new File(m_tmp.getRoot(), "kept.bin");
		assertTrue(FileUtils.copyFile(fSrc, fKept, true));
		assertArrayEquals(arrData, Files.readAllBytes(fKept.toPath()));
		assertEquals(1500000000000L, fKept.lastModified());

		File fNew = new File(m_tmp.getRoot(), "new.bin");
		assertTrue(FileUtils.copyFile(fSrc, fNew, false));
		// Without the flag the copy gets a fresh modification time, later than the fixed past
		// timestamp set on the source.
		assertTrue(fNew.lastModified() > 1500000000000L);

		// A missing source gives false rather than an exception.
		assertFalse(FileUtils.copyFile(new File(m_tmp.getRoot(), "missing"), new File(m_tmp.getRoot(), "out"), true));
	}
}
