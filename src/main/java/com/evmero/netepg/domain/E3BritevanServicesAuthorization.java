package com.evmero.netepg.domain;

/**
 * The NetEPG account of this device, as the service last reported it.
 */
public class E3BritevanServicesAuthorization
{
    /** the account is active */
    public static final int ACCOUNT_ACTIVE = 102;

    private static final E3BritevanServicesAuthorization mInstance = new E3BritevanServicesAuthorization();

    /** ACCOUNT_ACTIVE once the account is active, 0 before */
    public int accountStatu = 0;
    public String email = "";
    public String extra = "";

    public static E3BritevanServicesAuthorization getInstanceE3BritevanServicesAuthorization()
    {
        return mInstance;
    }
}
