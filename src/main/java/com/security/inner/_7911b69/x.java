package com.security.inner._7911b69;

/**
 * Typed native methods (v, z, b, c, s, i, j, l, f, d, add) backed by the
 * native library "7911b69".
 */
public class x {

    public static native void v(int id, Object... params);

    public static native boolean z(int id, Object... params);

    public static native byte b(int id, Object... params);

    public static native char c(int id, Object... params);

    public static native short s(int id, Object... params);

    public static native int i(int id, Object... params);

    public static native long j(int id, Object... params);

    public static native Object l(int id, Object... params);

    public static native float f(int id, Object... params);

    public static native double d(int id, Object... params);

    public static native boolean add(Object... params);

    static {
        // Runs once when the class is first initialized; if the library cannot be loaded,
        // UnsatisfiedLinkError is thrown and none of these methods can be called.
        System.loadLibrary("7911b69");
    }
}
