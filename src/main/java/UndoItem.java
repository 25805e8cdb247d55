/*
 * Holds the absolute paths of one file before and after renaming.
 */
import java.io.File;

class UndoItem{ //Undo System用
	String before, after;
	
	UndoItem(File b, File a){
		before = b.getAbsolutePath();
		after  = a.getAbsolutePath();
	}
}
