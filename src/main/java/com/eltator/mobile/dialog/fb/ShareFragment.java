/*
 * Shows the share gift page. It reads the "2" argument that FacebookFragmentA stores as JSON text,
 * copies its fields into the fragment, and loads the gift image on a background thread. It also
 * wires a share button and an introduction link. Setup runs only on the first onCreateView, and
 * its findViewById calls rely on root having just been assigned there.
 */
package com.eltator.mobile.dialog.fb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.TwPlatform;
import com.eltator.mobile.utils.UtilCom;
import com.eltator.mobile.utils.image.MyImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragment extends Fragment{
    View root;
    Button tw_btn_share;
    TextView tv_id ;
    MyImageView gift_img_id;
    private Thread thread;
    private String endtime;
    private String starttime;
    private String introduction;
    private String image_url;
    private String share_content;
    private String share_title;
    private String share_url;
    private void initView(){
        gift_img_id=(MyImageView)root.findViewById(UtilCom.getIdByName("id","gift_img_id"));
        Bundle bundle=getArguments();
        if(bundle!=null){
            // Missing or empty arguments leave every field null, but the buttons below are still
            // wired.
            String share=bundle.getString("2");

            try {

                if(!TextUtils.isEmpty(share)){
                    JSONObject json=new JSONObject(share);


                    // Each field is copied only when its key is present and not JSON null. An
                    // absent key leaves the field at null.
                    if(!json.isNull("image_url")){
                        image_url=json.getString("image_url");
                    }
                    if(!json.isNull("introduction")){
                        introduction=json.getString("introduction");
                    }
                    if(!json.isNull("starttime")){
                        starttime=json.getString("starttime");
                    }
                    if(!json.isNull("endtime")){
                        endtime = json.getString("endtime");
                    }
                    if(!json.isNull("share_title")){
                        share_title =json.getString("share_title");
                    }
                    if(!json.isNull("share_content")){
                        share_content=json.getString("share_content");
                    }
                    if(!json.isNull("share_url")){
                        share_url=json.getString("share_url");
                    }

                    // A new thread is started on each setup to call setImageURL. When image_url is
                    // empty, the thread does nothing.
                    thread=new Thread(){
                        @Override
                        public void run() {
                            super.run();

                            if(!TextUtils.isEmpty(image_url)){
                                gift_img_id.setImageURL(image_url);
                            }
                        }
                    };
                    thread.start();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        tw_btn_share= (Button)root.findViewById(UtilCom.getIdByName("id","tw_btn_share"));
        // Passes share_title, share_content and share_url as title, description and link, which may
        // be null when the JSON lacked them.
        tw_btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //跳转到分享页面
                TwPlatform.getInstance().twFBsharelink(getActivity(),share_title,share_content,share_url);

            }
        });

        tv_id=(TextView) root.findViewById(UtilCom.getIdByName("id","tv_id"));

        tv_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is fetched at tap time through the activity stored in UtilCom, not
                // through this fragment's activity.
                String title = UtilCom.getInfo().getActivity().getString(UtilCom.getIdByName("string","tw_huodong_shuoming"));
                // An empty introduction is replaced by a fixed placeholder, and the field keeps
                // it, so later taps show the placeholder without checking again.
                if(TextUtils.isEmpty(introduction)){
                    introduction="暂无说明";
                }
                TwControlCenter.getInstance().showNotice(getActivity(), title, introduction);
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching root keeps initView from running twice and starting a second image thread.
        if (root == null) {
            root = inflater.inflate(UtilCom.getIdByName("layout", "facebookgroup_share_fg"), container, false);
            initView();
        }

        return root;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
