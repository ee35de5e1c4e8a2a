/*
 * Shows the high-opinion gift page by inflating its layout on the first onCreateView and returning
 * that same view on later calls.
 */
package com.eltator.mobile.dialog.fb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.utils.image.MyImageView;

public class HighOpinionFragment extends Fragment {

    private Thread thread;
    View root;
    MyImageView gift_img_id;
    TextView tv_id;
    Button go_highopinion_btn;
    private String android_url = "";
    private String share_title;
    private String share_content;
    private String image_url;
    private String introduction;
    private String starttime;
    private String endtime;
    private void initView() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching root means initView runs once per fragment instance, even if the pager asks for
        // the view again.
        if (root == null) {
            root = inflater.inflate(UtilCom.getIdByName("layout", "facebookgroup_highopinion_fg"), container, false);
            initView();
        }

        return root;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
