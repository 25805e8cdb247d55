/*
 * Saves settings with XProperties and reads them back into a new instance to check that values,
 * types and removals survive, then loads a hand-written ini to check which lines count and which
 * defaults apply.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import org.junit.Test;

/** What File > Exit saves: the ini file of XProperties, read back at the next start. */
public class SettingsTest {

	@Test
	public void settingsSurviveSaveAndLoad() throws Exception {
		File ini = new File(TestFiles.newDir(), "SerialRenamer.ini");
		XProperties p = new XProperties(ini);
		// The tab and backslashes must come back unchanged.
		p.setProperty("path0", "C:\\photos\\new\tone");
		// '=' and line breaks inside a value must survive too.
		p.setProperty("prefix", "a=b\r\nc");
		p.setProperty("view", 1);
		p.setProperty("showGrid", true);
		p.setProperty("filterUser", "x");
		// Setting null removes the key, so four keys are saved.
		p.setProperty("filterUser", (String) null);
		p.save();

		XProperties q = new XProperties(ini);
		assertEquals("C:\\photos\\new\tone", q.getString("path0"));
		assertEquals("a=b\r\nc", q.getString("prefix"));
		assertEquals(1, q.getInt("view"));
		assertEquals("true", q.getString("showGrid"));
		assertNull(q.getString("filterUser", null));
		assertEquals(4, q.size());
	}

	@Test
	public void loadSkipsCommentsAndBrokenLinesAndDefaultsBadNumbers() throws Exception {
		File ini = TestFiles.write(TestFiles.newDir(), "SerialRenamer.ini",
			"# comment\n\nno equals sign\nthumbSize=big\nsnum=12\ntail=ab\\\n");
		XProperties p = new XProperties(ini);
		assertEquals(3, p.size());
		// "big" is not a number, so the given default comes back.
		assertEquals(100, p.getInt("thumbSize", 100));
		assertEquals(12, p.getInt("snum", 1));
		// The trailing backslash is dropped from the value.
		assertEquals("ab", p.getString("tail"));
		// A missing key reads as an empty string.
		assertEquals("", p.getString("prefix"));
		// A missing file loads as empty properties rather than failing.
		assertFalse(new XProperties(new File(ini.getParentFile(), "missing.ini")).containsKey("snum"));
	}
}
