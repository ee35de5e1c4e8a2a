/*
 * Hosts a tabbed activity that shows a high-opinion gift page and a share page in a
 * ViewPagerSlide, with swiping turned off. The data comes from a JSON object parsed from a fixed
 * string literal. onCreate sets the layout, then initView parses that JSON and uses key "1" to
 * decide whether the high-opinion tab exists. initView also wires the tab buttons to switch pages
 * and recolour themselves, and installs an adapter that builds each page fragment with its slice
 * of the JSON as an argument. The Facebook CallbackManager created in initView receives every
 * activity result, so onActivityResult depends on initView having run.
 */
package com.eltator.mobile.dialog.fb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.facebook.CallbackManager;
import com.eltator.mobile.haiwai.FaceBookControl;
import com.eltator.mobile.utils.UtilCom;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class FacebookFragmentA extends FragmentActivity{
    private ImageView tw_close_id = null; //关闭按钮
    private ViewPagerSlide vp;//viewpager控件
    /**
     * Static, so this value is shared by every instance of the activity and kept between them. A
     * value of 1 set by one instance carries into the next.
     */
    private static int barNum = 2;//tab数目
    /**
     * Becomes true only when the message JSON contains key "1". It decides whether the
     * high-opinion tab is shown.
     */
    private Boolean   ishavaGiftFragment =false ;
    //分享活动数据
    private String gift_name;
    private Bundle bundle_highOpinion;
    private Bundle bundle_share;
    public CallbackManager mCallbackManager=null;

    RelativeLayout tw_btn_highopinion;
    RelativeLayout tw_btn_share;

    private void initView(){
        // Created first, so onActivityResult always has a manager to forward to once onCreate has
        // run.
        mCallbackManager = FaceBookControl.initCallbackManager(this);
        getIntent().getStringExtra("msg");
        try {

            // The whole parse and the pager setup share one try. A JSONException skips the tabs
            // and pager below, and only the close button gets wired.
            JSONObject json = new JSONObject("{\"ret\":1,\"msg\":{\"2\":{\"gift_name\":\"分享禮包\",\"game_id\":\"2\",\"image_url\":\"http:\\/\\/d.hiphotos.baidu.com\\/image\\/pic\\/item\\/91ef76c6a7efce1b5ef04082a251f3deb58f659b.jpg\",\"introduction\":\"123123\",\"share_title\":\"123213\",\"share_content\":\"123123123\",\"cp_gift\":\"1\",\"ext\":\"\",\"starttime\":\"2018-12-14 11:36:31\",\"endtime\":\"2018-12-14 11:36:46\",\"share_type\":\"0\",\"gift_type\":\"2\"},\"1\":{\"gift_name\":\"好评礼包\",\"game_id\":\"2\",\"image_url\":\"http:\\/\\/d.hiphotos.baidu.com\\/image\\/pic\\/item\\/91ef76c6a7efce1b5ef04082a251f3deb58f659b.jpg\",\"introduction\":\"4564561111\",\"ios_url\":\"http:\\/\\/d.hiphotos.baidu.com\\/image\\/pic\\/item\\/91ef76c6a7efce1b5ef04082a251f3deb58f659b.jpg\",\"android_url\":\"http:\\/\\/d.hiphotos.baidu.com\\/image\\/pic\\/item\\/91ef76c6a7efce1b5ef04082a251f3deb58f659b.jpg\",\"cp_gift\":\"1\",\"ext\":\"\",\"starttime\":\"2018-12-11 19:27:04\",\"endtime\":\"2018-12-11 19:27:06\",\"android_switch\":\"1\",\"ios_switch\":\"1\",\"gift_type\":\"1\"}}}").getJSONObject("msg");
            if(json!=null){
                if(!json.isNull("1")){
                    ishavaGiftFragment =true ;
                }
            }
            tw_btn_highopinion = (RelativeLayout) findViewById(UtilCom.getIdByName("id", "tw_btn_highopinion"));
            tw_btn_share = (RelativeLayout)findViewById(UtilCom.getIdByName("id","tw_btn_share"));
            // Each tab button switches the page and swaps the two background colours, with the
            // selected one light blue. The listeners read vp only when tapped, so assigning vp
            // further down is enough.
            tw_btn_highopinion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vp.setCurrentItem(0);
                    tw_btn_highopinion.setBackgroundColor(getResources().getColor(UtilCom.getIdByName("color","tw_light_blue")));
                    if(tw_btn_share!=null){
                        tw_btn_share.setBackgroundColor(getResources().getColor(UtilCom.getIdByName("color","tw_bg_blue_color2")));
                    }
                }
            });

            tw_btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vp.setCurrentItem(1);
                    tw_btn_share.setBackgroundColor(getResources().getColor(UtilCom.getIdByName("color","tw_light_blue")));
                    if(tw_btn_highopinion!=null){
                        tw_btn_highopinion.setBackgroundColor(getResources().getColor(UtilCom.getIdByName("color","tw_bg_blue_color2")));
                    }
                }
            });
            // Without key "1", the high-opinion button is hidden, the pager shrinks to one page
            // and the share button starts highlighted. For example, with only key "2" present,
            // barNum becomes 1 and page 0 is the share page.
            if(!ishavaGiftFragment){
                tw_btn_highopinion.setVisibility(View.GONE);
                barNum=1;
                tw_btn_share.setBackgroundColor(getResources().getColor(UtilCom.getIdByName("color","tw_light_blue")));
            }


            vp = (ViewPagerSlide) findViewById(UtilCom.getIdByName("id", "vp"));

            // The adapter builds fragments only when the pager asks, so getItem reads barNum and
            // json at that time.
            vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

                //页数与barNum保持同步
                @Override
                public Fragment getItem(int position) {
                    Fragment f = null;
                    switch (position) {
                        case 0:
                            // With one tab, page 0 is the share page. With two tabs, page 0 is
                            // high opinion and page 1 is share.
                            if(barNum==1){
                                f = new ShareFragment();
                                bundle_share = new Bundle();
                                if(bundle_share!=null){
                                    if(json!=null){
                                        if(!json.isNull("2")){
                                            try {
                                                // Passes the "2" entry as JSON text under the same
                                                // key, which ShareFragment parses back into its
                                                // fields.
                                                bundle_share.putString("2",json.getString("2"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                f.setArguments(bundle_share);
                            }else {
                                f = new HighOpinionFragment();
                                bundle_highOpinion = new Bundle();
                                if(bundle_highOpinion!=null){
                                    if(json!=null){
                                        if(!json.isNull("1")){
                                            try {
                                                // Passes the "1" entry as JSON text under key "1" to
                                                // HighOpinionFragment.
                                                bundle_highOpinion.putString("1",json.getString("1"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                f.setArguments(bundle_highOpinion);
                            }
                            break;
                        case 1:
                            f = new ShareFragment();
                            bundle_share = new Bundle();
                            if(bundle_share!=null){
                                if(json!=null){
                                    if(!json.isNull("2")){
                                        try {
                                            bundle_share.putString("2",json.getString("2"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            f.setArguments(bundle_share);
                            break;
                    }
                    return f;
                }
                @Override
                public int getCount() {
                    return barNum;
                }
            });

            // With swiping off, pages change only through the tab buttons calling setCurrentItem.
            vp.setSlide(false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        tw_close_id=(ImageView) findViewById(UtilCom.getIdByName("id","tw_close_id"));
        // Wired even after a JSONException above, and only when the layout contains the button.
        if(tw_close_id!=null){
            tw_close_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FacebookFragmentA.this.finish();
                }
            });
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs the normal handling first, then gives every result to the Facebook callback
        // manager.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there searches it.
        setContentView(UtilCom.getIdByName(FacebookFragmentA.this,"layout","facebookgroup_layout"));
        initView();
    }
}
