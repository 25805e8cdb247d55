/*
 * Checks each FilterChoice preset by counting what SerialRenamer lists through it from one fixed
 * folder, then drives the user-filter entry through add() and checks its pattern, case flag and
 * item count, and ends with the Wildcard rules for matching, matched substrings and replacing.
 * Each test builds its own FilterChoice or folder, so none depends on another.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FilenameFilter;
import org.junit.Test;

/** The filter presets and the user filter of FilterChoice, and the Wildcard rules under them. */
public class FilterTest {

	@Test
	public void presetsListTheirFileTypes() throws Exception {
		// Mixed-case extensions are counted by the presets below, and the bare name "gif" is
		// counted only by All Files.
		String[] all = { "a.GIF", "b.jpeg", "c.JPE", "d.jpg", "e.mid", "f.rmi", "g.midi", "h.Mp3",
			"i.wav", "j.bmp", "k.DIB", "l.txt", "gif" };
		File dir = TestFiles.dirWith(all);
		// A folder named like a JPEG must not be counted: All Files expects all.length, not one
		// more.
		new File(dir, "sub.jpg").mkdir();
		// One count per preset in item order; for example, index 1 expects 3 (b.jpeg, c.JPE,
		// d.jpg), and the last is All Files.
		int[] expected = { 1, 3, 3, 1, 1, 2, all.length };
		FilterChoice choice = new FilterChoice();
		// The one item past the presets is "User Filter...".
		assertEquals(expected.length + 1, choice.getItemCount());
		for (int i = 0; i < expected.length; i++) {
			choice.select(i);
			assertFalse(choice.isDialogTrigger());
			// The item label is the failure message, so a wrong count names its preset.
			assertEquals(choice.getItem(i), expected[i],
				new SerialRenamer(dir, choice.getFilter()).getFileCount());
		}
		choice.select("User Filter...");
		assertTrue(choice.isDialogTrigger());
	}

	@Test
	public void userFilterTakesPatternsAndCase() {
		FilterChoice choice = new FilterChoice();
		// true asks for case-sensitive matching; ';' separates patterns, and a name passes if any
		// one of them matches.
		choice.add("*.TXT;?.md", true);
		assertEquals("*.TXT;?.md", choice.getSelectedItem());
		assertEquals("*.TXT;?.md", choice.getPattern());
		assertTrue(choice.isSensitive());
		FilenameFilter f = choice.getFilter();
		assertTrue(f.accept(null, "a.TXT"));
		assertFalse(f.accept(null, "a.txt"));
		assertTrue(f.accept(null, "b.md"));
		// ? stands for exactly one character, so "bb.md" fails.
		assertFalse(f.accept(null, "bb.md"));

		// Expects 9 = 7 presets + "User Filter..." + one user item, so a second add leaves only
		// one user item.
		choice.add("*.txt", false);
		assertEquals(9, choice.getItemCount());
		assertFalse(choice.isSensitive());
		assertTrue(choice.getFilter().accept(null, "A.TXT"));

		// A null pattern removes the user item and falls back to All Files.
		choice.add(null, false);
		assertEquals(8, choice.getItemCount());
		assertEquals("All Files", choice.getSelectedItem());
		assertNull(choice.getPattern());
	}

	@Test
	public void wildcardRules() {
		// "**" may match nothing ("ab1"), ? needs one character ("ab" fails), and ";x" adds a
		// whole-name alternative ("xx" fails).
		Wildcard w = new Wildcard("a**b?;x");
		assertTrue(w.matches("a-b1"));
		assertTrue(w.matches("ab1"));
		assertFalse(w.matches("ab"));
		assertTrue(w.matches("x"));
		assertFalse(w.matches("xx"));
		// The last word takes its last occurrence.
		assertEquals("a.txt.txt", new Wildcard("*.txt").getMatchedSubstring("a.txt.txt"));
		// Only the matched part comes back: "b*t" spans "b.txt" inside "ab.txt!".
		assertEquals("b.txt", new Wildcard("b*t").getMatchedSubstring("ab.txt!"));
		assertNull(new Wildcard("q*").getMatchedSubstring("abc"));
		// Every occurrence is replaced, not just the first.
		assertEquals("1-1", new Wildcard("a").replace("a-a", "1"));
		// Matching ignores case, and the rest of the name keeps its case.
		assertEquals("IMG_x.JPG", new InsensitiveWildcard("dsc").replace("DSC_x.JPG", "IMG"));
		// An empty pattern is refused with IllegalArgumentException.
		try {
			new Wildcard("");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
