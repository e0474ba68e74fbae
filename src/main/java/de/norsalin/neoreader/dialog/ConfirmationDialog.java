/*
 * Gives access to the decoded code and its source for callers holding any confirmation dialog.
 */
package de.norsalin.neoreader.dialog;

import de.norsalin.neoreader.CodeSource;
import de.norsalin.neoreadersdk.Code;

/**
 * A dialog that asks before the action of a decoded code runs.
 */
public interface ConfirmationDialog {
	public Code getCode();
	public CodeSource getCodeSource();
}
