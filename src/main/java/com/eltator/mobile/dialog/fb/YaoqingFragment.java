/*
 * Shows ten sample strings through a YaoqingAdapter. Unlike the other fb fragments, each
 * onCreateView inflates a fresh view and builds a new list and adapter.
 */
package com.eltator.mobile.dialog.fb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.eltator.mobile.net.model.TypeListBean;
import com.eltator.mobile.utils.UtilCom;

import java.util.ArrayList;
import java.util.List;

public class YaoqingFragment extends Fragment {

    private View view;
    private ListView listview_id = null ;
    private YaoqingAdapter yaoqingAdapter;
    private void initView(){
        listview_id= (ListView) view.findViewById(UtilCom.getIdByName("id", "listview_id"));
        new TypeListBean();
        //模拟数据
        List<String> mList = new ArrayList<>();
        // Builds "nameid=0" through "nameid=9". None of them equals "2", so every row takes the
        // adapter's HoldViewRight reuse path.
        for (int i=0;i<10;i++){
            mList.add("nameid="+i);
        }

        // The adapter takes its context from the activity stored in UtilCom, not from this
        // fragment.
        yaoqingAdapter=new YaoqingAdapter(UtilCom.getInfo().getActivity());
        yaoqingAdapter.setData(mList,"abcd");


        listview_id.setAdapter(yaoqingAdapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UtilCom.getIdByName("layout", "facebookgroup_yaoqing_fg"), container, false);

        initView();

        return view;
    }


}
