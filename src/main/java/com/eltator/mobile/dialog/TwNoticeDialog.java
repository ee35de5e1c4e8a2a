/*
 * Shows a notice dialog whose title and content come from its fragment arguments, with view ids
 * looked up by name through AppInfoUtils. Tapping the close image dismisses it, and onStart sizes
 * the window to a fraction of the screen width.
 */
package com.eltator.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.mobile.utils.AppInfoUtils;

public class TwNoticeDialog extends BaseDialogFragment implements View.OnClickListener {

    private String TAG = "TwNoticeDialog";

    private ImageView tw_notice_close;
    private TextView tw_notice_title,tw_notice_content;


    /**
     * Looks up the view id by its resource name at runtime rather than through a generated R
     * constant.
     */
    private int getId(String id){
        return AppInfoUtils.getStaticId(mContext, id, "id");
    }


    public static TwNoticeDialog defaultInstance;

    public TwNoticeDialog(){
    }

    @Override
    public String getLayoutId() {
        return "tw_notice";
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        // Keeps the most recently built instance in the static field.
        defaultInstance = this;
        tw_notice_close = (ImageView) view.findViewById(getId("tw_notice_close"));
        tw_notice_close.setOnClickListener(this);

        tw_notice_title = (TextView) view.findViewById(getId("tw_notice_title"));
        tw_notice_content = (TextView) view.findViewById(getId("tw_notice_content"));

        if (tw_notice_title != null){
            // A missing "title" key is shown as the text null, because the empty-string prefix
            // turns a null value into that word.
            tw_notice_title.setText(""+bundle.getString("title"));
        }
        if (tw_notice_content != null){
            tw_notice_content.setText(""+bundle.getString("content"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tw_notice_close){
            dismiss();
        }
    }


    public  void showDialog(Context context) {
    }

    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // In landscape, the width is half the screen (1920 px gives 960). In portrait, it is 80%
        // (1080 px gives 864). The height always wraps the content.
        if (dm.widthPixels > dm.heightPixels){
            //twnotice宽度
            getDialog().getWindow().setLayout((int) (dm.widthPixels*0.5),LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        else{
            getDialog().getWindow().setLayout((int) (dm.widthPixels*0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }


}
