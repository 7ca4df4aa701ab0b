/*
 * A one-method callback that CallbackManager keeps by type; the value may be null.
 */
package com.britevan.eyetv.utils.callback;

import android.support.annotation.Nullable;

public interface IGlobalCallback<T>
{
    void executeCallback(@Nullable T value);
}
