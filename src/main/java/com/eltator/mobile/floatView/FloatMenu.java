/*
 * Builds a popup menu from a layout looked up by resource name and handles taps on its rows: user
 * center, community, customer service, an extra payment entry and account switching. Each tap is
 * posted to the activity's main looper. The image, user and community rows and customer service
 * then call showFloatView, which tears this menu down and asks TwFloatView to show its floating
 * button again. The unread badge follows the static TwFloatView.hasUnread flag, which the
 * customer-service row clears. Callers open the menu with showFloatmenu at screen coordinates.
 * After removeFloatMenuView the content reference is null, so the menu cannot be shown again.
 */
package com.eltator.mobile.floatView;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.activity.PayActivity;
import com.eltator.mobile.haiwai.TwCallBack;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.model.InitInfo;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.TwSPUtils;
import com.eltator.mobile.utils.UtilCom;

import java.lang.reflect.Field;

/**
 * A PopupWindow that is also the click listener for every wired row, so onClick tells the rows
 * apart by comparing view references.
 */
public class FloatMenu extends PopupWindow implements View.OnClickListener {
    private Activity activity = null;
    private ImageView float_community;
    private ImageView float_customer;
    private ImageView float_img;
    private ImageView float_switch;
    private ImageView float_user;
    private String TAG = "FloatMenu";
    private RelativeLayout rel_float_com = null;
    private LinearLayout rel_user = null;
    private LinearLayout rel_community = null;
    /**
     * Non-null means the menu can still be shown or hidden; removeFloatMenuView sets it to null
     * for good.
     */
    public View floatMenuV = null;
    private RelativeLayout rel_customer = null;
    public int floatType = 0;
    private LinearLayout rel_switch = null;
    private LinearLayout rel_p_orther = null;
    private ImageView float_p_other;

    private TextView tvUnread;

    /**
     * act is passed straight to LayoutInflater.from in initFloatMenu, so the whole layout is built
     * here and act must be non-null.
     */
    public FloatMenu(Activity act, int type) {
        this.activity = act;
        this.floatType = type;
        initFloatMenu();
    }

    /**
     * 达到悬浮的效果
     *
     * @param window 需要悬浮的 所在的popwindow
     * @param over   设置是否悬浮
     */
    public static void fitPopupWindowOverStatusBar(PopupWindow window, boolean over) {
        // Sets PopupWindow's private mLayoutInScreen field by reflection on API 21 and above; a
        // missing field or denied access only prints a stack trace and leaves the window's
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                field.setAccessible(over);
                field.set(window, over);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void initFloatMenu() {
        // Layouts and ids are resolved by name through UtilCom.getIdByName rather than generated R
        // constants.
        floatMenuV = LayoutInflater.from(activity).inflate(UtilCom.getIdByName("layout", "floatmenu"), null);
        if (floatMenuV == null) {
            Log.i(TAG, "initFloatMerel_giftnu floatMenuV null");
        }
        rel_float_com = (RelativeLayout) floatMenuV.findViewById(UtilCom.getIdByName("id", "rel_float_com"));

        rel_user = (LinearLayout) floatMenuV.findViewById(UtilCom.getIdByName("id", "rel_user"));
        rel_community = (LinearLayout) floatMenuV.findViewById(UtilCom.getIdByName("id", "rel_community"));
        rel_customer = (RelativeLayout) floatMenuV.findViewById(UtilCom.getIdByName("id", "rel_customer"));
        rel_p_orther = (LinearLayout) floatMenuV.findViewById(UtilCom.getIdByName("id", "rel_p_orther"));

        rel_switch = (LinearLayout) floatMenuV.findViewById(UtilCom.getIdByName("id", "rel_switch"));

        tvUnread = (TextView) floatMenuV.findViewById(UtilCom.getIdByName("id", "tv_unread"));
        // The badge starts from the shared TwFloatView.hasUnread flag, so a fresh menu reflects
        // unread state set elsewhere.
        tvUnread.setVisibility(TwFloatView.hasUnread?View.VISIBLE:View.GONE);

        float_img = (ImageView) floatMenuV.findViewById(UtilCom.getIdByName("id", "float_img"));
        float_user = (ImageView) floatMenuV.findViewById(UtilCom.getIdByName("id", "float_user"));

        float_community = (ImageView) floatMenuV.findViewById(UtilCom.getIdByName("id", "float_community"));
        float_customer = (ImageView) floatMenuV.findViewById(UtilCom.getIdByName("id", "float_customer"));
        float_p_other = (ImageView) floatMenuV.findViewById(UtilCom.getIdByName("id", "float_p_other"));
        float_switch = (ImageView) floatMenuV.findViewById(UtilCom.getIdByName("id", "float_switch"));

        float_img.setOnClickListener(this);
        rel_user.setOnClickListener(this);
        rel_community.setOnClickListener(this);
        rel_customer.setOnClickListener(this);
        rel_switch.setOnClickListener(this);
        // The community row is hidden by default and shown only when init data exists and its
        // share URL is non-empty.
        rel_community.setVisibility(View.GONE);

        if(InitInfo.getInstance().data != null && !TextUtils.isEmpty(InitInfo.getInstance().data.getFb_share_url())){
            rel_community.setVisibility(View.VISIBLE);
        }
        // This is the only row that is null-checked; it is visible only when
        // TwBaseInfo.p_other_float is exactly 1.
        if (rel_p_orther != null) {
            rel_p_orther.setOnClickListener(this);
            rel_p_orther.setVisibility(TwBaseInfo.p_other_float == 1 ? View.VISIBLE : View.GONE);
        }
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(floatMenuV);
        // Passes true so the popup can be laid out over the status bar area.
        fitPopupWindowOverStatusBar(this, true);
    }

    private void showFloatView() {
        // The menu is removed first, which also clears floatMenuV, before the floating button is
        // shown and changeNormal(false) is called.
        removeFloatMenuView();
        TwFloatView.getInstance().showPop();
        TwFloatView.getInstance().changeNormal(false);

    }

    /**
     * 隐藏悬浮菜单
     */
    public void hideFloatMenuView() {
        // Does nothing once removeFloatMenuView has cleared floatMenuV.
        if (floatMenuV != null) {
            this.dismiss();
        }
    }

    @Override
    public void onClick(final View v) {
        try {
            // Falls back to the activity held by UtilCom.getInfo(); if that is also null, the tap
            // is dropped without any action.
            if (activity == null) {
                Log.i(TAG, "onClick content null");
                if (UtilCom.getInfo().getActivity() == null) {
                    Log.i(TAG, "onClick getActivity() null");
                    return;
                } else
                    activity = UtilCom.getInfo().getActivity();
            }
            // The action runs later on the activity's main thread, after the current click
            // dispatch has returned.
            new Handler(activity.getMainLooper()).post(new Runnable() {
                public void run() {
                    // The first three branches fall through to showFloatView at the end, while
                    // every other branch returns on its own.
                    if (v == FloatMenu.this.float_img) {
                    } else if (v == FloatMenu.this.rel_user) {
                        // 用户中心
                        TwControlCenter.getInstance().showUserCenter(activity);
                    } else if (v == FloatMenu.this.rel_community) {
                        // 论坛
                        String url = InitInfo.getInstance().data.getFb_url();
                        TwControlCenter.getInstance().showWebCommon(url);
                    } else if (v == rel_customer) {
                        // 客服
                        TwPlatform.getInstance().showCustomerService(activity);
                        showFloatView();

                        // Clears the badge in this view and in the shared flag, so later menus
                        // also start without it.
                        tvUnread.setVisibility(View.GONE);
                        TwFloatView.hasUnread=false;
                        return;
                    } else if (v == rel_p_orther) {
                        // Payment needs a stored roleId in shared preferences; if it is empty,
                        // only a toast is shown and the menu stays open.
                        if (TextUtils.isEmpty(TwSPUtils.get(UtilCom.getInfo().getActivity(), "roleId", "").toString())) {
                            ToastUtils.toastShow(UtilCom.getInfo().getActivity(), "you can pay after entering the game");
                            return;
                        }
                        Intent intent = new Intent(UtilCom.getInfo().getActivity(), PayActivity.class);
                        UtilCom.getInfo().getActivity().startActivity(intent);
                        return;
                    } else if (v == rel_switch) {
                        // 切换账号
                        TwCallBack.getInstance().onSwitchAccountResult(activity);
                        // Account switching goes to the callback and leaves the menu as it is.
                        return;
                    } else {
                        return;
                    }
                    // Reached only for the image, user and community rows.
                    showFloatView();
                }
            });

        } catch (Throwable t) {
        }
    }


    /**
     * 隐藏floatwindow
     */
    public void removeFloatMenuView() {
        try {
            if (floatMenuV != null) {
                // After this, showFloatmenu and hideFloatMenuView become no-ops, so this instance
                // is effectively single-use.
                floatMenuV = null;
            }
            if (this.isShowing()) {
                this.dismiss();
            }
        } catch (Throwable t) {
        }
    }


    /**
     * Changes only this menu's badge; TwFloatView.hasUnread is left untouched.
     */
    public void setRedPointVisible(boolean visible){
        tvUnread.setVisibility(visible?View.VISIBLE:View.GONE);
    }
    /**
     * 显示window menu
     */
    public void showFloatmenu(final int x, final int y) {

        // x and y are left and top offsets because of the LEFT|TOP gravity, for example (0, 100)
        // puts the menu at the left edge, 100 pixels down; nothing is shown once the activity is
        // finishing.
        if (floatMenuV != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    FloatMenu.this.showAtLocation(floatMenuV, Gravity.LEFT | Gravity.TOP, x, y);
                }
            });
        }
    }

}
