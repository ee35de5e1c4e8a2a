/*
 * Lets the player file a customer-service question: they pick a type from the list cached in
 * TypeListBean2, write a description, optionally attach one picture and submit. The picture is not
 * kept in memory for upload. CamearPhotoControl writes it to the kf.jpg file handled by
 * ImageUtils, showPic only records in hasPic whether one is shown, and submit re-reads the file as
 * Base64 at send time. A successful submit deletes the file, closes this dialog and opens the OK
 * dialog. choosePic and getKFImgBase64 are static and package-visible, and they use no state from
 * this dialog.
 */
package com.eltator.mobile.dialog.kefu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltator.mobile.HttpParamsCommon;
import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwHttpRequestCenter;
import com.eltator.mobile.camearAndphoto.CamearPhotoControl;
import com.eltator.mobile.dialog.BaseDialogFragment;
import com.eltator.mobile.dialog.adapter.TwSpinnerAdapter;
import com.eltator.mobile.net.model.TypeListBean2;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.statistics.util.DensityUtil;
import com.eltator.mobile.statistics.util.ToastUtils;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.IsFastClickUtils;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * 提交问题：选类型、写描述、可附一张图片
 */
public class TwKFOnlineCICreateDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tw_kf_back_tv;
    private Spinner tw_kf_type_sp;
    private EditText tw_kf_content_et;
    private ImageView tw_kf_pic_iv;
    private Button tw_kf_addpic_btn, tw_kf_delpic_btn, tw_kf_submit_btn;
    /** 是否已附图片（图片在ImageUtils的kf.jpg里） */
    private boolean hasPic = false;

    @Override
    public String getLayoutId() {
        return "tw_kfcreate_layout";
    }

    @Override
    public void initView(View rootView) {
        tw_kf_back_tv = (TextView) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_back_tv"));
        tw_kf_type_sp = (Spinner) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_type_sp"));
        tw_kf_content_et = (EditText) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_content_et"));
        tw_kf_pic_iv = (ImageView) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_pic_iv"));
        tw_kf_addpic_btn = (Button) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_addpic_btn"));
        tw_kf_delpic_btn = (Button) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_delpic_btn"));
        tw_kf_submit_btn = (Button) rootView.findViewById(UtilCom.getIdByName("id", "tw_kf_submit_btn"));
        tw_kf_back_tv.setOnClickListener(this);
        tw_kf_pic_iv.setOnClickListener(this);
        tw_kf_addpic_btn.setOnClickListener(this);
        tw_kf_delpic_btn.setOnClickListener(this);
        tw_kf_submit_btn.setOnClickListener(this);

        // Spinner positions match getData() indices one to one, and submit relies on this to map
        // the selected position back to a type_id. An empty list gives an empty spinner, which
        // submit stops at its position check.
        List<TypeListBean2.DataBean> types = TypeListBean2.getInstance().getData();
        String[] names = new String[types.size()];
        for (int i = 0; i < types.size(); i++) {
            names[i] = types.get(i).getName();
        }
        tw_kf_type_sp.setAdapter(new TwSpinnerAdapter(mContext, android.R.layout.simple_spinner_item, names));

        // Starts with no picture shown and hasPic false, even if an older kf.jpg is still on disk.
        showPic(null);
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses 90% of the screen width and height; the multiplication comes first in integer math,
        // so 1080 gives 1080*9/10 = 972.
        getDialog().getWindow().setLayout(DensityUtil.getWidth(mContext) * 9 / 10,
                DensityUtil.getHeiht(mContext) * 9 / 10);
    }

    @Override
    public void onClick(View v) {
        if (v == tw_kf_back_tv) {
            dismiss();
        } else if (v == tw_kf_addpic_btn) {
            choosePic(mContext, new CamearPhotoControl.OnPhotoListener() {
                @Override
                public void onPhoto(Bitmap bitmap) {
                    // The bitmap is only displayed here; the upload later reads the file, not this
                    // bitmap.
                    showPic(bitmap);
                }
            });
        } else if (v == tw_kf_delpic_btn) {
            // Deletes the file and then clears the flag, so a later submit finds neither.
            ImageUtils.delTWKFImg();
            showPic(null);
        } else if (v == tw_kf_pic_iv) {
            // 没有外部存储时kf.jpg不会写出，也就无从预览
            File file = ImageUtils.readTWKFImg();
            // The preview passes a local path, which TwKFShowImageDialog decodes directly because
            // it does not start with "http".
            if (file != null && file.exists()) {
                Bundle bundle = new Bundle();
                bundle.putString("url", file.getAbsolutePath());
                TwControlCenter.getInstance().enterKFShowImageDialog(mContext, bundle);
            }
        } else if (v == tw_kf_submit_btn) {
            // Repeated taps on submit are dropped when IsFastClickUtils reports a click within its
            // 2000 ms window.
            if (IsFastClickUtils.isFastClick(2000)) {
                return;
            }
            submit();
        }
    }

    /** 有图片时显示缩略图和删除按钮 */
    private void showPic(Bitmap bitmap) {
        // submit trusts this flag alone to decide whether to send "img"; the flag follows the last
        // bitmap shown, not the file.
        hasPic = bitmap != null;
        tw_kf_pic_iv.setImageBitmap(bitmap);
        tw_kf_pic_iv.setVisibility(hasPic ? View.VISIBLE : View.GONE);
        tw_kf_delpic_btn.setVisibility(hasPic ? View.VISIBLE : View.GONE);
    }

    /**
     * 选择拍照或相册，拿到的图片已由CamearPhotoControl写入kf.jpg
     */
    static void choosePic(final Activity activity, final CamearPhotoControl.OnPhotoListener listener) {
        String[] items = {activity.getString(UtilCom.getIdByName("string", "tw_kf_camera")),
                activity.getString(UtilCom.getIdByName("string", "tw_kf_gallery"))};
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first item in items (the camera entry); any other index
                        // opens the gallery.
                        if (which == 0) {
                            CamearPhotoControl.getInstance().openCamera(activity, listener);
                        } else {
                            CamearPhotoControl.getInstance().openGallery(activity, listener);
                        }
                    }
                }).show();
    }

    /**
     * kf.jpg的Base64，作为请求参数img上传；没有图片时返回null
     */
    static String getKFImgBase64() {
        File file = ImageUtils.readTWKFImg();
        // Returns null when there is no file, so callers cannot tell "no picture" from a read
        // error.
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the whole file into memory in 4 KB chunks before encoding; Base64 adds about a
            // third, so a 300 KB image becomes a 400 KB parameter.
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            // NO_WRAP leaves out line breaks, so the parameter is one unbroken string.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 提交问题
     */
    private void submit() {
        // getSelectedItemPosition returns -1 when nothing is selected, which includes an empty
        // type list.
        int position = tw_kf_type_sp.getSelectedItemPosition();
        if (position < 0) {
            ToastUtils.toastShow(mContext, mContext.getString(UtilCom.getIdByName("string", "tw_choosewentitype")));
            return;
        }
        // Only an empty text is rejected; a description of spaces only passes because isEmpty
        // checks length.
        if (TextUtils.isEmpty(tw_kf_content_et.getText())) {
            ToastUtils.toastShow(mContext, mContext.getString(UtilCom.getIdByName("string", "tw_disbug")));
            return;
        }

        HttpParamsCommon commonParams = new HttpParamsCommon();
        commonParams.createCommonParams();
        commonParams.addParam("uname", TwUserInfo.getInstance().getUserName());
        // The position indexes the same getData() list that filled the spinner in initView.
        commonParams.addParam("type_id", TypeListBean2.getInstance().getData().get(position).getType_id());
        commonParams.addParam("describe", tw_kf_content_et.getText().toString());
        // "img" is added only while a picture is shown, and its value comes from the file as it is
        // at this moment.
        if (hasPic) {
            commonParams.addParam("img", getKFImgBase64());
        }

        TwHttpRequestCenter.getInstance().doHelp(commonParams,
                BaseService.ISSUE_ADD,
                new HttpRequestCallBack() {
                    @Override
                    public void httpRequestCallBackListener(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                if (!jsonObject.isNull("code")) {
                                    if (jsonObject.getInt("code") == 200) {
                                        // The file is deleted first so the next question starts
                                        // without the old picture, then this dialog closes before
                                        // the OK dialog opens.
                                        ImageUtils.delTWKFImg();
                                        dismiss();
                                        TwControlCenter.getInstance().enterKFOKDialog(mContext, new Bundle());
                                    } else if (!jsonObject.isNull("message")) {
                                        // On failure the dialog stays open with the typed text and
                                        // the picture, so the player can submit again.
                                        ToastUtils.toastShow(mContext, jsonObject.getString("message"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
