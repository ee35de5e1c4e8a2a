/*
 * Shows an update prompt whose title and text come from the init data held by the InitInfo
 * singleton. The update button hands the update URL to TwControlCenter.checkUpdata and then closes
 * the dialog, while the later link only closes it.
 */
package com.eltator.mobile.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.net.model.InitInfo;
import com.eltator.mobile.utils.UtilCom;

/**
 * 版本更新Dialog：显示初始化返回的更新标题和内容，点击更新打开下载地址
 */
public class TwAppUpdateDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView tw_update_title_tv;
    private TextView tw_update_content_tv;
    private Button tw_update_btn;
    private TextView tw_update_later_tv;

    @Override
    public String getLayoutId() {
        return "tw_app_update";
    }

    @Override
    public void initView(View view) {
        tw_update_title_tv = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_update_title_tv"));
        tw_update_content_tv = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_update_content_tv"));
        tw_update_btn = (Button) view.findViewById(UtilCom.getIdByName("id", "tw_update_btn"));
        tw_update_btn.setOnClickListener(this);
        tw_update_later_tv = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_update_later_tv"));
        tw_update_later_tv.setOnClickListener(this);

        // Title and content are read once, when the view is built, so the InitInfo data must
        // already be loaded before the dialog is shown.
        tw_update_title_tv.setText(InitInfo.getInstance().data.getUpdate_title());
        tw_update_content_tv.setText(InitInfo.getInstance().data.getUpdate_content());
    }

    @Override
    public void onClick(View v) {
        if (v == tw_update_btn) {
            // The URL goes to checkUpdata exactly as it is stored in the init data, and the dialog
            // closes right after without waiting for any result.
            TwControlCenter.getInstance().checkUpdata(mContext, InitInfo.getInstance().data.getUpdate_url());
            dismiss();
        } else if (v == tw_update_later_tv) {
            dismiss();
        }
    }
}
