/*
 * Reports an unparseable response with error id ERROR_PARSE (20). The response constructor keeps
 * the raw NetworkResponse, while the other two constructors leave it null.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

/**
 * Indicates that the server's response could not be parsed.
 */
public class ParseError extends VolleyError {
    public ParseError() {
        super();
    }

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_PARSE;
    }
}
