/*
 * Builds, shows and rebuilds a draggable floating item that is either a 50x50dp ball or a
 * 275x100dp menu, using the builder from h.a(context), and keeps its position, side and edge in
 * the "floating_item" SharedPreferences. A click runs toggleMenu in portrait or
 * toggleMenuLandscape in landscape. Each toggle saves a location, flips r.e, destroys the item,
 * recreates it and displays it. The location must be saved before create runs, because create
 * reads it back through getLastLocation to place the new view. Static fields of r carry
 * orientation, side and edge flags between these calls.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.xy.common.xysdk.util.DensityUtil;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;
import com.ys.floatingitem.f;
import com.ys.floatingitem.h;
import com.ys.floatingitem.l;
import com.ys.floatingitem.m;
import com.ys.floatingitem.r;

public class XYFloatingItems {

	public static final String SP_NAME_FLOATING = "floating_item";
	public static final String SP_KEY_FLOATING_X = "floating_x";
	public static final String SP_KEY_FLOATING_Y = "floating_y";
	private static final String SP_KEY_IS_RIGHT = "floating_isRight";
	private static final String SP_KEY_EDGE = "floating_BuyXY";
	/**
	 * Read only in create: when true, a logged-in VIP item on the right half keeps its stored y;
	 * when false, it is raised by 30dp.
	 */
	private static boolean isVipMark = false;

	/**
	 * Edge codes written under SP_KEY_EDGE; getLastLocation turns each code back into one of r.m,
	 * r.l, r.n or r.o.
	 */
	private static final int EDGE_TOP = 1;
	private static final int EDGE_BOTTOM = 2;
	private static final int EDGE_RIGHT = 3;
	private static final int EDGE_LEFT = 4;


	/** 创建浮动UI */
	public static void create(Activity context) {
		refreshFloatingItem(context);
	}

	/**
	 * 刷新浮动UI
	 * */

	public static void refreshFloatingItem(final Activity activity) {
		// Any item already shown is torn down before a new one is built.
		destroy();
		// The listener passes itself to the toggle methods, so each rebuilt item gets the same
		// listener; r.f is read at click time, after create has set it.
		create(activity, new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if(r.f){
					toggleMenuLandscape(activity, this);
				}else{
					toggleMenu(activity, this);
				}
			}
		});
	}

	/**
	 * 菜单与浮动球的位置处理
	 */

	private static void toggleMenu(Activity context, View.OnClickListener clickListener) {

		// With r.e true the menu collapses to a ball; on the right side x becomes screenWidth
		// minus 50dp, e.g. 1080 - 100 = 980 at density 2, and the saved y is moved 25dp down.
		if (r.e) {
			//如果是弹出菜单，则来处理菜单的浮动UI重新加载
			f items = XYFloatingItems.get();
			int yShift = DensityUtil.dip2px(context, 25);
			//菜单的half
			int newWidth = DensityUtil.dip2px(context, 50);//单个球的大小
			int screenWidth = r.a(context);//屏幕宽度
			int rightX = screenWidth - newWidth;//浮动球到左右边界的距离作为移动范围
			if (r.a == true) {//右边移动动画
				items.g().setVisibility(View.INVISIBLE);
				items.a(rightX);
			}
			// Saved before destroy so that the create call below restores the item at this point.
			setLastLocation(context, items.e(),
					items.f() + yShift);//保持记录到上一个浮动坐标
			r.e = false;
			XYFloatingItems.destroy();//销毁并且重新加载浮动UI
			create(context,clickListener);
			XYFloatingItems.display();
			// items still holds the object fetched before destroy, while the next call goes
			// through get() again.
			items.b(true);
			XYFloatingItems.get().a(false);

		} else {
			f items = XYFloatingItems.get();
			int yShift = DensityUtil.dip2px(context, 25);
			int newWidth = DensityUtil.dip2px(context, 275);
			int screenWidth = r.a(context);
			int rightX = screenWidth - newWidth;
			if (r.a == true) {
				items.g().setVisibility(View.INVISIBLE);
				items.a(rightX);
			}
			setLastLocation(context, items.e(),
					items.f() - yShift);
			r.e = true;
			XYFloatingItems.destroy();
			create(context,clickListener);
			XYFloatingItems.display();
			items.b(false);
			XYFloatingItems.get().a(true );
			if (StringUtils.isFloatBallShowWindow) {
				XYLoginCenter.isShowWindow(context, "3");
			}
		}
	}

	/**
	 * Landscape variant: x moves by 225dp (275dp minus 50dp) relative to the current x instead of
	 * being anchored to the screen width, and y depends on the stored edge flags.
	 */
	private static void toggleMenuLandscape(Activity context, View.OnClickListener clickListener) {

		if (r.e) {
			f items = XYFloatingItems.get();
			int yShift = DensityUtil.dip2px(context, 25);
			int newHeight = DensityUtil.dip2px(context, 50);
			int f_x = items.e();
			int f_y = items.f();
			int screenHeight = r.b(context);

			r.p =f_x;
			r.h = items.g().getWidth();
			r.j = items.g().getHeight();
			// Example: a menu at x=100 at density 2 gives newX = 100 + 450 = 550, which lines the
			// ball's right edge up with the menu's right edge.
			int newX = f_x + DensityUtil.dip2px(context,225);
			items.g().setVisibility(View.INVISIBLE);

			if(r.a){
				items.a(newX);
			}

			// Both branches give the same y, since screenHeight is r.b(context). The separate if
			// chain below can still override it, so with r.m and r.l both set, y ends at 0.
			if(r.b&&r.m){
				items.b(r.b(context) - newHeight);
			}else if(!r.b&&r.m){
				items.b(screenHeight - newHeight);
			}

			if(r.b&&r.l){
				items.b(0);
			}else if(!r.b&&r.l){
				items.b(0);
			}else if (r.b&&(r.o||r.n) ){
				items.b(f_y +yShift);
			}else if (!r.b&&(r.o||r.n)){
				items.b(f_y +yShift);
			}

			setLastLocation(context, items.e(),items.f());
			r.e = false;
			XYFloatingItems.destroy();
			create(context,clickListener);
			XYFloatingItems.display();
			items.b(true);
			XYFloatingItems.get().a(false );

		} else {
			f items = XYFloatingItems.get();
			int yShift = DensityUtil.dip2px(context, 25);
			int newHeight = DensityUtil.dip2px(context, 100);
			int f_x = items.e();
			int f_y = items.f();
			// The ball position before expanding is kept in r.q and r.r; updateSideLandscape
			// compares r.q with half the screen width.
			r.q = f_x;
			r.r = f_y;
			int newX = f_x - DensityUtil.dip2px(context,225);
			items.g().setVisibility(View.INVISIBLE);

			if(r.a){
				items.a(newX);
			}

			// Bottom edge with r.b: y = screen height minus 100dp, e.g. 720 - 200 = 520 at density
			// 2.
			if(r.b&&r.m){
				items.b(r.b(context) - newHeight);
			}else if(!r.b&&r.m){
				items.b(f_y -  yShift);
			}else if (r.b&&r.l){
				if (f_y <0){
					items.b(f_y +yShift);
				}
			}else if (!r.b&&r.l){
				items.b(f_y - yShift);
			}else if(r.b&&(r.o||r.n) ){
				int y = 0;
				if (f_y >= 0) {
					y = f_y - yShift;
				} else {
					y = 0;
				}
				items.b(y);
			}else if (!r.b&&(r.o||r.n)){
				items.b(f_y - yShift);
			}

			setLastLocation(context, items.e() ,items.f() );
			r.e = true;
			XYFloatingItems.destroy();
			create(context,clickListener);
			XYFloatingItems.display();
			items.b(false);
			XYFloatingItems.get().a(true );
			if (StringUtils.isFloatBallShowWindow) {
				XYLoginCenter.isShowWindow(context, "3");
			}
		}
	}


	/**
	 * r.e chooses the menu view, dragged by its float_menu_left_iv child, or the ball view, which
	 * is dragged as a whole.
	 */
	protected static void create(final Context context, View.OnClickListener clickListener) {
		r.f = StringUtils.getOrentaionLandscape(StringUtils.gameActivity);
		r.g = DensityUtil.dip2px(context, 50);
		r.k = DensityUtil.dip2px(context, 50);
		r.i = DensityUtil.dip2px(context, 100);
		XYFloatBall.getInstance().init(context);
		View contentView;
		View handle;
		int item_w;
		int item_h;

		final boolean isVip=XYLoginCenter.instance().isLogined() &&
				XYLoginCenter.instance().getLoginUser().isVip();//用户是否已登录且是vip

		if (r.e) {
			contentView = getMenuFloatingItem(context);
			handle = contentView.findViewById(ResourcesId.getResourcesId(context, "id", "float_menu_left_iv"));
			item_w = DensityUtil.dip2px(context, 275);
			item_h = DensityUtil.dip2px(context, 100);

		} else {
			contentView = getNormalFloatingItem(context);
			item_w = DensityUtil.dip2px(context, 50);
			item_h = DensityUtil.dip2px(context, 50);
			handle = contentView;

		}

		// The chain sets the size, a 500ms bounce animation and the side and move callbacks. Every
		// move is persisted, and the last call passes 25dp and screen height minus 75dp.
		final h.a_2 builder =
				h.a(context).a(contentView).b(handle).a(item_w ).
						b(item_h).e(3).a(500l, new BounceInterpolator()).


						a(false, XYLoginDialogActivity.class, FloatActivity.class).a(false).
						a(new l() {
							@Override
							public void onChangeSide(View view, boolean is_right) {
								if (r.f) {
									updateSideLandscape(context, is_right);
								} else {

									updateSide(context, is_right);
								}
							}

						}).
						a(new m() {
							@Override
							public void onLocationChanged(int x, int y) {
								setLastLocation(context, x, y);
							}

						}).
						a(clickListener).

							a(DensityUtil.dip2px(context, 25), r.b(context) - DensityUtil.dip2px(context, 75));


		// Reading the location also restores r.a and an edge flag as a side effect, before
		// placement is decided.
		int lastXY[] = getLastLocation(context);
		// Only when both values are negative, as they are when nothing is stored, are the explicit
		// coordinates skipped. A single negative value still goes through c/d.
		if (lastXY[0] < 0 && lastXY[1] < 0) {
			builder.a(0, 0.0f).b(1, 0.3f);
		} else {

			// 已登录的VIP用户在右侧时，按isVipMark决定是否应用偏移量VIP_OFFSET
			final int  scrWidth = r.a(context);
			// True when the item's centre is past mid-screen: x=500 and item_w=100 on a 1080
			// screen gives 1100 > 1080.
			boolean    onRightHalf = (lastXY[0] * 2 + item_w) > scrWidth;
			if (!r.f) {
				// Portrait only. A VIP item on the right is snapped to scrWidth - item_w, and
				// unless isVipMark is set, y shrinks by 30dp, e.g. 400 - 60 = 340.
				if (onRightHalf && isVip) {
					//如果超过一半处理，则从右边位置处理悬浮球的位置
					int VIP_OFFSET = DensityUtil.dip2px(context, 30);
					if (isVipMark){
						builder.c(scrWidth - item_w).d(lastXY[1]);
					}else{
						builder.c(scrWidth - item_w).d(lastXY[1] - VIP_OFFSET);
					}

				} else {
					builder.c(lastXY[0]).d(lastXY[1]);
				}
			} else {
				builder.c(lastXY[0]).d(lastXY[1]);
			}
		}

		// Builds the item from everything configured above.
		builder.a();
	}


	/**
	 * In portrait, a left-side report while the menu is shown still counts as right if x >= screen
	 * width minus 275dp, e.g. 530 on a 1080 screen at density 2.
	 */
	private static void updateSide(final Context context, boolean is_right) {

		if (!is_right && !StringUtils.getOrentaionLandscape(StringUtils.gameActivity)) {
			int menuWidth = DensityUtil.dip2px(context, 275);
			int rightX = r.a(context) - menuWidth;
			if (XYFloatingItems.get().e() >= rightX && r.e) {
				r.a = true;
			} else {
				r.a = false;
			}
		} else {
			r.a =is_right;
		}
		// Like the landscape version, this passes r.a, the side worked out above.
		XYFloatBall.getInstance().setBallDotSide(r.a);

	}

	/**
	 * Adds a second check: the ball x saved in r.q before expanding lying past half the screen
	 * also counts as the right side.
	 */
	private static void updateSideLandscape(final Context context, boolean is_right) {
		if(!is_right ){
			int menuWidth = DensityUtil.dip2px(context, 275);
			int rightX = r.a(context)  - menuWidth;
			int screenWidth = r.a(context);
			if (XYFloatingItems.get().e() >= rightX && r.e) {
				r.a = true;
			}else if (r.q> screenWidth /2 && r.e){
				r.a = true;
			} else {
				r.a = false;
			}
		}else{
			r.a = is_right;
		}
		XYFloatBall.getInstance().setBallDotSide(r.a);
	}


	public static void destroy() {
		// Does nothing when no item exists.
		if (get() != null) {
			h.b();
		}
	}

	public static void display() {
		if (get() != null) {
			get().a();
		}
	}

	/**
	 * 这个接口只能将球暂时隐去，若要彻底销毁，需要destroy()
	 */
	public static void disappear() {
		if (get() != null) {
			get().b();
		}
	}

	public static f get() {
		return h.a();
	}

	private static View getNormalFloatingItem(final Context context) {
		return XYFloatBall.getInstance().getFloatBall();
	}


	private static View getMenuFloatingItem(final Context context) {
		// r.a picks the right or the left menu layout.
		return r.a ? XYFloatBall.getInstance().getRightMenu()
				: XYFloatBall.getInstance().getLeftMenu();
	}

	public static void setLastLocation(Context context, int x, int y) {
		// A null context saves nothing.
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(SP_NAME_FLOATING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SP_KEY_FLOATING_X, x);
		editor.putInt(SP_KEY_FLOATING_Y, y);
		// The side in r.a is saved together with the coordinates.
		editor.putBoolean(SP_KEY_IS_RIGHT, r.a);
		// The later puts override the earlier ones. If r.m and r.n are both true, EDGE_RIGHT
		// (3) is what gets stored, so r.n ranks highest, then r.l, then r.m or r.o.
		if (r.m){
			editor.putInt(SP_KEY_EDGE, EDGE_BOTTOM);
		}else if(r.o){
			editor.putInt(SP_KEY_EDGE, EDGE_LEFT);
		}
		if (r.l){
			editor.putInt(SP_KEY_EDGE, EDGE_TOP);
		}
		if (r.n){
			editor.putInt(SP_KEY_EDGE, EDGE_RIGHT);
		}

		// apply() commits the edits asynchronously.
		editor.apply();
	}

	public static int[] getLastLocation(Context context) {
		// A null context returns {-1, -1} and leaves every r flag unchanged.
		if (context == null) {
			return new int[]{-1, -1};
		}
		SharedPreferences sp = context.getSharedPreferences(SP_NAME_FLOATING, Context.MODE_PRIVATE);
		int x = sp.getInt(SP_KEY_FLOATING_X, -1);
		int y = sp.getInt(SP_KEY_FLOATING_Y, -1);
		// Every read overwrites r.a with the stored side, or false if none is stored.
		r.a = sp.getBoolean(SP_KEY_IS_RIGHT, false);
		// A missing key falls back to EDGE_LEFT, so r.o is set to true when nothing was
		// stored. No case sets any of these flags back to false.
		int  edge = sp.getInt(SP_KEY_EDGE, EDGE_LEFT);
		switch (edge){
			case EDGE_BOTTOM:
				r.m = true;
				break;
			case EDGE_TOP:
				r.l = true;
				break;
			case EDGE_LEFT:
				r.o = true;
				break;
			case EDGE_RIGHT:
				r.n = true;
				break;
		}

		return new int[]{x, y};
	}


}
