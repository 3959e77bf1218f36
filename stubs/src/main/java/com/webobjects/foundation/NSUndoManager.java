// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSUndoManager: an editing context's undo settings (no undo actions are recorded).
package com.webobjects.foundation;

public class NSUndoManager {

	private int levelsOfUndo;
	private int disabled;

	public int levelsOfUndo() {
		return levelsOfUndo;
	}

	public void setLevelsOfUndo(int levels) {
		levelsOfUndo = levels;
	}

	public void disableUndoRegistration() {
		disabled++;
	}

	public void removeAllActions() {
	}
}
