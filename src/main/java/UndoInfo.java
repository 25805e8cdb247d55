/*
 * Holds one batch's directory path and its undo menu label.
 */
import java.io.File;

class UndoInfo{ //Undo System用
	String dir, command;
	
	UndoInfo(File d, String c){
		if(d != null) dir = d.getAbsolutePath();
		command = "Undo - "+c;
	}
}
