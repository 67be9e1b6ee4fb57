package com.welvavan.sdk.login;

public enum Code {
	/** other define error */
	ERR_100(100),
	/** para null*/
	ERR_PARA(102),
	/** define error */
	ERR_DEFINE(104),
	/** token out date */
	ERR_TOKEN_OUTDATE(105),
	/** patchA error */
	ERR_PATCH_ERROR(106),
	/** patchA null */
	ERR_PATCH_NULL(107),
	/** do not bind */
	ERR_NOTBIND(108),
	/** wong qq openid */
	ERR_OPENID(109),
	/** wong qq token */
	ERR_QQ(110),
	/** success */
	OK(200),
	/** unknown error */
	ERR_UNKNOWN(300),
	/** client side error */
	ERR_CLIENT(301),
	/** server side error */
	ERR_SERVER(302),
	/** need to confirm, dianxin */
	ERR_PAY_TOKEN(400),
	/** need to confirm, shenzhou */
	ERR_PAY_UNCONFIRM(401),
	/** pay failed */
	ERR_PAY_FAIL(402),
	/** find pwd ok */
	ERR_FINDPWD_OK(403),
	/** have bind other account*/
	ERR_BIND_OTHER(404),
	;

	private Code(int val) {
		m_val = val;
	}
	public int Value(){
		return m_val;
	}

	private int m_val;
}
