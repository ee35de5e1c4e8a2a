/*
 * Keeps one floating ball, shown as a PopupWindow near the top-left of the current activity's
 * decor view. startFloatView first tears down any earlier ball and menu, and it stops there when
 * TwPlatform has the float view turned off. Otherwise it shows the ball and asks the server for
 * the unread count, which it stores in the static hasUnread. Tapping the ball hides the popup,
 * switches the ball to its selected style and opens a new FloatMenu at the same position; showPop
 * can show the ball again later.
 */
package com.eltator.mobile.floatView;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮球：初始化开启浮窗时登录后显示，点击展开悬浮菜单
 */
public class TwFloatView implements View.OnClickListener {
    /** 是否有未读的客服回复，悬浮菜单据此显示红点 */
    public static boolean hasUnread = false;
    private static TwFloatView mInstance;
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private View floatBall;
    private FloatMenu floatMenu;

    public static TwFloatView getInstance() {
        if (mInstance == null) {
            mInstance = new TwFloatView();
        }
        return mInstance;
    }

    public void startFloatView(Activity activity) {
        // Runs before the enabled check, so calling this with the float view turned off still
        // removes any ball left over from earlier.
        onDestroyFloatView();
        if (!TwPlatform.getInstance().isOpenFloatView) {
            return;
        }
        mActivity = activity;
        // Inflating against a throwaway FrameLayout with attachToRoot false makes the layout's
        // root width and height become real LayoutParams, which the next line reads as the popup
        // size.
        floatBall = LayoutInflater.from(activity).inflate(UtilCom.getIdByName("layout", "tw_float_ball"), new FrameLayout(activity), false);
        floatBall.setOnClickListener(this);
        mPopupWindow = new PopupWindow(floatBall, floatBall.getLayoutParams().width, floatBall.getLayoutParams().height);
        showPop();
        // The ball is already shown by the time this request runs; hasUnread keeps its earlier
        // value until the reply arrives, and a reply without data.unread_num leaves it unchanged.
        TwHttpRequestCenter.getInstance().unreadMessage(BaseService.UNREAD_MESSAGE, new HttpRequestCallBack() {
            @Override
            public void httpRequestCallBackListener(String result) {
                try {
                    // Any count above zero sets the flag; 0 clears it.
                    hasUnread = new JSONObject(result).getJSONObject("data").getInt("unread_num") > 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** 显示悬浮球 */
    public void showPop() {
        // The null check comes first, so calling this before startFloatView or after
        // onDestroyFloatView does nothing.
        if (mPopupWindow != null && !mActivity.isFinishing()) {
            // x is 0, the left edge, and y comes from getTop, the same offset the menu is given in
            // onClick.
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, getTop());
        }
    }

    /** 悬浮球样式：true 菜单展开，false 收起 */
    public void changeNormal(boolean open) {
        if (floatBall != null) {
            floatBall.setSelected(open);
        }
    }

    @Override
    public void onClick(View v) {
        // The ball is hidden while the menu is open, and selected marks it as expanded.
        mPopupWindow.dismiss();
        changeNormal(true);
        // A new menu is created on each tap, and the reference is kept so onDestroyFloatView can
        // remove it.
        floatMenu = new FloatMenu(mActivity, 0);
        floatMenu.showFloatmenu(0, getTop());
    }

    public void onDestroyFloatView() {
        if (floatMenu != null) {
            floatMenu.removeFloatMenuView();
            floatMenu = null;
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    private int getTop() {
        // Converts 100 with ImageUtils.dip2px for this activity; both the ball and the menu use
        // this value, so the menu opens where the ball sat.
        return ImageUtils.dip2px(mActivity, 100);
    }
}
