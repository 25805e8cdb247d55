/*
 * Checks undo of batch renames: SerialRenamer does a Rename All or Replace on a temporary
 * directory, and UndoStack then reverses the latest batch. The tests cover the label and directory
 * it reports, the limit of three kept batches, and the error raised when some files cannot be
 * moved back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import org.junit.Test;

/** Undo of Rename All and Replace batches, through SerialRenamer and UndoStack. */
public class UndoStackTest {

	@Test
	public void undoReversesTheLastRenameAll() throws Exception {
		File dir = TestFiles.dirWith("001.jpg", "002.jpg", "x.jpg");
		SerialRenamer r = new SerialRenamer(dir, InsensitiveFilter.JPEG);
		r.sortDescending(); // x, 002, 001
		assertEquals(2, r.renameFiles("", "", 1, 3));
		assertEquals("Undo - Rename All", UndoStack.getComment());
		assertEquals(dir.getAbsolutePath(), UndoStack.getDirectory());
		UndoStack.undo(true);
		// Each file's content is its original name, so reading it under that name shows it has
		// returned.
		assertEquals("001.jpg", TestFiles.read(new File(dir, "001.jpg")));
		assertEquals("002.jpg", TestFiles.read(new File(dir, "002.jpg")));
		assertEquals("x.jpg", TestFiles.read(new File(dir, "x.jpg")));
		assertEquals(3, dir.list().length);
	}

	@Test
	public void atMostThreeBatchesAreKept() throws Exception {
		File dir = TestFiles.dirWith("a.jpg");
		SerialRenamer r = new SerialRenamer(dir, new AllFilter());
		String[] steps = { "a", "b", "c", "d", "e" };
		// Four Replace batches rename the single file from a.jpg through b, c and d to e.jpg.
		for (int i = 0; i < 4; i++)
			assertEquals(1, r.replace(steps[i], steps[i + 1], true, null));
		assertEquals("Undo - Replace", UndoStack.getComment());
		for (int i = 0; i < 3; i++)
			UndoStack.undo();
		// Only the last three batches are kept, so three undos go back from e.jpg to b.jpg and no
		// more undo is left.
		assertTrue(new File(dir, "b.jpg").exists());
		assertFalse(UndoStack.isUndoable());
		assertEquals("Undo", UndoStack.getComment());
		try {
			UndoStack.undo();
			fail();
		} catch (RuntimeException e) {
			assertEquals("Cannot Undo.", e.getMessage());
		}
	}

	@Test
	public void undoCountsFilesThatCannotGoBack() throws Exception {
		File dir = TestFiles.dirWith("a.jpg", "b.jpg");
		SerialRenamer r = new SerialRenamer(dir, new AllFilter());
		assertEquals(2, r.replace(".jpg", ".png", true, null));
		// Deleting a.png leaves one of the two renamed files unable to go back.
		new File(dir, "a.png").delete();
		try {
			UndoStack.undo(true);
			fail();
		} catch (RuntimeException e) {
			assertEquals("1 Files", e.getMessage());
		}
		// Undo still restores the file it can before reporting the one that failed.
		assertTrue(new File(dir, "b.jpg").exists());
	}
}
