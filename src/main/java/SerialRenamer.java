/*
 * Renames the regular files of one directory, either by numbering them in list order as prefix,
 * serial number and suffix, or by wildcard replacement within their names. The constructor lists
 * the files that pass the filter, and the sort and move methods reorder that list, which sets the
 * order in which serial numbers are handed out. Both rename paths refuse protected directories,
 * record each step on UndoStack under a closing separator, and then drop from the list any renamed
 * file whose new name fails the filter. When a replacement would overwrite a file, that file is
 * first moved into a recycle folder under the working directory, which clearRecycler empties.
 */
import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;
import java.util.Date;

class SerialRenamer {
	/**
	 * True when the path separator is a backslash; it enables the Windows-only path checks and
	 * lets a rename that only changes letter case proceed.
	 */
	final static boolean isWin =
		File.separatorChar == '\\';

	/**
	 * date and calender are shared scratch objects for the date and time formatters; each
	 * formatter overwrites both before reading them.
	 */
	private final static Date date = new Date();
	private final static Calendar calender = Calendar.getInstance();

	/**
	 * Characters that isUseable rejects in a prefix, suffix or replacement text.
	 */
	private final static char[] unuse = {
		'\\', '/', ':', ',', ';',
		'*', '?', '"', '<', '>', '|' };

	/**
	 * Stays null until the first overwrite calls checkRecycler, so clearRecycler does nothing
	 * before then.
	 */
	private static File recycler = null;

	/**
	 * Files being renamed, in the order serial numbers are assigned; replaced by a compacted array
	 * after a successful rename.
	 */
	private XFile[] file;
	private File dir;
	/**
	 * Merge buffer for the sort methods, reallocated to the list size on each sort.
	 */
	private File[] work;
	private FilenameFilter filter;

	/**
	 * Roots and any path containing the working directory are protected. Off Windows nothing else
	 * is. On Windows, paths matching the desktop or profiles patterns are allowed, and any other
	 * path containing \windows\ is protected. The trailing separator lets a directory's own name
	 * match, e.g. C:\Windows becomes "c:\windows\".
	 */
	private static boolean isProtectedDir(File dir) {
		String pathname;
		if(dir.getParent() == null) {
			return true;
		} else {
			pathname = dir.getAbsolutePath().toLowerCase() + File.separator;
		}

		if(pathname.indexOf(
			System.getProperty("user.dir").toLowerCase())
			>= 0)
		{
			return true;
		}

		if(!isWin)
			return false;

		if(new Wildcard(
			"\\デスクトップ\\;\\ﾃﾞｽｸﾄｯﾌﾟ\\;\\desktop\\;\\profiles\\*\\")
			.getMatchedSubstring(pathname) != null)
		{
			return false;
		}

		if(pathname.indexOf("\\windows\\") < 0)
			return false;

		return true;
	}

	/**
	 * Deletes each entry of the recycle folder, ignoring the results of File.delete.
	 */
	static void clearRecycler() {
		if(recycler == null)
			return;
		String[] list = recycler.list();
		if(list == null)
			return;
		for(int i=0;i<list.length;i++) {
			new File(recycler, list[i]).delete();
		}
	}

	/**
	 * Renames in two phases: every file to a temporary name, then each temporary name to its
	 * target. This lets files swap names, e.g. a.jpg→b.jpg and b.jpg→a.jpg, which a direct rename
	 * would collide on. A failure in either phase rolls back the steps already taken before the
	 * exception is rethrown.
	 */
	int renameFiles(String prefix,
		String postfix, int startNo, int digit)
	{
		if(isProtectedDir(dir)) {
			throw new IllegalArgumentException(
				"Protected Directory.");
		}

		XFile[] to = getAfterFiles(prefix, postfix, startNo, digit);
		XFile[] tmp = new XFile[file.length];

		// A target equal to the current file needs no rename and is marked null to skip it.
		for(int i=0;i<file.length;i++) {
			if(to[i]!=null && file[i].equals(to[i])) {
				to[i] = null;
			}
		}
		int no = 0;
		String tmpStr;
		// Picks the smallest base-36 string that starts no target name. Temporary names extend it
		// with the continuing counter, e.g. tmpStr "1" gives "12", "13", so they cannot match a
		// final name.
		do {
			tmpStr = Integer.toString(++no, 36);
		} while(startsWith(to, tmpStr));

		for(int i=0;i<file.length;i++) {
			try {
				if(to[i]!=null) {
					// Counter values whose name already exists are skipped.
					do {
						tmp[i] = new XFile(dir,
							tmpStr + Integer.toString(++no, 36));
					} while(tmp[i].exists());
					if(!file[i].renameTo(tmp[i])) {
						throw new RuntimeException(
							file[i].getName());
					}
				}
			} catch(RuntimeException e) {
				// Every file renamed so far is moved back from its temporary name.
				for(int j=0;j<i;j++) {
					if(tmp[j]!=null) {
						tmp[j].renameTo(file[j]);
					}
				}
				throw e;
			} catch(Error e) {
				// On an Error, thumbnails are disabled and references are cleared while the
				// finished renames are undone.
				ThumbnailTable.disableThumbs();
				for(int j=0;j<file.length;j++) {
					to[j] = null;
				}
				for(int j=i;j<file.length;j++) {
					tmp[j] = null;
				}
				for(int j=0;j<i;j++) {
					if(tmp[j]!=null) {
						tmp[j].renameTo(file[j]);
						tmp[j] = null;
					}
				}
				throw e;
			}
		}
		for(int i=0;i<file.length;i++) {
			try {
				if(to[i]!=null) {
					if(!tmp[i].renameTo(to[i])) {
						throw new RuntimeException(
							file[i].getName());
					}
				}
			} catch(RuntimeException e) {
				// Finished targets go back to their temporary names first, then every temporary
				// name goes back to its original name.
				for(int j=0;j<i;j++) {
					if(to[j]!=null) {
						to[j].renameTo(tmp[j]);
					}
				}
				for(int j=0;j<file.length;j++) {
					if(tmp[j]!=null) {
						tmp[j].renameTo(file[j]);
					}
				}
				throw e;
			} catch(Error e) {
				for(int j=i;j<file.length;j++) {
					to[j] = null;
				}
				for(int j=0;j<i;j++) {
					if(to[j]!=null) {
						to[j].renameTo(tmp[j]);
						to[j] = null;
					}
				}
				for(int j=0;j<file.length;j++) {
					if(tmp[j]!=null) {
						tmp[j].renameTo(file[j]);
						tmp[j] = null;
					}
				}
				throw e;
			}
		}
		// All original→temporary undo entries are pushed before the temporary→target ones,
		// matching the order of the two phases.
		int renamed = 0;
		for(int i=0;i<file.length;i++) {
			if(to[i]!=null) {
				UndoStack.push(file[i], tmp[i]);
				renamed++;
			}
		}
		for(int i=0;i<file.length;i++) {
			if(to[i]!=null)
				UndoStack.push(tmp[i], to[i]);
		}
		// The list keeps skipped files and keeps renamed files only if their new name passes the
		// filter; tmp is reused as the buffer.
		if(renamed > 0) {
			UndoStack.pushSeparator(dir,"Rename All");
			int count = 0;
			for(int i=0;i<file.length;i++) {
				if(to[i] == null) {
					tmp[count++] = file[i];
				} else if(filter.accept(null,to[i].getName()))
					tmp[count++] = to[i];
			}
			file = new XFile[count];
			System.arraycopy(tmp, 0, file, 0, count);
		}
		return renamed;
	}

	/**
	 * Integer.toString in radix 36 yields lowercase digits, so comparing lowercased names matches
	 * regardless of case.
	 */
	private static boolean startsWith(File[] file, String prefix) {
		for(int i=0;i<file.length;i++) {
			if(file[i]!=null &&
				file[i].getName().toLowerCase().startsWith(prefix))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Stable merge sort by modification time, oldest first.
	 */
	void sortDate() {
		work = new XFile[file.length];
		sortDate(0,file.length);
	}
	/**
	 * Merges the halves into work from index 0, then copies them back at p0; <= takes the left
	 * item on ties, keeping the sort stable.
	 */
	private void sortDate(int p0, int p1) {
		if(p1-p0 > 1) {
			int p=(p0+p1)/2;
			sortDate(p0,p);
			sortDate(p,p1);
			int x0 = p0;
			int x1 = p;
			int p2 = 0;
			while(x0<p && x1<p1) {
				if(file[x0].lastModified() <= file[x1].lastModified())
					work[p2++] = file[x0++];
				else
					work[p2++] = file[x1++];
			}
			while(x0<p) work[p2++] = file[x0++];
			while(x1<p1) work[p2++] = file[x1++];
			System.arraycopy(work, 0, file, p0, p2);
		}
	}
	/**
	 * Stable merge sort by lowercased name, Z to A.
	 */
	void sortDescending() {
		work = new XFile[file.length];
		sortDescending(0, file.length);
	}
	private void sortDescending(int p0, int p1) {
		if(p1-p0 > 1) {
			int p=(p0+p1)/2;
			sortDescending(p0,p);
			sortDescending(p,p1);
			int x0 = p0;
			int x1 = p;
			int p2 = 0;
			while(x0<p && x1<p1) {
				if(file[x0].getName().toLowerCase().compareTo(
					file[x1].getName().toLowerCase()) >= 0)
				{
					work[p2++] = file[x0++];
				} else {
					work[p2++] = file[x1++];
				}
			}
			while(x0<p) work[p2++] = file[x0++];
			while(x1<p1) work[p2++] = file[x1++];
			System.arraycopy(work, 0, file, p0, p2);
		}
	}

	/**
	 * One hex digit for the month 1–12, then a two-digit day, e.g. month 10, day 5 gives "A05".
	 */
	private static String getShortDateStr(long lastModified) {
		date.setTime(lastModified);
		calender.setTime(date);
		return Integer.toString(1+calender.get(Calendar.MONTH),16).toUpperCase()
			+ toDigitString(calender.get(Calendar.DATE),2);
	}
	/**
	 * Year, then month and day zero-padded to two digits each.
	 */
	private static String getDateStr(long lastModified) {
		date.setTime(lastModified);
		calender.setTime(date);
		return "" + calender.get(Calendar.YEAR)
			+ toDigitString(1+calender.get(Calendar.MONTH),2)
			+ toDigitString(calender.get(Calendar.DATE),2);
	}

	/**
	 * Renames each file directly, with no temporary phase. A clash with an existing file asks
	 * ConfirmOverwriteDialog unless "all" was chosen before. Renames done before a failure are
	 * kept, with an uncompleted undo separator.
	 */
	int replace(String from, String to, boolean caseSensitive, Frame frame) {
		if(isProtectedDir(dir)) {
			throw new IllegalArgumentException(
				"Protected Directory.");
		}

		if(!isUseable(to)) {
			throw new IllegalArgumentException(
				"Illegal String Replace with.");
		}

		Wildcard wildcard;
		if(caseSensitive)
			wildcard = new Wildcard(from);
		else
			wildcard = new InsensitiveWildcard(from);

		// The method works on a copy so the list stays unchanged if it throws; overwritten may
		// null entries of the copy.
		XFile[] file = this.file.clone();

		int renamed = 0;
		String str;
		XFile target;
		boolean overwriteAll = false;

		try {
			for(int i=0;i<file.length;i++) {
				if(file[i]!=null) {
					str = wildcard.replace(
						file[i].getName(), to);
					str = decodeAmp(str, file[i]);
					target = new XFile(
						file[i].getParent(), str);
					// A name that is unchanged or empty after replacement is skipped.
					// An existing target goes to the overwrite branches, since renameTo replaces it
					// outside Windows; only a change of letter case on Windows is renamed directly.
					if(str.equals(file[i].getName()) || str.length()<=0) {
					} else if((!target.exists() || isWin && str.equalsIgnoreCase(file[i].getName()))
						&& file[i].renameTo(target)) {
						UndoStack.push(file[i], target);
						file[i] = target;
						renamed++;
					} else if(!target.exists()) {
						// The rename failed without a name clash.
						throw new RuntimeException(
							file[i].getName());
					} else if(overwriteAll) {
						if(!overwrite(file[i], target)) {
							throw new RuntimeException(
								file[i].getName());
						}
						overwritten(file, i, target);
						renamed++;
					} else {
						ConfirmOverwriteDialog dialog =
							new ConfirmOverwriteDialog(frame,
								target, file[i]);
						dialog.setVisible(true);
						// ALL overwrites this file and every later clash, YES overwrites only
						// this one, and CANCEL stops the loop. Any other state skips this file.
						if(dialog.getState() == ConfirmOverwriteDialog.ALL) {
							overwriteAll = true;
							if(!overwrite(file[i], target)) {
								throw new RuntimeException(
									file[i].getName());
							}
							overwritten(file, i, target);
							renamed++;
						} else if(dialog.getState() == ConfirmOverwriteDialog.YES) {
							if(!overwrite(file[i], target)) {
								throw new RuntimeException(
									file[i].getName());
							}
							overwritten(file, i, target);
							renamed++;
						} else if(dialog.getState() == ConfirmOverwriteDialog.CANCEL) {
							break;
						}
					}
				}
			}
		} catch(RuntimeException e) {
			if(renamed>0) {
				UndoStack.pushSeparator(dir, "Replace (Uncompleted)");
			}
			throw e;
		} catch(Error e) {
			ThumbnailTable.disableThumbs();
			if(renamed>0) {
				UndoStack.pushSeparator(dir, "Replace (Uncompleted)");
			}
			throw e;
		}
		if(renamed>0) {
			UndoStack.pushSeparator(dir,"Replace");
			// Compaction removes entries nulled by overwritten and names that fail the filter.
			int count = 0;
			for(int i=0;i<file.length;i++) {
				if(file[i] != null &&
					filter.accept(null,file[i].getName()))
				{
					file[count++] = file[i];
				}
			}
			this.file = new XFile[count];
			System.arraycopy(file, 0, this.file, 0, count);
		}
		return renamed;
	}

	/**
	 * If the target is itself in the list, its slot is cleared and slot i takes the target.
	 * Otherwise slot i is cleared, e.g. [a, b] with a renamed over b becomes [b, null].
	 */
	private static void overwritten(XFile[] file, int i, XFile target) {
		for(int j=0;j<file.length;j++)
		{
			if(file[j] != null && file[j].equals(target)) {
				file[j] = null;
				file[i] = target;
				return;
			}
		}
		file[i] = null;
	}

	/**
	 * Moves the existing target into the recycle folder under the first free name, e.g. photo.jpg
	 * becomes photo[1].jpg, or photo[2].jpg if that exists, then renames source onto target. If
	 * the second step fails, the target is moved back and false is returned.
	 */
	private static boolean overwrite(XFile source, XFile target) {
		if(recycler == null)
			checkRecycler();
		File tmp;
		int no = 0;
		do {
			tmp = new XFile(recycler,
				trimExt(target.getName()) + "[" + (++no) + "]"
				+ getExt(target.getName(), true));
		} while(tmp.exists());

		if(target.renameTo(tmp)) {
			if(source.renameTo(target)) {
				UndoStack.push(target,tmp);
				UndoStack.push(source,target);
				return true;
			} else {
				tmp.renameTo(target);
			}
		}
		return false;
	}

	/**
	 * Stable merge sort by lowercased name, A to Z.
	 */
	void sort() {
		work = new XFile[file.length];
		sort(0,file.length);
	}
	private void sort(int p0, int p1) {
		if(p1-p0 > 1) {
			int p=(p0+p1)/2;
			sort(p0,p);
			sort(p,p1);
			int x0 = p0;
			int x1 = p;
			int p2 = 0;
			while(x0<p && x1<p1) {
				if(file[x0].getName().toLowerCase().compareTo(
					file[x1].getName().toLowerCase()) <= 0)
				{
					work[p2++] = file[x0++];
				} else {
					work[p2++] = file[x1++];
				}
			}
			while(x0<p) work[p2++] = file[x0++];
			while(x1<p1) work[p2++] = file[x1++];
			System.arraycopy(work, 0, file, p0, p2);
		}
	}
	/**
	 * Stable merge sort by size, largest first.
	 */
	void sortLengthDescending() {
		work = new XFile[file.length];
		sortLengthDescending(0, file.length);
	}
	private void sortLengthDescending(int p0, int p1) {
		if(p1-p0 > 1) {
			int p=(p0+p1)/2;
			sortLengthDescending(p0,p);
			sortLengthDescending(p,p1);
			int x0 = p0;
			int x1 = p;
			int p2 = 0;
			while(x0<p && x1<p1) {
				if(file[x0].length() >= file[x1].length())
					work[p2++] = file[x0++];
				else
					work[p2++] = file[x1++];
			}
			while(x0<p) work[p2++] = file[x0++];
			while(x1<p1) work[p2++] = file[x1++];
			System.arraycopy(work, 0, file, p0, p2);
		}
	}
	/**
	 * Stable merge sort by modification time, newest first.
	 */
	void sortDateDescending() {
		work = new XFile[file.length];
		sortDateDescending(0, file.length);
	}
	private void sortDateDescending(int p0, int p1) {
		if(p1-p0 > 1) {
			int p=(p0+p1)/2;
			sortDateDescending(p0,p);
			sortDateDescending(p,p1);
			int x0 = p0;
			int x1 = p;
			int p2 = 0;
			while(x0<p && x1<p1) {
				if(file[x0].lastModified() >= file[x1].lastModified())
					work[p2++] = file[x0++];
				else
					work[p2++] = file[x1++];
			}
			while(x0<p) work[p2++] = file[x0++];
			while(x1<p1) work[p2++] = file[x1++];
			System.arraycopy(work, 0, file, p0, p2);
		}
	}

	/**
	 * Stable merge sort by size, smallest first.
	 */
	void sortLength() {
		work = new XFile[file.length];
		sortLength(0, file.length);
	}
	private void sortLength(int p0, int p1) {
		if(p1-p0 > 1) {
			int p=(p0+p1)/2;
			sortLength(p0,p);
			sortLength(p,p1);
			int x0 = p0;
			int x1 = p;
			int p2 = 0;
			while(x0<p && x1<p1) {
				if(file[x0].length() <= file[x1].length())
					work[p2++] = file[x0++];
				else
					work[p2++] = file[x1++];
			}
			while(x0<p) work[p2++] = file[x0++];
			while(x1<p1) work[p2++] = file[x1++];
			System.arraycopy(work, 0, file, p0, p2);
		}
	}

	/**
	 * False if s contains any character of unuse; an empty string passes.
	 */
	static boolean isUseable(String s) {
		for(int i=0;i<unuse.length;i++) {
			if(s.indexOf(unuse[i]) >= 0)
				return false;
		}
		return true;
	}

	/**
	 * Keeps only regular files among the names that pass the filter; an unreadable directory gives
	 * an empty array, and the array is trimmed when entries are dropped.
	 */
	private static XFile[] listFiles(File directory, FilenameFilter filter) {
		String[] name = directory.list(filter);
		if(name == null) {
			return new XFile[0];
		}
		XFile[] tmp = new XFile[name.length];
		XFile f;
		int count = 0;
		for(int i=0;i<name.length;i++) {
			f = new XFile(directory, name[i]);
			if(f.isFile()) tmp[count++] = f;
		}
		XFile[] file;
		if(tmp.length > count) {
			file = new XFile[count];
			System.arraycopy(tmp, 0, file, 0, count);
		} else
			file = tmp;
		return file;
	}

	XFile[] getFiles() {
		return this.file;
	}

	/**
	 * Uses ".RECYCLE" in the working directory; while a regular file holds that name, it tries
	 * ".RECYCLE[1]", ".RECYCLE[2]" and so on, then creates the directory if it is missing.
	 */
	private static void checkRecycler() {
		File dir = new File(System.getProperty("user.dir"));
		recycler = new File(dir, ".RECYCLE");
		int no = 1;
		while(recycler.isFile()) {
			recycler = new File(dir, ".RECYCLE[" + (no++) + "]");
		}
		if(!recycler.exists())
			recycler.mkdir();
	}

	/**
	 * Builds target names without renaming anything; null or unwritable entries get null. Numbers
	 * are shared across files and advance past any existing name that fails the filter or is
	 * unwritable. For example prefix "img", 3 digits and start 7 turn a.jpg into img007.jpg.
	 */
	XFile[] getAfterFiles(String prefix, String postfix,
		int startNo, int digit)
	{
		if(!isUseable(prefix)) {
			throw new IllegalArgumentException(
				"Illegal Prefix.");
		}
		if(!isUseable(postfix)) {
			throw new IllegalArgumentException(
				"Illegal Suffix.");
		}
		if(digit < 1 || 8 < digit) {
			throw new IllegalArgumentException(
				"Illegal Number of Digits.");
		}
		// With at most 8 digits, 10^digit − 1 fits in an int, e.g. 3 digits give 999.
		int endNo = (int)Math.pow(10,digit)-1;
		if(startNo < 0 || endNo < startNo) {
			throw new IllegalArgumentException(
				"Illegal Starting Number.");
		}

		XFile[] name = new XFile[file.length];

		for(int i=0;i<name.length;i++) {
			if(file[i]==null || !file[i].canWrite())
				continue;
			do {
				if(startNo > endNo) {
					throw new IllegalArgumentException(
						"Serial Number Overflow.");
				}
				name[i] = new XFile(file[i].getParent(),
					decodeAmp(prefix + toDigitString(startNo++,digit) + postfix,
					file[i])
					+ getExt(file[i].getName(), true));
			} while(name[i].exists()
				&& (!filter.accept(null, name[i].getName()) || !name[i].canWrite()));
		}
		return name;
	}

	/**
	 * Expands & codes: &d date, &D short date, &t time, &f name without extension, &e extension
	 * without dot. Any other character after & is kept as is, so && gives &, and a trailing lone &
	 * is dropped.
	 */
	private static String decodeAmp(String s, XFile file) {
		StringBuffer buf = new StringBuffer();

		char ch;
		int i=0;
		int size = s.length();

		while(i<size) {
			if((ch=s.charAt(i++))!='&') {
				buf.append(ch);
			} else if(i<size) {
				switch(ch=s.charAt(i++)) {
					case 'd':
						buf.append(getDateStr(file.lastModified()));
						break;
					case 'D':
						// month as one hex digit followed by a two-digit day
						buf.append(getShortDateStr(file.lastModified()));
						break;
					case 't':
						buf.append(getTimeStr(file.lastModified()));
						break;
					case 'f':
						buf.append(trimExt(file.getName()));
						break;
					case 'e':
						buf.append(getExt(file.getName(),false));
						break;
					default:
						buf.append(ch);
						break;
				}
			}
		}
		return buf.toString();
	}

	/**
	 * 24-hour time as four digits, e.g. 9:05 gives "0905".
	 */
	private static String getTimeStr(long lastModified) {
		date.setTime(lastModified);
		calender.setTime(date);
		return toDigitString(
			calender.get(Calendar.HOUR_OF_DAY),2)
			+ toDigitString(calender.get(Calendar.MINUTE),2);
	}

	/**
	 * Takes the text from the last dot, e.g. "a.tar.gz" gives ".gz" or "gz"; a name without a dot
	 * gives "".
	 */
	private static String getExt(String file, boolean includeDot) {
		int index = file.lastIndexOf('.');
		if(index < 0)
			return "";
		else if(includeDot)
			return file.substring(index);
		else
			return file.substring(index+1);
	}
	/**
	 * Drops the text from the last dot on; a name without a dot is returned whole.
	 */
	private static String trimExt(String s) {
		int index = s.lastIndexOf('.');
		if(index < 0)
			return s;
		else
			return s.substring(0, index);
	}
	/**
	 * Left-pads with zeros and never truncates, e.g. (7,3) gives "007" and (1234,2) gives "1234".
	 */
	private static String toDigitString(int num, int digit) {
		StringBuffer buf = new StringBuffer();
		buf.append(num);
		while(buf.length()<digit)
			buf.insert(0,'0');
		return buf.toString();
	}
	/**
	 * Places the entry before the element originally at to. When moving forward, to is decremented
	 * because removing the entry shifts the later ones left, e.g. [a,b,c,d] with move(0,3) gives
	 * [b,c,a,d], and move(3,1) gives [a,d,b,c].
	 */
	void move(int from, int to) {
		XFile tmp = file[from];
		if(from < to) {
			to--;
			for(int i=from;i<to;i++)
				file[i] = file[i+1];
			file[to] = tmp;
		} else {
			for(int i=from;i>to;i--)
				file[i] = file[i-1];
			file[to] = tmp;
		}
	}
	int getFileCount() {
		return file.length;
	}
	/**
	 * The directory and filter are kept for later renames, which recheck new names against the
	 * filter.
	 */
	SerialRenamer(File dir, FilenameFilter filter) {
		this.dir = dir;
		this.filter = filter;
		this.file = listFiles(dir, filter);
	}
	File getDirectory() {
		return dir;
	}
}
