/*
 * Result of a registration request with the same shape as LoginCode: private constructors, static
 * factories, and success meaning Code.OK only.
 */
package com.welvavan.sdk.login;

public class RegCode {
	private RegCode(Code code) {		
		this.code = code;
	}
	
	private RegCode(Code code, String msg) {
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
	
	/**
	 * createClientError keeps the given message, whereas createCode(301, msg) drops it.
	 */
	public static RegCode createClientError(String msg) {
		return new RegCode(Code.ERR_CLIENT, msg);
	}
	
	public static RegCode createServerError(String msg) {
		return new RegCode(Code.ERR_SERVER, msg);
	}
	
	public static RegCode createError(Code code, String msg) {
		return new RegCode(code, msg);
	}
	
	public static RegCode createSuccCode() {
		return new RegCode(Code.OK, "");
	}
	
	/**
	 * Traces: 104 keeps msg as ERR_DEFINE, and 102 becomes ERR_PARA with an empty message. 200 has
	 * no branch and falls through to ERR_UNKNOWN, so callers build success with createSuccCode.
	 */
	public static RegCode createCode(int code, String msg) {
		if (code == Code.ERR_DEFINE.Value()) {			
			return createError(Code.ERR_DEFINE, msg);
		} else if (code == Code.ERR_PARA.Value()) {
			return createError(Code.ERR_PARA, "");
		} else if (code == Code.ERR_PATCH_ERROR.Value()) {
			return createError(Code.ERR_PATCH_ERROR, msg);
		} else if (code == Code.ERR_PATCH_NULL.Value()) {
			return createError(Code.ERR_PATCH_NULL, msg);
		} else if (code == Code.ERR_CLIENT.Value()) {
			return createError(Code.ERR_CLIENT, "");
		} else if (code == Code.ERR_SERVER.Value()) {
			return createError(Code.ERR_SERVER, "");
		} else {
			return createError(Code.ERR_UNKNOWN, "");
		}
	}
	
	private Code code;
	private String message;
}
