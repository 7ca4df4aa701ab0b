package com.evmero.netepg.util;

/**
 * Zip codes of the NetEPG service: five digits.
 */
public class CheckZip
{
    public static boolean checkZip(String zip)
    {
        return (zip != null) && zip.matches("[0-9]{5}");
    }
}
