/*
 * Stand-in for the image loader's request options (Glide, obfuscated name com.bumptech.glide.e.e;
 * not served under this name): e.a(transformation) gives options that apply that transformation.
 */
package com.bumptech.glide.e;

public class e {
    private final com.bumptech.glide.load.d.a.e transformation;

    private e(com.bumptech.glide.load.d.a.e transformation) {
        this.transformation = transformation;
    }

    public static e a(com.bumptech.glide.load.d.a.e transformation) {
        return new e(transformation);
    }

    public com.bumptech.glide.load.d.a.e transformation() {
        return transformation;
    }
}
