/*
 * Opens the H5 payment page in a full-screen web view. Account, role, server and language are
 * always added to the query, and product and order ids are added when the Intent carries them.
 */
package com.eltator.mobile.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.TwSPUtils;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.webview.H5Webview;

/**
 * 网页支付页面：带上账号、角色和订单参数打开H5支付
 */
public class PayActivity extends Activity {
    private H5Webview h5Webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(TwBaseInfo.screenOrientation);
        h5Webview = new H5Webview(this);
        setContentView(h5Webview);
        // Uri.Builder is used only to encode the query. getEncodedQuery yields
        // "appid=...&uid=...", which is appended to H5_PAY_WEB_URL with no separator added here. A
        // missing saved role gives role_id= and server_id=0, from the defaults "" and 0.
        Uri.Builder query = new Uri.Builder()
                .appendQueryParameter("appid", TwBaseInfo.gAppId)
                .appendQueryParameter("uid", TwUserInfo.getInstance().getUid())
                .appendQueryParameter("uname", TwUserInfo.getInstance().getUserName())
                .appendQueryParameter("role_id", TwSPUtils.get(this, "roleId", "").toString())
                .appendQueryParameter("server_id", TwSPUtils.get(this, "serverId", 0).toString())
                .appendQueryParameter("lang", UtilCom.getSystemLang());
        // Both order parameters are added only when product_id is present; cp_orderid alone is
        // ignored.
        if (getIntent().hasExtra("product_id")) {
            query.appendQueryParameter("product_id", getIntent().getStringExtra("product_id"))
                    .appendQueryParameter("cp_orderid", getIntent().getStringExtra("cp_orderid"));
        }
        h5Webview.loadwebUrl(BaseService.H5_PAY_WEB_URL + query.build().getEncodedQuery());
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the Activity's own destroy.
        h5Webview.onDestroy();
        super.onDestroy();
    }
}
