/*
 * One method per change the history task can make. The ids passed in are row ids, and only the two
 * CSV methods declare IOException.
 */
package de.norsalin.neoreader;

import de.norsalin.neoreadersdk.CodeType;

import java.io.File;
import java.io.IOException;

/**
 * The operations that change the history table, as the history task runs them.
 */
public interface HistoryTableChanger {

    boolean insertCode(String title, byte[] code, CodeType ct, long timestamp, boolean protect);

    void deleteAll();

    void delete(long id);

    void setProtection(long id, boolean protect);

    void setTitle(long id, String title);

    void setTimestamp(long id, long timestamp);

    /**
     * The file is the one set on the task type's EXPORT or IMPORT constant.
     */
    void exportCSV(File file) throws IOException;

    void importCSV(File file) throws IOException;
}
