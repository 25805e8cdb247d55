/*
 * Starts SerialRenamerFrame from an ini file written into the working directory, drives its menus,
 * buttons, table and dialogs, and checks the status label, the listing, the history and the files
 * on disk. Handlers that open modal dialogs run on a helper thread from act() or item(); the test
 * finds the dialog with TestFiles.window(), presses its buttons, then joins the thread. clean()
 * resets the static thumbnail settings and empties .RECYCLE before each test, and close() disposes
 * the frame and deletes the ini, so no test sees another's state.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the main window, started as a user starts it (SerialRenamer.ini in the working
 * directory) and driven through the handlers that its menus, buttons and dialogs call.
 */
public class FrameTest {
	/**
	 * Relative, so it names the file in the working directory, the one start() writes and the
	 * frame reads.
	 */
	private static final File INI = new File("SerialRenamer.ini");
	/**
	 * Per the tests below, overwritten files end up here, e.g. red.jpg as red[1].jpg.
	 */
	private static final File RECYCLE = new File(".RECYCLE");
	private SerialRenamerFrame frame;

	@Before
	public void clean() {
		// XFile and ThumbnailTable.disable are static, so a preferences test would otherwise leak
		// its size and quality into later tests.
		XFile.setThumbSize(100);
		XFile.setScaledHints(Image.SCALE_SMOOTH);
		XFile.clearThumbs();
		ThumbnailTable.disable = false;
		// list() gives null while the folder does not exist, which the loop condition allows for.
		String[] left = RECYCLE.list();
		for (int i = 0; left != null && i < left.length; i++)
			new File(RECYCLE, left[i]).delete();
	}

	@After
	public void close() {
		if (frame != null)
			frame.dispose();
		// Deleted after every test so that each start() begins from only its own lines.
		INI.delete();
	}

	/** Starts the program with these ini lines and waits for its first listing. */
	private void start(String... lines) throws Exception {
		// The trailing newline ends the last key line as well.
		TestFiles.write(new File("."), INI.getName(), String.join("\n", lines) + "\n");
		frame = new SerialRenamerFrame();
		frame.setVisible(true);
		// The status ends with "Files." only once the first folder has been listed.
		TestFiles.waitFor("listing", () -> status().endsWith("Files."));
		// An empty invokeAndWait returns only after the events queued before it, so the layout is
		// settled before the test looks.
		EventQueue.invokeAndWait(() -> { });
	}

	private String status() {
		// Index 1 is the status line and index 0 the directory line, in layout order.
		return TestFiles.find(frame, XLabel.class, 1).getText();
	}

	private String directory() {
		return TestFiles.find(frame, XLabel.class, 0).getText();
	}

	private ThumbnailTable table() {
		return TestFiles.find(frame, ThumbnailTable.class, 0);
	}

	private String[] listed() {
		// Reads the table's file array directly, in the order it is shown.
		XFile[] files = table().file;
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
			names[i] = files[i].getName();
		return names;
	}

	private MenuItem menu(int menu, int item) {
		return frame.getMenuBar().getMenu(menu).getItem(item);
	}

	private Menu history() {
		// The history submenu sits at index 5 of the first menu.
		return (Menu) menu(0, 5);
	}

	private TextField field(int i) {
		return TestFiles.find(frame, TextField.class, i);
	}

	/** Types into a field of the window; its text listeners run before this returns. */
	private void type(int i, String text) throws Exception {
		field(i).setText(text);
		EventQueue.invokeAndWait(() -> { });
	}

	private static Button button(Container c, String label) {
		// No bound is needed: find() throws AssertionError once it runs out of buttons.
		for (int i = 0; ; i++) {
			Button b = TestFiles.find(c, Button.class, i);
			if (b.getLabel().equals(label))
				return b;
		}
	}

	/** Clicks the button: its action listeners run on this thread. */
	private static void press(Container c, String label) throws Exception {
		// setText only queues text events; flushing them lets the action see the typed text.
		EventQueue.invokeAndWait(() -> { }); // text events first
		Button b = button(c, label);
		// dispatchEvent runs the listeners on the calling thread, so the click is done when this
		// returns.
		b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
	}

	/** Runs the frame's action handler in the background, as the program does. */
	private Thread act(Object source) {
		// On its own thread because the handler may block in a modal dialog that the test must
		// still be able to press.
		Thread t = new Thread(() -> frame.handleActionEvent(source));
		t.start();
		return t;
	}

	private Thread item(Object source) {
		Thread t = new Thread(() -> frame.handleItemEvent(source));
		t.start();
		return t;
	}

	private static void stillShowing(Window w) throws InterruptedException {
		// Gives a dialog that would wrongly close time to hide before the check.
		Thread.sleep(300);
		assertTrue(w.isShowing());
	}

	@Test
	public void startListsTheLastFolderThroughTheSavedFilter() throws Exception {
		File dir = TestFiles.dirWith("a.jpg", "b.JPG", "c.png", "d.txt");
		// With no filter key, the expected selection is JPEG Images, so only a.jpg and b.JPG are
		// counted (2).
		start("path0=" + dir, "prefix=x", "snum=5");
		assertEquals(dir.getPath(), directory());
		assertEquals("2 Files.", status());
		assertEquals(2, listed().length);
		assertEquals("x", field(0).getText());
		assertEquals("5", field(2).getText());
		assertEquals("JPEG Images", TestFiles.find(frame, FilterChoice.class, 0).getSelectedItem());
		frame.dispose();

		// filterSelectAt=6 picks All Files, and without path0 the frame opens the home folder.
		start("filterSelectAt=6");
		assertEquals(System.getProperty("user.home"), directory());
		assertEquals("All Files", TestFiles.find(frame, FilterChoice.class, 0).getSelectedItem());
	}

	@Test
	public void openDirectoryListsTheFolderAndPutsItFirstInHistory() throws Exception {
		// Five history entries, enough to fill the menu.
		File[] old = new File[5];
		String[] ini = new String[5];
		for (int i = 0; i < 5; i++) {
			old[i] = TestFiles.dirWith();
			ini[i] = "path" + i + "=" + old[i];
		}
		start(ini);
		File chosen = TestFiles.dirWith("a.jpg");
		// Menu 0, item 0 opens a FileDialog; setting its directory and hiding it stands in for a
		// user's choice.
		Thread t = act(menu(0, 0));
		FileDialog dialog = TestFiles.window(FileDialog.class);
		dialog.setDirectory(chosen.getPath() + File.separator);
		dialog.setVisible(false);
		t.join();
		assertEquals(chosen.getPath(), directory());
		assertEquals("1 Files.", status());
		// The history stays at 5: the new folder comes first and old[4] drops, so old[3] is last.
		assertEquals(5, history().getItemCount());
		assertEquals(chosen.getPath(), history().getItem(0).getLabel());
		assertEquals(old[3].getPath(), history().getItem(4).getLabel());
	}

	@Test
	public void historyListsTheChosenFolderAndMovesItFirst() throws Exception {
		File a = TestFiles.dirWith("1.jpg");
		File b = TestFiles.dirWith("1.jpg", "2.jpg");
		File c = TestFiles.dirWith("1.jpg", "2.jpg", "3.jpg");
		start("path0=" + a, "path1=" + b, "path2=" + c);
		assertEquals(3, history().getItemCount());
		// Picking the third entry lists c and moves it to the top, while a and b keep their order
		// behind it.
		act(history().getItem(2)).join();
		assertEquals(c.getPath(), directory());
		assertEquals("3 Files.", status());
		assertEquals(c.getPath(), history().getItem(0).getLabel());
		assertEquals(a.getPath(), history().getItem(1).getLabel());
		assertEquals(b.getPath(), history().getItem(2).getLabel());
	}

	@Test
	public void filterPresetsAndUserFilterRelist() throws Exception {
		File dir = TestFiles.dirWith("a.TXT", "b.txt", "c.jpg", "song.midi");
		start("path0=" + dir);
		FilterChoice filter = TestFiles.find(frame, FilterChoice.class, 0);
		// select() fires no item event, so item() calls the handler the event would call.
		filter.select("MIDI Files");
		item(filter).join();
		assertArrayEquals(new String[] { "song.midi" }, listed());

		filter.select("User Filter...");
		Thread t = item(filter);
		FilterDialog dialog = TestFiles.window(FilterDialog.class);
		// With no pattern, OK leaves the dialog open.
		press(dialog, "OK"); // empty text
		stillShowing(dialog);
		TestFiles.find(dialog, TextField.class, 0).setText("*.TXT");
		// The case box on makes the filter case-sensitive, so b.txt drops out and only a.TXT is
		// left.
		TestFiles.find(dialog, Checkbox.class, 0).setState(true);
		press(dialog, "OK");
		t.join();
		assertArrayEquals(new String[] { "a.TXT" }, listed());
		assertEquals("*.TXT", filter.getSelectedItem());

		filter.select("User Filter...");
		t = item(filter);
		// Cancel falls back to All Files, which lists all four.
		press(TestFiles.window(FilterDialog.class), "Cancel");
		t.join();
		assertEquals("All Files", filter.getSelectedItem());
		assertEquals("4 Files.", status());
	}

	@Test
	public void previewShowsTheNewNamesOrTheError() throws Exception {
		File dir = TestFiles.dirWith("b.jpg", "a.jpg");
		start("path0=" + dir, "snum=9", "digits=2");
		// Header 0 sorts by name, so a.jpg comes first.
		act(table().getHeader(0)).join();
		type(0, "p_");
		act(button(frame, "Preview")).join();
		// snum=9 and digits=2 from the ini give 09 for a.jpg and 10 for b.jpg.
		assertEquals("p_09.jpg", table().after[0].getName());
		assertEquals("p_10.jpg", table().after[1].getName());
		assertEquals("2 Files.", status());
		// Preview changes no file on disk.
		assertTrue(new File(dir, "a.jpg").exists());

		// Field 2 holds the starting number, so "x" is an illegal one.
		type(2, "x"); // any edit drops the preview
		assertNull(table().after);
		act(menu(0, 2)).join();
		assertEquals("Error: Illegal Starting Number.", status());
		type(2, "1");
		// Field 3 holds the digits; 9 is past the allowed range.
		type(3, "9");
		act(menu(0, 2)).join();
		assertEquals("Error: Illegal Number of Digits.", status());
		assertNull(table().after);
	}

	@Test
	public void renameAllThenUndo() throws Exception {
		File dir = TestFiles.dirWith("b.jpg", "a.jpg");
		start("path0=" + dir);
		act(table().getHeader(0)).join();
		type(0, "n");
		// With no digits key in the ini, numbers come out three digits wide (n001).
		act(button(frame, "Rename All")).join();
		assertEquals("2 Files Renamed.", status());
		// Each file holds its old name, so its content shows which file took which new name.
		assertEquals("a.jpg", TestFiles.read(new File(dir, "n001.jpg")));
		assertEquals("b.jpg", TestFiles.read(new File(dir, "n002.jpg")));
		assertArrayEquals(new String[] { "n001.jpg", "n002.jpg" }, listed());
		// Menu 1, item 0 is Undo and is labelled with the last job.
		assertEquals("Undo - Rename All", menu(1, 0).getLabel());
		assertTrue(menu(1, 0).isEnabled());

		act(menu(1, 0)).join();
		assertEquals("2 Files.", status());
		assertEquals("a.jpg", TestFiles.read(new File(dir, "a.jpg")));
		assertEquals("b.jpg", TestFiles.read(new File(dir, "b.jpg")));
		assertEquals(2, dir.list().length);
	}

	@Test
	public void replaceAsksBeforeOverwritingAndUndoRestoresBoth() throws Exception {
		File dir = TestFiles.dirWith("blue.jpg", "red.jpg", "green.jpg");
		start("path0=" + dir);
		// Menu 1, item 2 opens the ReplaceDialog.
		Thread t = act(menu(1, 2));
		ReplaceDialog replace = TestFiles.window(ReplaceDialog.class);
		TestFiles.find(replace, TextField.class, 0).setText("blue");
		TestFiles.find(replace, TextField.class, 1).setText("red");
		press(replace, "Replace All");
		// red.jpg already exists, so Replace All first asks whether to overwrite it.
		press(TestFiles.window(ConfirmOverwriteDialog.class), "Yes");
		t.join();
		assertEquals("1 Files Renamed.", status());
		assertEquals("blue.jpg", TestFiles.read(new File(dir, "red.jpg")));
		// The overwritten red.jpg is kept in .RECYCLE, which is what Undo restores from.
		assertEquals("red.jpg", TestFiles.read(new File(RECYCLE, "red[1].jpg")));
		assertEquals(2, listed().length);
		assertEquals("Undo - Replace", menu(1, 0).getLabel());

		act(menu(1, 0)).join();
		assertEquals("blue.jpg", TestFiles.read(new File(dir, "blue.jpg")));
		assertEquals("red.jpg", TestFiles.read(new File(dir, "red.jpg")));
		// Undo brings back both names and empties .RECYCLE again.
		assertEquals(0, RECYCLE.list().length);
	}

	@Test
	public void overwriteChoicesNoAllAndCancel() throws Exception {
		File dir = TestFiles.dirWith("x1.jpg", "x2.jpg", "x3.jpg", "y1.jpg", "y2.jpg", "y3.jpg");
		start("path0=" + dir);
		// Runs SerialRenamer directly with the frame as the dialogs' owner, on a thread because
		// each clash asks a modal question.
		SerialRenamer renamer = new SerialRenamer(dir, new AllFilter());
		renamer.sort();
		int[] renamed = new int[1];
		Thread t = new Thread(() -> renamed[0] = renamer.replace("x", "y", true, frame));
		t.start();
		ConfirmOverwriteDialog first = TestFiles.window(ConfirmOverwriteDialog.class);
		// No on x1 keeps both x1.jpg and y1.jpg.
		press(first, "No");
		TestFiles.waitFor("second question", () -> !first.isShowing());
		// Overwrite All answers for the rest, so x2 and x3 replace y2 and y3 with no further
		// question.
		press(TestFiles.window(ConfirmOverwriteDialog.class), "Overwrite All");
		t.join();
		// Only x2 and x3 count as renamed.
		assertEquals(2, renamed[0]);
		assertEquals("y1.jpg", TestFiles.read(new File(dir, "y1.jpg")));
		assertEquals("x2.jpg", TestFiles.read(new File(dir, "y2.jpg")));
		assertEquals("x3.jpg", TestFiles.read(new File(dir, "y3.jpg")));
		assertEquals("x1.jpg", TestFiles.read(new File(dir, "x1.jpg")));
		// Left are x1, y1, y2 and y3; the two old y files now sit in .RECYCLE.
		assertEquals(4, dir.list().length);
		assertEquals(2, RECYCLE.list().length);

		t = new Thread(() -> renamed[0] = renamer.replace("x", "y", true, frame));
		t.start();
		// Cancel on the first clash (x1 onto y1) stops the whole job, with 0 renamed.
		press(TestFiles.window(ConfirmOverwriteDialog.class), "Cancel");
		t.join();
		assertEquals(0, renamed[0]);
		assertTrue(new File(dir, "x1.jpg").exists());

		// Afterwards .RECYCLE must be empty, as the next check shows.
		SerialRenamer.clearRecycler(); // File > Exit
		assertEquals(0, RECYCLE.list().length);
	}

	@Test
	public void sortHeadersAndMenusToggleTheOrder() throws Exception {
		File dir = TestFiles.newDir();
		// Sizes (3, 1, 2 bytes) and times are set in orders that differ from name order, so each
		// sort gives a distinct listing.
		TestFiles.write(dir, "b.jpg", "123").setLastModified(1000000000000L);
		TestFiles.write(dir, "A.jpg", "1").setLastModified(1200000000000L);
		TestFiles.write(dir, "c.jpg", "12").setLastModified(1100000000000L);
		start("path0=" + dir);
		CheckboxMenuItem byName = (CheckboxMenuItem) menu(2, 3);
		CheckboxMenuItem byLength = (CheckboxMenuItem) menu(2, 4);
		// Name order ignores case: A before b.
		act(table().getHeader(0)).join();
		assertArrayEquals(new String[] { "A.jpg", "b.jpg", "c.jpg" }, listed());
		assertTrue(byName.getState());
		// A second click on the same header reverses the order; the by-name item stays checked.
		act(table().getHeader(0)).join();
		assertArrayEquals(new String[] { "c.jpg", "b.jpg", "A.jpg" }, listed());
		assertTrue(byName.getState());
		item(byName).join();
		assertArrayEquals(new String[] { "A.jpg", "b.jpg", "c.jpg" }, listed());
		// By length: A (1 byte), c (2), b (3).
		item(byLength).join();
		assertArrayEquals(new String[] { "A.jpg", "c.jpg", "b.jpg" }, listed());
		assertTrue(byLength.getState());
		assertFalse(byName.getState());
		// Headers 2 and 3 give b, c, A; a second click on header 3 reverses it and checks menu 2,
		// item 5.
		act(table().getHeader(2)).join();
		assertArrayEquals(new String[] { "b.jpg", "c.jpg", "A.jpg" }, listed());
		act(table().getHeader(3)).join();
		assertArrayEquals(new String[] { "b.jpg", "c.jpg", "A.jpg" }, listed());
		act(table().getHeader(3)).join();
		assertArrayEquals(new String[] { "A.jpg", "c.jpg", "b.jpg" }, listed());
		assertTrue(((CheckboxMenuItem) menu(2, 5)).getState());
	}

	private void mouse(int id, int x, int y) {
		table().dispatchEvent(new MouseEvent(table(), id, System.currentTimeMillis(),
			InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	private void key(int code) {
		table().dispatchEvent(new KeyEvent(table(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
			0, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void dragAndDropMovesAFileAndArrowKeysMoveTheSelection() throws Exception {
		File dir = TestFiles.dirWith("a.jpg", "b.jpg", "c.jpg", "d.jpg");
		start("path0=" + dir);
		act(table().getHeader(0)).join();
		ThumbnailTable table = table();
		DropEvent[] heard = new DropEvent[1];
		table.addDropEventListener(e -> heard[0] = e); // a second listener beside the window
		// Row y positions: the header plus a 2-pixel margin, then one rowHeight per row.
		int top = 2 + table.header.getHeight(), row = table.rowHeight;
		// Press in the middle of row 2 (c.jpg) and release in the top quarter of row 0, so c is
		// dropped before a.
		mouse(MouseEvent.MOUSE_PRESSED, 20, top + 2 * row + row / 2);
		mouse(MouseEvent.MOUSE_DRAGGED, 20, top + row / 4);
		mouse(MouseEvent.MOUSE_RELEASED, 20, top + row / 4);
		// The move shows up later, so poll for it rather than check at once.
		TestFiles.waitFor("move", () -> listed()[0].equals("c.jpg"));
		assertArrayEquals(new String[] { "c.jpg", "a.jpg", "b.jpg", "d.jpg" }, listed());
		// The extra listener receives source row 2 and target row 0.
		assertEquals(2, heard[0].getDragSource());
		assertEquals(0, heard[0].getDropTarget());
		// A hand-made order is no longer by name, so that item is unchecked.
		assertFalse(((CheckboxMenuItem) menu(2, 3)).getState());

		// A click on row 0 selects it; down, down, up then ends on row 1.
		mouse(MouseEvent.MOUSE_PRESSED, 20, top + row / 2);
		mouse(MouseEvent.MOUSE_RELEASED, 20, top + row / 2);
		assertEquals(0, table.selindex);
		key(KeyEvent.VK_DOWN);
		key(KeyEvent.VK_DOWN);
		key(KeyEvent.VK_UP);
		assertEquals(1, table.selindex);
	}

	private void wheel(int rotation) {
		table().dispatchEvent(new MouseWheelEvent(table(), MouseEvent.MOUSE_WHEEL,
			System.currentTimeMillis(), 0, 50, 50, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3,
			rotation));
	}

	@Test
	public void wheelScrollsThumbnailsAndList() throws Exception {
		File dir = TestFiles.newDir();
		for (int i = 0; i < 60; i++)
			TestFiles.write(dir, i + ".jpg", "");
		// view=1 starts in thumbnail view; 60 files make the table scroll.
		start("path0=" + dir, "view=1");
		Scrollbar bar = table().VScrollbar;
		int top = bar.getValue();
		wheel(1); // three half rows of thumbnails
		// One notch moves three unit increments of the bar.
		assertEquals(top + 3 * bar.getUnitIncrement(), bar.getValue());
		// Menu 2, item 0 switches the view, after which one notch scrolls three whole rows.
		item(menu(2, 0)).join();
		top = bar.getValue();
		// Two notches times three rows each, i.e. 6 * rowHeight.
		wheel(2); // three rows a notch
		assertEquals(top + 6 * table().rowHeight, bar.getValue());
	}

	@Test
	public void preferencesRefuseBadSizesAndApplyGridSizeAndQuality() throws Exception {
		start("path0=" + TestFiles.dirWith("a.jpg"));
		Thread t = act(menu(2, 7));
		PreferencesDialog dialog = TestFiles.window(PreferencesDialog.class);
		TextField size = TestFiles.find(dialog, TextField.class, 0);
		// 9 and 161 lie outside the accepted sizes and "big" is not a number; each keeps the
		// dialog open.
		for (String bad : new String[] { "9", "161", "big" }) {
			size.setText(bad);
			press(dialog, "OK");
			stillShowing(dialog);
		}
		Scrollbar quality = TestFiles.find(dialog, Scrollbar.class, 0);
		// Quality 0, 1 and 2 map to fast, default and smooth scaling.
		int[] hints = { Image.SCALE_FAST, Image.SCALE_DEFAULT, Image.SCALE_SMOOTH };
		for (int i = 0; i < 3; i++) {
			quality.setValue(i);
			assertEquals(hints[i], dialog.getScaledHints());
		}
		quality.setValue(1);
		size.setText("10");
		Checkbox grid = TestFiles.find(dialog, Checkbox.class, 0);
		grid.setState(true);
		// setState fires no event, so the listener is called by hand as a click would call it.
		dialog.itemStateChanged(new ItemEvent(grid, ItemEvent.ITEM_STATE_CHANGED, grid, ItemEvent.SELECTED));
		press(dialog, "OK");
		t.join();
		// 10 is accepted, and OK applies size, quality and grid together.
		assertEquals(10, XFile.getThumbSize());
		assertEquals(Image.SCALE_DEFAULT, XFile.getScaledHints());
		assertTrue(table().getShowHorizontalLines());

		t = act(menu(2, 7));
		dialog = TestFiles.window(PreferencesDialog.class);
		TestFiles.find(dialog, TextField.class, 0).setText("160");
		press(dialog, "Cancel");
		// Cancel discards the 160 typed above, so the size stays 10.
		t.join();
		assertEquals(10, XFile.getThumbSize());
	}

	@Test
	public void rightClickOnALabelShowsItsHelp() throws Exception {
		start("path0=" + TestFiles.dirWith());
		Label prefix = null;
		// If no label reads "Prefix:", find() ends the loop with AssertionError.
		for (int i = 0; prefix == null; i++) {
			Label l = TestFiles.find(frame, Label.class, i);
			if (l.getText().equals("Prefix:"))
				prefix = l;
		}
		Label label = prefix;
		// A right-click with popupTrigger true opens a modal help dialog, so it is sent from its
		// own thread.
		Thread t = new Thread(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED,
			System.currentTimeMillis(), InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
		t.start();
		Dialog help = TestFiles.window(Dialog.class);
		assertTrue(TestFiles.find(help, Label.class, 0).getText().startsWith("Specify a string prefixed"));
		// The window-closing event is what hides the help and lets the thread finish.
		help.dispatchEvent(new WindowEvent(help, WindowEvent.WINDOW_CLOSING));
		t.join();
		assertFalse(help.isShowing());

		// A left click must open nothing; the sleep gives a wrong window time to appear.
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED,
			System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
		Thread.sleep(300);
		for (Window w : frame.getOwnedWindows())
			assertFalse(w.isShowing());
	}

	@Test
	public void aboutShowsTheVersionUntilOk() throws Exception {
		start("path0=" + TestFiles.dirWith());
		// Menu 3, item 0 opens the About dialog, which stays until OK.
		Thread t = act(menu(3, 0));
		AboutDialog about = TestFiles.window(AboutDialog.class);
		assertNotNull(about);
		assertEquals("Serial File Renamer Version 1.28", TestFiles.find(about, Label.class, 0).getText());
		press(about, "OK");
		t.join();
		assertFalse(about.isShowing());
	}
}
