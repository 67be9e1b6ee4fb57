/*
 * Result of a payment attempt: a Code paired with a message, built only through the static
 * factories because both constructors are private. isSucc is true only for Code.OK. createCode
 * turns a numeric server code into one of these by matching it against each Code's Value().
 */
package com.welvavan.sdk.pay;

import com.welvavan.sdk.login.Code;

public class PayCode
{
    private Code code;
    private String message;

    /**
     * Leaves message null, unlike every factory below, which always supplies one.
     */
    private PayCode(Code code)
    {
        this.code = code;
    }

    private PayCode(Code code, String message)
    {
        this.message = message;
        this.code = code;
    }

    public Code getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }

    public boolean isSucc()
    {
        return code == Code.OK;
    }

    public static PayCode createClientError(String errMsg)
    {
        return new PayCode(Code.ERR_CLIENT, errMsg);
    }

    public static PayCode createServerError(String errMsg)
    {
        return new PayCode(Code.ERR_SERVER, errMsg);
    }

    public static PayCode createError(Code code, String errMsg)
    {
        return new PayCode(code, errMsg);
    }

    public static PayCode createSuccCode()
    {
        return new PayCode(Code.OK, "支付成功");
    }

    //将服务端返回的错误码转换为PayCode
    public static PayCode createCode(int code, String message)
    {
        // Checked in this order and the first match wins, so two Codes sharing a Value() resolve
        // to the earlier branch.
        if (code == Code.ERR_DEFINE.Value())
        {
            return createError(Code.ERR_DEFINE, message);
        }
        else if (code==Code.ERR_CLIENT.Value())
        {
            return createError(Code.ERR_CLIENT, "客户端错误");
        }
        else if (code ==Code.ERR_SERVER.Value())
        {
            return createError(Code.ERR_SERVER, "注册服务器错误");
        }
        else if (code == Code.ERR_PAY_UNCONFIRM.Value())
        {
            return createError(Code.ERR_PAY_UNCONFIRM, "支付结果确认中");
        }
        else if (code == Code.ERR_PAY_FAIL.Value())
        {
            return createError(Code.ERR_PAY_FAIL, "支付失败");
        }
        else if (code == Code.ERR_100.Value())
        {
            return createError(Code.ERR_100, message);
        }
        else
        {
            return createError(Code.ERR_UNKNOWN, "未知错误");
        }
    }
}
