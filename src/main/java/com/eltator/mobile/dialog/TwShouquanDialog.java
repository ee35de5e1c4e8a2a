/*
 * Shows a permission notice whose OK button runs PermissionApply.checkAll and then dismisses the
 * dialog; each time the dialog starts, its window is sized from the screen's shorter side.
 */
package com.eltator.mobile.dialog;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.mobile.permission.PermissionApply;
import com.eltator.mobile.utils.UtilCom;

public class TwShouquanDialog extends BaseDialogFragment implements View.OnClickListener {
	private TextView tw_shouquan_content;
	private Button tw_ok;
	private String TAG = TwShouquanDialog.class.getSimpleName();
	 public static TwShouquanDialog  defaultInstance;

	@Override
	public String getLayoutId() {
		return "tw_shouquan_tip";
	}

	@Override
	public void initView(View view) {
		// Each initView publishes this instance in the public static defaultInstance field.
		defaultInstance = this;
		getArguments();
		tw_ok = (Button) view.findViewById(UtilCom.getIdByName(mContext, "id", "tw_ok"));
		tw_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击了确定按钮
				Log.i(TAG,"******onClick");
				PermissionApply.getInstance().checkAll(mContext);
				dismiss();
			}
		});
		tw_shouquan_content = (TextView) view.findViewById(UtilCom.getIdByName("id", "tw_shouquan_content"));

	}

	@Override
	public void onClick(View v) {
	}
	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = 0;
		int height = 0;
		// Both sides derive from the shorter screen side. A 2400x1080 landscape screen gives 1080
		// x 0.95 = 1026 wide and 1080 x 0.7 = 756 high, the same as in portrait.
		if(dm.widthPixels >= dm.heightPixels){
			width = (int) (dm.heightPixels *0.95);
			height = (int) (dm.heightPixels *0.7);
		}else if(dm.widthPixels < dm.heightPixels){
			width = (int) (dm.widthPixels *0.95);
			height = (int) (dm.widthPixels *0.7);
		}
		getDialog().getWindow().setLayout(width, height);
	}

}
