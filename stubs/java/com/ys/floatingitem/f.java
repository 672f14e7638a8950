/*
 * Stand-in for the floating-item library's item (com.ys.floatingitem, not served): a view shown in a
 * window of its own. Built from an Activity it is an application window of that activity (no
 * permission needed); from another context, an overlay window (TYPE_APPLICATION_OVERLAY). The item
 * can be dragged by its handle view (within the y range), then slides to the nearer side (move type
 * 3) and reports the side and the position; a tap goes to the click listener. The activity filter
 * hides or shows it while a listed activity is in front.
 */
package com.ys.floatingitem;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.Arrays;

public class f {
    private final h.a_2 config;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private Application.ActivityLifecycleCallbacks lifecycle;
    private ValueAnimator slide;
    private boolean wanted;
    private boolean filtered;
    private boolean attached;
    private boolean destroyed;
    private boolean expanded;
    private boolean closedExpanded;

    f(h.a_2 config) {
        this.config = config;
        Context context = config.context;
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            filtered = inFilter((Activity) context);
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = config.width;
        params.height = config.height;
        params.x = config.x;
        params.y = config.y;
        View handle = config.handle != null ? config.handle : config.view;
        if (config.clickListener != null) {
            handle.setOnClickListener(config.clickListener);
        }
        handle.setOnTouchListener(new Drag(ViewConfiguration.get(context).getScaledTouchSlop()));
        if (context.getApplicationContext() instanceof Application) {
            lifecycle = new Lifecycle();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycle);
        }
    }

    /** Shows the item. */
    public void a() {
        wanted = true;
        update();
    }

    /** Hides the item for now; a() shows it again, h.b() removes it for good. */
    public void b() {
        wanted = false;
        update();
    }

    /** x of the window in px. */
    public int e() {
        return params.x;
    }

    /** y of the window in px. */
    public int f() {
        return params.y;
    }

    /** The view shown. */
    public View g() {
        return config.view;
    }

    /** Moves the window to x (px). */
    public void a(int x) {
        params.x = x;
        relayout();
    }

    /** Moves the window to y (px). */
    public void b(int y) {
        params.y = y;
        relayout();
    }

    /** Marks the item as an expanded menu: it is not dragged then, taps still pass. */
    public void a(boolean expanded) {
        this.expanded = expanded;
    }

    /** Records whether the item was an expanded menu when it was replaced; no visible effect. */
    public void b(boolean expanded) {
        this.closedExpanded = expanded;
    }

    void destroy() {
        destroyed = true;
        if (slide != null) {
            slide.cancel();
        }
        if (lifecycle != null) {
            ((Application) config.context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycle);
        }
        update();
    }

    private void update() {
        boolean visible = wanted && !filtered && !destroyed;
        if (visible && !attached) {
            windowManager.addView(config.view, params);
            attached = true;
        } else if (!visible && attached) {
            windowManager.removeViewImmediate(config.view);
            attached = false;
        }
    }

    private void relayout() {
        if (attached) {
            windowManager.updateViewLayout(config.view, params);
        }
    }

    private boolean inFilter(Activity activity) {
        boolean listed = Arrays.asList(config.filter).contains(activity.getClass());
        return config.showInFilter != listed;
    }

    /** After a drag: slide to the nearer side (move type 3), then tell the listeners. */
    private void settle() {
        int screenWidth = r.a(config.context);
        int width = config.view.getWidth() > 0 ? config.view.getWidth() : Math.max(params.width, 0);
        final boolean right = params.x * 2 + width > screenWidth;
        if (config.moveType != 3) {
            report(right);
            return;
        }
        slide = ValueAnimator.ofInt(params.x, right ? screenWidth - width : 0);
        slide.setDuration(config.duration);
        if (config.interpolator != null) {
            slide.setInterpolator(config.interpolator);
        }
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                a((Integer) animation.getAnimatedValue());
                if (animation.getAnimatedFraction() >= 1f && !destroyed) {
                    report(right);
                }
            }
        });
        slide.start();
    }

    private void report(boolean right) {
        r.l = params.y <= config.minY;
        r.m = params.y >= config.maxY;
        r.n = right;
        r.o = !right;
        if (config.sideListener != null) {
            config.sideListener.onChangeSide(config.view, right);
        }
        if (config.locationListener != null) {
            config.locationListener.onLocationChanged(params.x, params.y);
        }
    }

    private class Drag implements View.OnTouchListener {
        private final int slop;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean moved;

        Drag(int slop) {
            this.slop = slop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (expanded || config.moveType == 0) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    moved = false;
                    if (slide != null) {
                        slide.cancel();
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!moved && Math.hypot(dx, dy) < slop) {
                        return false;
                    }
                    moved = true;
                    params.x = startX + (int) dx;
                    params.y = Math.max(config.minY, Math.min(config.maxY, startY + (int) dy));
                    relayout();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!moved) {
                        return false;
                    }
                    v.setPressed(false);
                    v.cancelLongPress();
                    settle();
                    return true;
                default:
                    return false;
            }
        }
    }

    private class Lifecycle implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            filtered = inFilter(activity);
            update();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (!config.desktop) {
                filtered = true;
                update();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
