/*
 * Builds a floating ball and its pop-out menu for a game Activity, and handles taps on the menu's
 * items. init inflates the ball, menu and grid-item layouts by resource name. initTheme,
 * initMenuQuantity and initGrid then run in a chain: the codes in XYSdk.settings.floatSwitchSet
 * become FloatBean entries, then adapter rows for the grid. Callers take the ball from
 * getFloatBall and the menu from getLeftMenu or getRightMenu, whichever matches the edge the ball
 * is on. The entry lists and most layout params are static, so they outlive release and are shared
 * by every instance.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.adapter.MSimpleAdapter;
import com.xy.common.xysdk.data.FloatBean;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.BordUtils;
import com.xy.common.xysdk.util.DensityUtil;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.util.ResourcesId;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.GlideCircleImageView;
import com.ys.floatingitem.r;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per process through getInstance. It is registered in initGrid as the grid's
 * item-click listener.
 */
public class XYFloatBall implements AdapterView.OnItemClickListener {

    /**
     * Eight-dp red-dot params for the right-side menu, built on the first getRightMenu call and
     * reused after that.
     */
    private static RelativeLayout.LayoutParams float_menu_codered_right_params;
    private static RelativeLayout.LayoutParams float_menu_codered_left_params;
    /**
     * Cleared by release; getInstance then creates a new object, and that object needs init again.
     */
    private static XYFloatBall instance;
    private Context mContext;
    /**
     * Appended to by initMenuQuantity and read by initGrid; it is static and nothing in this class
     * clears it.
     */
    private static List<FloatBean> list = new ArrayList<FloatBean>();
    /**
     * Menu panel heights in dp: 100 for two rows, 50 for one. initGrid copies one of them into
     * menuHeight.
     */
    private int menuMoreThan4 = 100;
    private int menuLessThan4 = 50;
    /**
     * Set in initGrid. initLayoutParams uses it for the panel height, and the grid params use it
     * minus 5 dp.
     */
    private int menuHeight;
    /**
     * Synchronized, so callers racing on the first call still get the same object; init must
     * follow before any view is used.
     */
    public static synchronized XYFloatBall getInstance(){
        if(instance == null){
            instance = new XYFloatBall();
        }
        return instance;
    }

    /** Lets the destroyed game Activity and its views go; the next init builds them again. */
    public static synchronized void release(){
        instance = null;
    }

    /**
     * The context must be an Activity, because of the cast. Layouts are inflated with a null root,
     * so none has parent params until the menu getters or the caller set them.
     */
    public void init(Context context){
        this.mContext = context;
        floatBall = ((Activity)mContext).getWindow().getLayoutInflater().inflate(ResourcesId.getResourcesId(mContext, "layout","xyyou2_float_layout"), null);
        floatBall_icon = (ImageView) floatBall.findViewById(ResourcesId.getResourcesId(mContext, "id","xygame_float_iv"));
        floatMenu = LayoutInflater.from(mContext).inflate(ResourcesId.getResourcesId(mContext, "layout", "xyyou2_float_menu"),null);
        mGrid = (GridView)floatMenu.findViewById(ResourcesId.getResourcesId(mContext,"id","xy_gridView"));
        rl_grid = (RelativeLayout)floatMenu.findViewById(ResourcesId.getResourcesId(mContext,"id","rl_grid"));
        float_icon = (ImageView)floatMenu.findViewById(ResourcesId.getResourcesId(mContext,"id","float_menu_left_iv"));
        // A standalone copy of the grid-item layout, separate from the rows the adapter creates.
        // The text colour and item params applied later affect only this copy.
        mGrid_item = LayoutInflater.from(mContext).inflate(ResourcesId.getResourcesId(mContext, "layout", "xyyou2_item_float"),null);
        tv_menu_txt = (TextView)mGrid_item.findViewById(ResourcesId.getResourcesId(mContext, "id", "tv_menu_txt"));
        iv_menu_codered = (ImageView)mGrid_item.findViewById(ResourcesId.getResourcesId(mContext,"id","iv_menu_codered"));
        float_menu_codered = (ImageView)floatMenu.findViewById(ResourcesId.getResourcesId(mContext,"id","float_menu_codered"));
        xygame_float_codered = (ImageView)floatBall.findViewById(ResourcesId.getResourcesId(mContext,"id","xygame_float_codered"));

        floatMenu.setTag(r.d);
        floatBall.setTag(r.c);

        // Runs last, because initTheme and the calls it chains into use the views found above.
        initTheme();

    }

    //初始化主题
    private void initTheme(){
        // XYTheme.backgroundColor must be a colour string Color.parseColor accepts; otherwise it
        // throws IllegalArgumentException.
        tv_menu_txt.setTextColor(Color.parseColor(XYTheme.backgroundColor));
        // The ball dot and the menu dot are shown or hidden together. INVISIBLE keeps their space
        // in the layout, so positions don't shift when the flag changes.
        if(StringUtils.tips){

            xygame_float_codered.setVisibility(View.VISIBLE);
            float_menu_codered.setVisibility(View.VISIBLE);


        }else {

            xygame_float_codered.setVisibility(View.INVISIBLE);
            float_menu_codered.setVisibility(View.INVISIBLE);
        }

        initMenuQuantity();
    }

    private GlideCircleImageView circleCrop = new GlideCircleImageView(mContext);
    private ImageView xygame_float_codered;
    /**
     * Returns before initGrid when settings or floatSwitchSet is null, leaving the grid without an
     * adapter. The remote icon is loaded only when floatIconSet is non-empty; otherwise the
     * layouts' own images stay.
     */
    public void initMenuQuantity(){
        if(XYSdk.settings == null) return;
        if(XYSdk.settings.floatSwitchSet == null) return;
        if(!(XYSdk.settings.floatIconSet == null || XYSdk.settings.floatIconSet.equals(""))) {
            // The same URL and circular transform are applied to both the ball icon and the menu's
            // side icon.
            Glide.with(mContext).load(XYSdk.settings.floatIconSet).apply(RequestOptions.bitmapTransform(circleCrop)).into(floatBall_icon);

            Glide.with(mContext).load(XYSdk.settings.floatIconSet).apply(RequestOptions.bitmapTransform(circleCrop)).into(float_icon);
        }
        // The row mode is decided from the raw code count, before unknown codes are dropped. For
        // example, 5 codes set r.b true, and initGrid then picks the 100 dp height.
        if(XYSdk.settings.floatSwitchSet.size() > 4){
            r.b = true;                    //大于4个按钮 显示两行

        }else {
            r.b = false;
        }
        // Only the codes "1" to "7" add an entry, with the matching tag; other codes are skipped.
        // So ["1","2","3","4","9"] gives four entries but still sets r.b, because there are five
        // codes.
        for (int i = 0; i < XYSdk.settings.floatSwitchSet.size(); i++) {
            FloatBean floatBean = new FloatBean();
            switch (XYSdk.settings.floatSwitchSet.get(i)) {
                case "1":
                    floatBean.icon = ResourcesId.getResourcesId(mContext,"drawable","xyyou2_float_account");                  //账号图标
                    // The account label comes from StringUtils.account; the other labels are fixed
                    // strings.
                    floatBean.name = StringUtils.account;     //账号
                    floatBean.tag = 1;
                    list.add(floatBean);
                    break;
                case "2"://公告
                    floatBean.icon = ResourcesId.getResourcesId(mContext,"drawable","xyyou2_public_center");
                    floatBean.name = "公告";//公告
                    floatBean.tag = 2;
                    list.add(floatBean);
                    break;
                case "3":
                    floatBean.icon = ResourcesId.getResourcesId(mContext,"drawable","xyyou2_set_gift");
                    floatBean.name = "礼包";//礼包
                    floatBean.tag = 3;
                    list.add(floatBean);
                    break;
                case "4":
                    floatBean.icon = ResourcesId.getResourcesId(mContext,"drawable","xyyou2_set_help");
                    floatBean.name = "客服";//客服
                    floatBean.tag = 4;
                    list.add(floatBean);
                    break;
                case "5":
                    floatBean.icon = ResourcesId.getResourcesId(mContext,"drawable","xyyou2_set_app");
                    floatBean.name = "助手";//助手
                    floatBean.tag = 5;
                    list.add(floatBean);
                    break;
                case "6":
                    floatBean.icon = ResourcesId.getResourcesId(mContext,"drawable","xyyou2_set_xy");
                    floatBean.name = "首页";//首页
                    floatBean.tag = 6;
                    list.add(floatBean);
                    break;
                case "7":
                    floatBean.icon = ResourcesId.getResourcesId(mContext,"drawable","xyyou2_set_refresh");
                    floatBean.name = "刷新";//刷新
                    floatBean.tag = 7;
                    list.add(floatBean);
                    break;
            }
        }

        initGrid();
    }

    /**
     * Adapter rows keyed "img", "text" and "tag", in list order. onItemClick reads "tag" back by
     * grid position.
     */
    private static List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
    private SimpleAdapter adapter;
    private void initGrid(){

        // Rows are built only while dataList is empty, so a later initGrid call reuses the rows
        // from the first one.
        if(dataList.size()==0){
            for(int i = 0;i<list.size();i++){
                Map<String,Object> map = new HashMap<String, Object>();

                map.put("img", list.get(i).icon);
                map.put("text", list.get(i).name);
                map.put("tag",list.get(i).tag);
                dataList.add(map);
            }
        }
        LogUtils.i("dataList.size():"+dataList.size());
        // Only the icon and the label are bound, to iv_menu_icon and tv_menu_txt in each row;
        // "tag" stays in the map for click handling.
        String[] from = new String[]{"img","text"};
        int[] to = new int[]{ResourcesId.getResourcesId(mContext,"id","iv_menu_icon"),ResourcesId.getResourcesId(mContext,"id","tv_menu_txt")};
        adapter = new MSimpleAdapter(mContext,dataList, ResourcesId.getResourcesId(mContext,"layout","xyyou2_item_float"),from,to);

        // Consuming ACTION_MOVE stops the grid from scrolling. Down and up still pass through, so
        // taps reach onItemClick.
        mGrid.setOnTouchListener(new View.OnTouchListener() {//拦截滑动事件，GridView不滚动
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (MotionEvent.ACTION_MOVE == action) {
                    return true;
                }
                return false;
            }
        });


        // In two-row mode the column count from the layout is kept. In one-row mode the columns
        // equal the row count, so 3 entries give 3 columns at a 50 dp height.
        if(r.b){  //大于四个
            menuHeight = menuMoreThan4;
        }else {                                 //小于4个
            mGrid.setNumColumns(dataList.size());
            menuHeight = menuLessThan4;
        }


        // A transparent selector hides the pressed highlight on items.
        mGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGrid.setAdapter(adapter);
        mGrid.setOnItemClickListener(this);

        // A 50 x 45 dp size, applied only to the standalone mGrid_item, centred vertically.
        item_params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 50),DensityUtil.dip2px(mContext, 45));
        item_params.addRule(RelativeLayout.CENTER_VERTICAL);
        mGrid_item.setLayoutParams(item_params);


    }

    /*
    left
     */
    private static RelativeLayout.LayoutParams rl_grid_left_params;
    /**
     * Left-side params, built on the first getLeftMenu call. float_menu_codered_left_params is not
     * assigned here, so the menu dot keeps whatever params it last had.
     */
    private static RelativeLayout.LayoutParams float_icon_left_params;
    private static RelativeLayout.LayoutParams item_params;
    private static RelativeLayout.LayoutParams mGrid_left_params;
    /**
     * The layout params are static and built on the first call only. Their sizes use menuHeight
     * and the item count as they were then. Only the margin and the background are reapplied on
     * each call.
     */
    public View getLeftMenu(){

        // The 50 dp side icon sits on the parent's left edge, centred vertically.
        if(float_icon_left_params == null){
            float_icon_left_params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 50),DensityUtil.dip2px(mContext, 50));
            float_icon_left_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            float_icon_left_params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if(rl_grid_left_params == null){
            // Width and height come from initLayoutParams, so dataList and menuHeight must already
            // be set.
            rl_grid_left_params = initLayoutParams(rl_grid_left_params);
            rl_grid_left_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rl_grid_left_params.addRule(RelativeLayout.CENTER_VERTICAL);
            rl_grid_left_params.rightMargin = DensityUtil.dip2px(mContext, 0);
        }

        // The 25 dp left margin is set only in two-row mode. The rounded background is rebuilt on
        // every call, with the radius for the current row mode.
        if(r.b) {
            rl_grid_left_params.leftMargin = DensityUtil.dip2px(mContext, 25);
            rl_grid.setBackground(BordUtils.getBoder(mContext,XYTheme.floatBacKColor,XYTheme.floatRadioMoreThan4));
        } else {
            rl_grid.setBackground(BordUtils.getBoder(mContext,XYTheme.floatBacKColor,XYTheme.floatRadioLessThan4));
        }
        if(mGrid_left_params == null) {
            // The grid is 95 dp high for two rows or 45 dp for one. It is right-aligned in the
            // panel, and its 40 or 60 dp left margin keeps it clear of the side icon.
            mGrid_left_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mContext, menuHeight - 5));
            mGrid_left_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mGrid_left_params.addRule(RelativeLayout.CENTER_VERTICAL);
            mGrid_left_params.rightMargin = DensityUtil.dip2px(mContext, 10);
            if(r.b) {
                mGrid_left_params.leftMargin = DensityUtil.dip2px(mContext, 40);
            }else {
                mGrid_left_params.leftMargin = DensityUtil.dip2px(mContext, 60);
            }
        }

        // Both getters return the same floatMenu, so each call re-applies its own side's params
        // onto those shared views.
        rl_grid.setLayoutParams(rl_grid_left_params);

        mGrid.setLayoutParams(mGrid_left_params);
        float_icon.setLayoutParams(float_icon_left_params);

        return  floatMenu;
    }

    /*
    right
     */
    private static RelativeLayout.LayoutParams rl_grid_right_params;
    private static RelativeLayout.LayoutParams float_icon_right_params;
    private static RelativeLayout.LayoutParams mGrid_right_params;
    /**
     * Mirrors getLeftMenu for the right edge and also places the menu dot: 8 dp square, 45 dp in
     * from the right and 30 dp from the top.
     */
    public View getRightMenu(){

        if(float_icon_right_params == null){
            float_icon_right_params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 50),DensityUtil.dip2px(mContext, 50));
            float_icon_right_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            float_icon_right_params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if(float_menu_codered_right_params == null){                   //红点布局
            float_menu_codered_right_params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext,8),DensityUtil.dip2px(mContext,8));
            float_menu_codered_right_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            float_menu_codered_right_params.rightMargin = DensityUtil.dip2px(mContext,45);
            float_menu_codered_right_params.topMargin = DensityUtil.dip2px(mContext,30);
        }
        if(rl_grid_right_params == null){
            rl_grid_right_params = initLayoutParams(rl_grid_right_params);
            rl_grid_right_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl_grid_right_params.addRule(RelativeLayout.CENTER_VERTICAL);
            rl_grid_right_params.leftMargin =  DensityUtil.dip2px(mContext, 0);
        }
        if(r.b){
            // Only two-row mode sets this margin. In one-row mode it keeps the value from
            // whichever earlier call set it.
            rl_grid_right_params.rightMargin = DensityUtil.dip2px(mContext, 25);
            rl_grid.setBackground(BordUtils.getBoder(mContext,XYTheme.floatBacKColor,XYTheme.floatRadioMoreThan4));
        }else {
            rl_grid.setBackground(BordUtils.getBoder(mContext, XYTheme.floatBacKColor, XYTheme.floatRadioLessThan4));
        }
        if(mGrid_right_params == null) {
            // Mirror of the left grid: left-aligned with a 10 dp left margin, and a 40 or 60 dp
            // right margin to clear the icon.
            mGrid_right_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mContext, menuHeight - 5));
            mGrid_right_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mGrid_right_params.addRule(RelativeLayout.CENTER_VERTICAL);
            mGrid_right_params.leftMargin = DensityUtil.dip2px(mContext, 10);
            if(r.b) {
                mGrid_right_params.rightMargin = DensityUtil.dip2px(mContext, 40);
            }else {
                mGrid_right_params.rightMargin = DensityUtil.dip2px(mContext, 60);
            }
        }
        rl_grid.setLayoutParams(rl_grid_right_params);
        mGrid.setLayoutParams(mGrid_right_params);
        float_icon.setLayoutParams(float_icon_right_params);
        float_menu_codered.setLayoutParams(float_menu_codered_right_params);
        return  floatMenu;
    }
    private View floatMenu;
    private View floatBall;
    private TextView tv_menu_txt;
    private ImageView iv_menu_codered;
    private ImageView float_menu_codered;
    private GridView mGrid;
    private RelativeLayout rl_grid;
    private ImageView float_icon;
    private View mGrid_item;
    private ImageView floatBall_icon;

    /**
     * Returns the view inflated by init, or null before init runs.
     */
    public View getFloatBall(){
        return floatBall;
    }



    private static RelativeLayout.LayoutParams float_icon_codered_right_params;
    private static RelativeLayout.LayoutParams float_icon_codered_left_params;
    /**
     * Each side's 8 dp dot params are built once and cached in static fields. With the ball on the
     * right, the dot aligns to the parent's left edge; otherwise it aligns to the right. Both use
     * an 8 dp right margin.
     */
    public void setBallDotSide(boolean ballOnRight){  ///悬浮红点显示 true 在右边 false 在左边
        if(ballOnRight) {
            if (float_icon_codered_right_params == null) {
                float_icon_codered_right_params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext,8),DensityUtil.dip2px(mContext,8));
                float_icon_codered_right_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                float_icon_codered_right_params.rightMargin = DensityUtil.dip2px(mContext,8);
            }
            xygame_float_codered.setLayoutParams(float_icon_codered_right_params);
        }else {
            if (float_icon_codered_left_params == null) {
                float_icon_codered_left_params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext,8),DensityUtil.dip2px(mContext,8));
                float_icon_codered_left_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                float_icon_codered_left_params.rightMargin = DensityUtil.dip2px(mContext,8);
            }
            xygame_float_codered.setLayoutParams(float_icon_codered_left_params);
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dataList, which is the adapter's own list, so the row order matches.
        // The Integer stored under "tag" is unboxed here.
        int tag = (int)dataList.get(position).get("tag");

        // Every case reads XYSdk.userInfo.id except case 5, so userInfo must be set before a tap.
        // Case 5 sends no openisclick event, and case 6 passes "0" as its second argument where
        // the others pass "1".
        switch (tag) {
            // Cases 1 to 5 call collapseMenu before opening their page. Cases 6 and 7 leave the menu
            // as it is.
            case 1:
                collapseMenu();
                XYLoginCenter.instance().accountManagement((Activity) mContext);   //账号
                StringUtils.openisclick(mContext,"1",XYSdk.userInfo.id,"BallFunction_account","1");

                break;
            case 2:
                collapseMenu();
                XYLoginCenter.instance().getNotice((Activity) mContext);  //公告
                StringUtils.openisclick(mContext,"1",XYSdk.userInfo.id,"BallFunction_Notice","1");

                break;
            case 3:
                collapseMenu();
                XYLoginCenter.instance().getGift((Activity)mContext);     //礼包

                StringUtils.openisclick(mContext,"1",XYSdk.userInfo.id,"BallFunction_Gift","1");
                break;
            case 4:
                collapseMenu();
                XYLoginCenter.instance().getHelpService((Activity)mContext);   //客服
                StringUtils.openisclick(mContext,"1",XYSdk.userInfo.id,"BallFunction_support","1");
                break;
            case 5:
                collapseMenu();
                XYLoginCenter.instance().getAppHelp((Activity)mContext,"BallFunction_DownApp_Android");
                break;
            case 6:
                // Cases 6 and 7 need XYLoginCenter's callback to be set; they call indexWeb or
                // refresh on it directly.
                XYLoginCenter.instance().callback.indexWeb();
                StringUtils.openisclick(mContext,"0",XYSdk.userInfo.id,"BallFunction_home","1");
                break;
            case 7:
                XYLoginCenter.instance().callback.refresh();
                StringUtils.openisclick(mContext,"1",XYSdk.userInfo.id,"BallFunction_refresh","1");
                break;
            default:
                // dataList is built only from list, which holds only tags 1 to 7, so this branch
                // is reached only if dataList gets other rows. It shows the tag number in a toast.
                Toast.makeText(mContext,""+tag, Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * For one row the width grows by 50 dp per item, from 70 dp for none to 270 dp for 4. Two
     * rows always get 250 dp. The height is menuHeight, so initGrid must run first. Any other
     * item count in a single row returns the argument unchanged.
     */
    private RelativeLayout.LayoutParams initLayoutParams(RelativeLayout.LayoutParams params){

        if(!r.b) {
            // The switch is keyed on dataList's size, so initGrid must have filled it. For
            // example, 3 entries in one row give 220 x 50 dp.
            switch (dataList.size()) {
                case 0:
                    params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 70), DensityUtil.dip2px(mContext, menuHeight));
                    break;
                case 1:
                    params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 120), DensityUtil.dip2px(mContext, menuHeight));
                    break;
                case 2:
                    params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 170), DensityUtil.dip2px(mContext, menuHeight));
                    break;
                case 3:
                    params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 220), DensityUtil.dip2px(mContext, menuHeight));
                    break;
                case 4:
                    params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 270), DensityUtil.dip2px(mContext, menuHeight));
                    break;
            }
        }else {
            params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 250), DensityUtil.dip2px(mContext, menuHeight));

        }
        return params;
    }




    /**
     * Sets r.e to false, then calls XYFloatingItems.refreshFloatingItem with
     * StringUtils.gameActivity rather than mContext.
     */
    private void collapseMenu(){

        r.e = false;
        XYFloatingItems.refreshFloatingItem(StringUtils.gameActivity);

    }


}
