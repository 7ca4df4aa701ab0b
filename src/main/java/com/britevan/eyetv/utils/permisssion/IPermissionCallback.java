package com.britevan.eyetv.utils.permisssion;

public interface IPermissionCallback
{
    /** All requested permissions are granted */
    void granted(String permission);

    /** The user refused the permission */
    void denied(String permission);

    void neverAskAgain(String permission);
}
