/*
 * Holds the result of a bind request as a Code plus an optional message. The static factories
 * build instances, and createCode maps a raw integer status onto a Code. isSucc treats only
 * Code.OK as success.
 */
package com.welvavan.sdk.login;

public class BindCode {
	/**
	 * The one-argument constructor leaves message null.
	 */
	public BindCode(Code code) {		
		this.code = code;
	}
	
	public BindCode(Code code, String msg) {
		this.message = msg;
		this.code = code;
	}
	
	public Code getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
	
	public boolean isSucc() {
		return code == Code.OK;
	}
	
	public static BindCode createClientError(String msg) {
		return new BindCode(Code.ERR_CLIENT, msg);
	}
	
	public static BindCode createServerError(String msg) {
		return new BindCode(Code.ERR_SERVER, msg);
	}
	
	public static BindCode createError(Code code, String msg) {
		return new BindCode(code, msg);
	}
	
	public static BindCode createSuccCode() {
		return new BindCode(Code.OK, "");
	}
	
	/**
	 * Example: 404 maps to ERR_BIND_OTHER and keeps msg. 302 yields ERR_SERVER with an empty
	 * message. Any value without a branch, such as 105, becomes ERR_UNKNOWN and msg is discarded.
	 */
	public static BindCode createCode(int code, String msg) {
		if (code == Code.OK.Value()) {
			return createSuccCode();
		} else if (code == Code.ERR_DEFINE.Value()) {			
			return createError(Code.ERR_DEFINE, msg);
		} else if (code == Code.ERR_CLIENT.Value()) {
			return createError(Code.ERR_CLIENT, msg);
		} else if (code == Code.ERR_PATCH_ERROR.Value()) {
			return createError(Code.ERR_PATCH_ERROR, msg);
		} else if (code == Code.ERR_PATCH_NULL.Value()) {
			return createError(Code.ERR_PATCH_NULL, msg);
		} else if (code == Code.ERR_BIND_OTHER.Value()) {
			return createError(Code.ERR_BIND_OTHER, msg);
		} else if (code == Code.ERR_SERVER.Value()) {
			return createError(Code.ERR_SERVER, "");
		} else {
			return createError(Code.ERR_UNKNOWN, "");
		}
	}
	
	private Code code;
	private String message;
}
