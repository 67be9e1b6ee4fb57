/*
 * Holds the exception a database command threw; it is not itself throwable.
 */
package com.welvavan.framework.base.db;

public class DbException {
    private Exception cause;

    public DbException(Exception inner) {
        this.cause = inner;
    }

    public Exception getException() {
        return cause;
    }
}
