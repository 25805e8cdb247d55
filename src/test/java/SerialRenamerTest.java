/*
 * Runs SerialRenamer directly on folders from TestFiles, without any window, and checks preview
 * names, rename counts, file contents, list order and the exact IllegalArgumentException messages.
 * Each file holds its own old name, so reading a renamed file tells which original it was.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Calendar;
import org.junit.Test;

/** Preview, Rename All, Replace without clashes, sorting and moving, through SerialRenamer. */
public class SerialRenamerTest {

	private static String[] names(XFile[] files) {
		String[] s = new String[files.length];
		for (int i = 0; i < files.length; i++)
			s[i] = files[i].getName();
		return s;
	}

	/**
	 * Fails if r throws nothing, and compares the message text exactly.
	 */
	private static void expectError(String message, Runnable r) {
		try {
			r.run();
			fail("expected " + message);
		} catch (IllegalArgumentException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void previewBuildsPrefixPaddedNumberSuffixAndExtension() throws Exception {
		// c.txt is outside the JPEG filter, so only two files are named.
		File dir = TestFiles.dirWith("b.jpg", "a.jpg", "c.txt");
		SerialRenamer r = new SerialRenamer(dir, InsensitiveFilter.JPEG);
		// Sorted by name: a.jpg takes 7, padded to 007, and b.jpg takes 008; the suffix goes
		// before the kept extension.
		r.sort();
		assertArrayEquals(new String[] { "img_007x.jpg", "img_008x.jpg" },
			names(r.getAfterFiles("img_", "x", 7, 3)));
		// Preview renames nothing.
		assertTrue(new File(dir, "a.jpg").exists());
	}

	@Test
	public void ampersandCodesExpandFromTheFile() throws Exception {
		File dir = TestFiles.newDir();
		File f = TestFiles.write(dir, "photo.tar.jpg", "x");
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.DECEMBER, 5, 9, 7, 0);
		f.setLastModified(c.getTimeInMillis());
		SerialRenamer r = new SerialRenamer(dir, InsensitiveFilter.JPEG);
		// The prefix codes expand from the file's modification time, its name without the last
		// extension (photo.tar) and that extension (jpg); && gives a literal &, and the suffix &&&
		// leaves one &.
		assertEquals("20241205_C05_0907_photo.tar_jpg_&_1&.jpg",
			r.getAfterFiles("&d_&D_&t_&f_&e_&&_", "&&&", 1, 1)[0].getName());
	}

	@Test
	public void previewRefusesBadInput() throws Exception {
		File dir = TestFiles.dirWith("a.jpg", "b.jpg", "c.jpg");
		SerialRenamer r = new SerialRenamer(dir, InsensitiveFilter.JPEG);
		// Each of these characters is refused in the prefix, and ? in the suffix below.
		for (String bad : new String[] { "\\", "/", ":", ",", ";", "*", "?", "\"", "<", ">", "|" })
			expectError("Illegal Prefix.", () -> r.getAfterFiles("a" + bad, "", 1, 3));
		expectError("Illegal Suffix.", () -> r.getAfterFiles("", "?", 1, 3));
		expectError("Illegal Number of Digits.", () -> r.getAfterFiles("", "", 1, 0));
		// Digits must be 1 to 8, so 0 and 9 both fail.
		expectError("Illegal Number of Digits.", () -> r.getAfterFiles("", "", 1, 9));
		expectError("Illegal Starting Number.", () -> r.getAfterFiles("", "", -1, 3));
		// 1000 does not fit in 3 digits.
		expectError("Illegal Starting Number.", () -> r.getAfterFiles("", "", 1000, 3));
		// Three files from 99999997 end exactly at 99999999, the largest 8-digit number.
		assertEquals("99999999.jpg", r.getAfterFiles("", "", 99999997, 8)[2].getName());
		// With one digit, three files need 8, 9 and 10, and 10 overflows.
		expectError("Serial Number Overflow.", () -> r.getAfterFiles("", "", 8, 1));
	}

	@Test
	public void previewSkipsNumbersTakenByFilesOutsideTheFilter() throws Exception {
		File dir = TestFiles.dirWith("x.jpg", "001.jpg");
		SerialRenamer r = new SerialRenamer(dir, new InsensitiveFilter("x*"));
		// 001.jpg lies outside the x* filter but still holds number 1, so x.jpg takes 002.
		assertEquals("002.jpg", r.getAfterFiles("", "", 1, 3)[0].getName());
	}

	@Test
	public void renameAllSwapsNamesAndLeavesFinishedNamesAlone() throws Exception {
		File dir = TestFiles.dirWith("001.jpg", "002.jpg", "003.jpg");
		SerialRenamer r = new SerialRenamer(dir, InsensitiveFilter.JPEG);
		r.sortDescending(); // 003, 002, 001
		// In descending order 003 becomes 001, 002 keeps its name and 001 becomes 003, so the
		// count is 2.
		assertEquals(2, r.renameFiles("", "", 1, 3));
		assertEquals("003.jpg", TestFiles.read(new File(dir, "001.jpg")));
		assertEquals("002.jpg", TestFiles.read(new File(dir, "002.jpg")));
		assertEquals("001.jpg", TestFiles.read(new File(dir, "003.jpg")));
		assertEquals(3, dir.list().length);
		// The list follows the new names, and a second run with the same settings renames nothing
		// (0).
		assertArrayEquals(new String[] { "001.jpg", "002.jpg", "003.jpg" }, names(r.getFiles()));
		// Nothing left to change.
		assertEquals(0, r.renameFiles("", "", 1, 3));
	}

	@Test
	public void renamedFilesThatNoLongerPassTheFilterLeaveTheList() throws Exception {
		File dir = TestFiles.dirWith("a.jpg", "b.jpg");
		SerialRenamer r = new SerialRenamer(dir, new InsensitiveFilter("a*"));
		// a.jpg becomes z1.jpg, which fails a*, so it leaves the list and the count drops to 0.
		assertEquals(1, r.renameFiles("z", "", 1, 1));
		assertEquals(0, r.getFileCount());
		assertTrue(new File(dir, "z1.jpg").exists());
		assertTrue(new File(dir, "b.jpg").exists());
	}

	@Test
	public void protectedFoldersAreRefused() throws Exception {
		// A folder inside the working directory is refused, and so is the root below.
		File inside = new File(System.getProperty("user.dir"), "inside");
		inside.mkdirs();
		TestFiles.write(inside, "a.jpg", "a");
		SerialRenamer r = new SerialRenamer(inside, InsensitiveFilter.JPEG);
		expectError("Protected Directory.", () -> r.renameFiles("x", "", 1, 3));
		// The refusal comes before any question, so a null owner is never used.
		expectError("Protected Directory.", () -> r.replace("a", "b", true, null));
		assertTrue(new File(inside, "a.jpg").exists());
		SerialRenamer root = new SerialRenamer(new File("/"), InsensitiveFilter.JPEG);
		expectError("Protected Directory.", () -> root.renameFiles("x", "", 1, 3));
	}

	@Test
	public void replaceRenamesMatchesWithWildcardsCodesAndCase() throws Exception {
		File dir = TestFiles.dirWith("Blue sky.jpg", "green.jpg");
		SerialRenamer r = new SerialRenamer(dir, new AllFilter());
		r.sort();
		// Case-sensitive: "blue" does not match "Blue".
		assertEquals(0, r.replace("blue", "red", true, null));
		// Case-insensitive matching renames "Blue sky" to "red sky".
		assertEquals(1, r.replace("blue", "red", false, null));
		assertArrayEquals(new String[] { "red sky.jpg", "green.jpg" }, names(r.getFiles()));
		// ? matches the e, and &e in the replacement expands to the extension, giving "[jpg].jpg".
		assertEquals(1, r.replace("gr?en", "[&e]", true, null));
		assertTrue(new File(dir, "[jpg].jpg").exists());
		// *.jpg matches the whole name, and &f keeps the name without its extension, so both files
		// become .txt.
		assertEquals(2, r.replace("*.jpg", "&f.txt", true, null));
		assertEquals(2, dir.list((d, n) -> n.endsWith(".txt")).length);
		// '/' is refused in the replacement.
		expectError("Illegal String Replace with.", () -> r.replace("a", "a/b", true, null));
	}

	@Test
	public void replaceDropsRenamedFilesOutsideTheFilter() throws Exception {
		File dir = TestFiles.dirWith("a.jpg");
		SerialRenamer r = new SerialRenamer(dir, InsensitiveFilter.JPEG);
		// a.gif no longer passes the JPEG filter, so it leaves the list.
		assertEquals(1, r.replace(".jpg", ".gif", true, null));
		assertEquals(0, r.getFileCount());
	}

	@Test
	public void sortsAscendAndDescendStably() throws Exception {
		File dir = TestFiles.newDir();
		File b = TestFiles.write(dir, "b.jpg", "12345");
		File a = TestFiles.write(dir, "A.jpg", "1");
		File c = TestFiles.write(dir, "c.jpg", "123");
		File d = TestFiles.write(dir, "d.jpg", "123");
		b.setLastModified(1000000000000L);
		a.setLastModified(1100000000000L);
		c.setLastModified(1200000000000L);
		// b and d share a time and c and d share a size, so the ties show that equal keys keep
		// their current order.
		d.setLastModified(1000000000000L);
		SerialRenamer r = new SerialRenamer(dir, InsensitiveFilter.JPEG);
		r.sort();
		assertArrayEquals(new String[] { "A.jpg", "b.jpg", "c.jpg", "d.jpg" }, names(r.getFiles()));
		r.sortLength(); // c and d are equal and keep their order
		assertArrayEquals(new String[] { "A.jpg", "c.jpg", "d.jpg", "b.jpg" }, names(r.getFiles()));
		r.sortLengthDescending();
		assertArrayEquals(new String[] { "b.jpg", "c.jpg", "d.jpg", "A.jpg" }, names(r.getFiles()));
		r.sortDate();
		assertArrayEquals(new String[] { "b.jpg", "d.jpg", "A.jpg", "c.jpg" }, names(r.getFiles()));
		// The tie b, d keeps its order instead of reversing.
		r.sortDateDescending();
		assertArrayEquals(new String[] { "c.jpg", "A.jpg", "b.jpg", "d.jpg" }, names(r.getFiles()));
		r.sortDescending();
		assertArrayEquals(new String[] { "d.jpg", "c.jpg", "b.jpg", "A.jpg" }, names(r.getFiles()));
	}

	@Test
	public void moveInsertsBeforeTheTargetRow() throws Exception {
		File dir = TestFiles.newDir();
		for (String n : new String[] { "a", "b", "c", "d" })
			TestFiles.write(dir, n + ".jpg", n);
		SerialRenamer r = new SerialRenamer(dir, InsensitiveFilter.JPEG);
		r.sort();
		// move(0, 3) puts a before the old row 3 (d): b, c, a, d.
		r.move(0, 3);
		assertArrayEquals(new String[] { "b.jpg", "c.jpg", "a.jpg", "d.jpg" }, names(r.getFiles()));
		r.move(3, 0);
		assertArrayEquals(new String[] { "d.jpg", "b.jpg", "c.jpg", "a.jpg" }, names(r.getFiles()));
		// A target equal to the length moves the file to the end.
		r.move(0, 4);
		assertArrayEquals(new String[] { "b.jpg", "c.jpg", "a.jpg", "d.jpg" }, names(r.getFiles()));
	}
}
