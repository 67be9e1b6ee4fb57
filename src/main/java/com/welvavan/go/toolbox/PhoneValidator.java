/*
 * Checks a string against fixed mobile and landline number formats, and also keeps a set of
 * integer ids that getIds recreates after clearAll drops it. The single instance is created on the
 * first getInstance call.
 */
package com.welvavan.go.toolbox;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator
{
    public static PhoneValidator instance;

    private Set<Integer> ids = new HashSet<Integer>();

    private PhoneValidator()
    {

    }

    public static PhoneValidator getInstance()
    {
        if (instance == null)
            instance = new PhoneValidator();
        return instance;
    }

    /**
     * After clearAll sets the field to null, the next call here creates a fresh empty set.
     */
    public synchronized Set<Integer> getIds()
    {
        if (ids == null)
        {
            ids = new HashSet<Integer>();
        }
        return this.ids;
    }

    public boolean isValidPhone(String phone)
    {
        boolean result = false;

        try
        {
            // Accepts 11 digits starting 13, 15, 17 or 18, such as 13812345678, or a landline such
            // as 010-12345678 or 0755-1234567. Because matches() must consume the whole string,
            // partial matches fail. A null phone throws inside matcher, the exception is caught,
            // and the method returns false.
            Pattern patternPhone = Pattern
                    .compile("^(((13[0-9])|(15([0-9]))|(17[0-9])|(18[0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
            Matcher matcherPhone = patternPhone.matcher(phone);
            result = matcherPhone.matches();
        }
        catch (Exception e)
        {
        }

        return result;
    }

    public void clearAll()
    {
        if (this.ids != null)
        {
            this.ids.clear();
            this.ids = null;
        }
    }

}
