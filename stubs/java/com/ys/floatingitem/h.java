/*
 * Stand-in for the floating-item library's entry point (com.ys.floatingitem, not served). There is
 * one floating item at a time: h.a(context) starts a builder (a_2), whose a() replaces the current
 * item by a new one and shows it; h.a() gives the current item (null when none), h.b() removes it.
 */
package com.ys.floatingitem;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class h {
    private static f current;

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public static f a() {
        return current;
    }

    public static void b() {
        if (current != null) {
            current.destroy();
            current = null;
        }
    }

    /** The builder; every setter returns the builder, a() builds and shows the item. */
    public static class a_2 {
        final Context context;
        View view;
        View handle;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int x;
        int y;
        int minY = 0;
        int maxY = Integer.MAX_VALUE;
        /** 0: the item stays put; 3: after a drag it slides to the nearer side; others: it stays where dropped. */
        int moveType = 3;
        long duration = 300;
        TimeInterpolator interpolator;
        /** Shown (true) or hidden (false) while one of the filter activities is in front. */
        boolean showInFilter = true;
        Class<?>[] filter = new Class<?>[0];
        /** false: hidden while none of the app's activities is in front. */
        boolean desktop = true;
        l sideListener;
        m locationListener;
        View.OnClickListener clickListener;

        a_2(Context context) {
            this.context = context;
        }

        /** The view shown in the window. */
        public a_2 a(View view) {
            this.view = view;
            return this;
        }

        /** The view that takes taps and drags (the content view when not set). */
        public a_2 b(View handle) {
            this.handle = handle;
            return this;
        }

        /** Window width in px. */
        public a_2 a(int width) {
            this.width = width;
            return this;
        }

        /** Window height in px. */
        public a_2 b(int height) {
            this.height = height;
            return this;
        }

        public a_2 e(int moveType) {
            this.moveType = moveType;
            return this;
        }

        /** Duration and interpolator of the slide to the side. */
        public a_2 a(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public a_2 a(boolean show, Class<?>... activities) {
            this.showInFilter = show;
            this.filter = activities;
            return this;
        }

        public a_2 a(boolean desktop) {
            this.desktop = desktop;
            return this;
        }

        public a_2 a(l listener) {
            this.sideListener = listener;
            return this;
        }

        public a_2 a(m listener) {
            this.locationListener = listener;
            return this;
        }

        public a_2 a(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        /** The range of y (px) that a drag may reach. */
        public a_2 a(int minY, int maxY) {
            this.minY = minY;
            this.maxY = maxY;
            return this;
        }

        /** x as a fraction of the screen width (screen 0) or height (screen 1). */
        public a_2 a(int screen, float ratio) {
            this.x = (int) (ratio * (screen == 0 ? r.a(context) : r.b(context)));
            return this;
        }

        /** y as a fraction of the screen width (screen 0) or height (screen 1). */
        public a_2 b(int screen, float ratio) {
            this.y = (int) (ratio * (screen == 0 ? r.a(context) : r.b(context)));
            return this;
        }

        public a_2 c(int x) {
            this.x = x;
            return this;
        }

        public a_2 d(int y) {
            this.y = y;
            return this;
        }

        public void a() {
            h.b();
            current = new f(this);
            current.a();
        }
    }
}
