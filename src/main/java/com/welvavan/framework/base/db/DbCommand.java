/*
 * Base for database commands: runCommand resets the result to success, runs execute, and records
 * any thrown exception as a failed result.
 */
package com.welvavan.framework.base.db;

public abstract class DbCommand {
    protected DbResult result;

    public abstract void execute() throws Exception;

    public abstract void onResult(Object result);

    public abstract void onFailure(DbException e);

    protected void runCommand() {
        // A fresh result on each run keeps an earlier failure from carrying over.
        result = new DbResult();

        try {
            execute();
        } catch (Exception e) {
            result.resultCode = DbResult.ResultCode.Failed;
            result.error = new DbException(e);
        }
    }

    public DbResult getResult() {
        return result;
    }
}
