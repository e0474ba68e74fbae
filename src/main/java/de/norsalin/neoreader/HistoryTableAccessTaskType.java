/*
 * Enum constants are single shared instances. A value set on a constant stays for every later use
 * of it until overwritten. Each run reads whatever was last set, including values left from an
 * earlier run of the same operation.
 */
package de.norsalin.neoreader;

import java.io.File;

import de.norsalin.neoreadersdk.CodeType;

/**
 * The operations of the history table task. Each constant carries the values of its next run,
 * set by the caller before the task is started.
 */
public enum HistoryTableAccessTaskType {
	/**
	 * Fields an operation does not use keep their old values, so the caller sets every field the
	 * operation needs.
	 */
	INSERT, REQUERY, EXECUTE, EDIT, DELETE, PROTECT, DELETE_ALL, EXPORT, IMPORT;

	private String mTitle;
	/**
	 * setCode stores the array reference it receives, so a later change to that array shows here.
	 */
	private byte[] mCode;
	private CodeType mCodeType;
	private long mTimestamp;
	private boolean mProtected;
	private long mId;
	private File mFile;

	public String getTitle() { return mTitle; }
	public void setTitle(String title) { mTitle = title; }
	public byte[] getCode() { return mCode; }
	public void setCode(byte[] code) { mCode = code; }
	public CodeType getCodeType() { return mCodeType; }
	public void setCodeType(CodeType codeType) { mCodeType = codeType; }
	public long getTimestamp() { return mTimestamp; }
	public void setTimestamp(long timestamp) { mTimestamp = timestamp; }
	public boolean isProtected() { return mProtected; }
	public void setProtected(boolean isProtected) { mProtected = isProtected; }
	public long getId() { return mId; }
	public void setId(long id) { mId = id; }
	public File getFile() { return mFile; }
	public void setFile(File file) { mFile = file; }
}
