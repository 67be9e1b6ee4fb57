/*
 * Carries a command's outcome code, its returned data and any wrapped error.
 */
package com.welvavan.framework.base.db;

public class DbResult {
    public enum ResultCode {
        Successful,
        Failed
    }

    /**
     * Defaults to success; DbCommand.runCommand changes it only when execute throws.
     */
    public ResultCode resultCode = ResultCode.Successful;
    public Object data;
    public DbException error;

    public DbResult() {
    }

    public DbResult(ResultCode resultCode, Object data, DbException error) {
        this.resultCode = resultCode;
        this.data = data;
        this.error = error;
    }
}
