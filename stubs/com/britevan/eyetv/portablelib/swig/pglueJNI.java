/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's native entry points; the handles they return are indexes into the objects they
 * made.
 */
public class pglueJNI
{
    static final List<Object> objects = new ArrayList<Object>();

    public static synchronized long new_IntVector__SWIG_0()
    {
        objects.add(new IntVector());
        return objects.size() - 1;
    }

    public static synchronized void delete_IntVector(long handle)
    {
        objects.set((int) handle, null);
    }
}
