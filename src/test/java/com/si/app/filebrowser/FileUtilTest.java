/*
 * Checks FileUtil's helpers against files in a fresh temporary folder: size text, sort orders,
 * tree copy and delete, and MIME lookup. copyDir is a method of the activity, so an activity is
 * built without running its lifecycle.
 */
package com.si.app.filebrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

// The rules that the browser rests on
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
	private File dir;

	@Before
	public void setUp() throws IOException {
		dir = Files.createTempDirectory("fileutil").toFile();
	}

	@After
	public void tearDown() {
		FileUtil.delete(dir.getPath());
	}

	private File folder(String name, long modified) {
		File f = new File(dir, name);
		f.mkdirs();
		f.setLastModified(modified);
		return f;
	}

	private File file(String name, int size, long modified) throws IOException {
		File f = FileBrowserActivityTest.file(dir, name, size);
		f.setLastModified(modified);
		return f;
	}

	@Test
	public void sizeTextIsCutToTwoDecimals() {
		assertEquals("0B", FileUtil.getL2BSFileSize(0));
		assertEquals("1023B", FileUtil.getL2BSFileSize(1023));
		assertEquals("1.00KB", FileUtil.getL2BSFileSize(1024));
		// 1535 bytes is 1.499 KB; the digits are cut, not rounded, which gives 1.49KB.
		assertEquals("1.49KB", FileUtil.getL2BSFileSize(1535));
		// 5 × 512 × 1024 bytes is 2.5 × 1024 × 1024, so 2.50MB.
		assertEquals("2.50MB", FileUtil.getL2BSFileSize(5 * 512 * 1024));
		assertEquals("3.00GB", FileUtil.getL2BSFileSize(3L * 1024 * 1024 * 1024));
	}

	// name, date and type put folders first; size compares two folders by their contents
	@Test
	public void sortOrders() throws IOException {
		// Modified times are set so that date order differs from creation order; big gets 100
		// bytes inside a subfolder for the size comparison.
		File big = folder("big", 4000000);
		File empty = folder("Empty", 1000000);
		File txt = file("b.txt", 5, 3000000);
		File mp3 = file("a.mp3", 50, 2000000);
		File plain = file("plain", 1, 5000000);
		new File(big, "inner").mkdir();
		FileBrowserActivityTest.file(new File(big, "inner"), "x", 100);
		File[] all = { txt, big, plain, mp3, empty };

		assertArrayEquals(new File[] { empty, big, mp3, txt, plain }, FileUtil.sortUtilBy.sortByName(all));
		assertArrayEquals(new File[] { empty, big, mp3, txt, plain }, FileUtil.sortUtilBy.sortByDateFolder(all));
		// By type, folders come first, then the file without an extension, then files by
		// extension, mp3 before txt.
		assertArrayEquals(new File[] { empty, big, plain, mp3, txt }, FileUtil.sortUtil.sortByType(all));
		File named = folder("mp3", 6000000);
		// A folder named mp3 still sorts with the folders, not with the mp3 files.
		assertArrayEquals(new File[] { big, named, plain, mp3 }, FileUtil.sortUtil.sortByType(new File[] { mp3, named, plain, big }));
		File[] bySize = all.clone();
		// Only the two folders' relative places are checked: empty, which holds nothing, comes
		// before big.
		Arrays.sort(bySize, new FileUtil.sortUtilBy.sortByLargeFolder());
		assertTrue(Arrays.asList(bySize).indexOf(empty) < Arrays.asList(bySize).indexOf(big));
		// getReverse gives the array back in reverse order.
		assertArrayEquals(new File[] { mp3, plain, txt }, FileUtil.getReverse(new File[] { txt, plain, mp3 }));
	}

	// a folder tree is copied whole, empty folders included; a source that is no folder fails
	@Test
	public void copyFolderTree() throws IOException {
		File src = new File(dir, "src");
		new File(src, "empty").mkdirs();
		new File(src, "n").mkdirs();
		FileBrowserActivityTest.file(new File(src, "n"), "m.txt", 33);
		File dst = new File(dir, "dst");
		FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class).get();

		// The copy lands as dst/src, so the source folder itself goes under dst, with its empty
		// folder and its file.
		assertTrue(activity.copyDir(src.getPath(), dst.getPath()));
		assertTrue(new File(dst, "src/empty").isDirectory());
		assertEquals(33, new File(dst, "src/n/m.txt").length());
		// A source that doesn't exist makes copyDir return false.
		assertFalse(activity.copyDir(new File(dir, "missing").getPath(), dst.getPath()));

		assertTrue(FileUtil.delete(src.getPath()));
		assertFalse(src.exists());
		// Deleting a path that no longer exists returns false.
		assertFalse(FileUtil.delete(src.getPath()));
	}

	@Test
	public void unknownExtensionHasNoMimeType() {
		assertNull(FileUtil.getMIMEType(new File("a.zzz")));
	}
}
