/*
 * Declares database operations: running commands, synchronous submission, opening, closing and
 * logging.
 */
package com.welvavan.framework.base.db;

public interface DbService {
    DbHelper getDbHelper();
    void runCommand(DbCommand command);
    void open();
    void closeDb();

	public DbResult submitSync(SyncDbCommand syncDbCommand); 

    public void log(String msg);
}
