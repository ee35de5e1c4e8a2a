/*
 * Keeps a per-user queue of purchase records in local storage and resends them one at a time
 * through PayService.getGoogleResult. Each record is an order id with its signed data and
 * signature. startSynOrder loads the queue, takes the record at the static curBudanindex and runs
 * an OrderTask. The task's HTTP callback removes the record when the response code is 200, then
 * calls startTimerTask, which waits five seconds and calls startSynOrder again. The loop ends when
 * the index reaches the list size or a response is empty or cannot be parsed. The list methods
 * reload the queue from storage, write it back, or both.
 */
package com.eltator.mobile.orderSyn;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.eltator.mobile.HttpRequestCallBack;
import com.eltator.mobile.TwControlCenter;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.service.PayService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.utils.UtilCom;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Budan {

    /**
     * Created by the first getInstance call, which also loads the current user's stored queue into
     * list.
     */
    private static Budan mInstance;
    /**
     * Set to true by the first startSynOrder call and never cleared in this class. After that,
     * calls with type 1 return at once, while the timer's type 2 calls always proceed.
     */
    private boolean bstart = false;
    public List<ResultOrder> list;
    public static String TAG = "budan";
    /**
     * Position in list of the record to send next. It is static and is only ever incremented, so
     * records below it are skipped for the rest of the process.
     */
    public static int curBudanindex;
    /**
     * Record picked by the latest startSynOrder. The OrderTask callback removes this object on
     * code 200, so it must still be the record that request was built from.
     */
    private ResultOrder tempResoltOrder;

    public Budan() {
        bstart = false;
    }

    public static Budan getInstance() {
        if (mInstance == null) {
            mInstance = new Budan();
            mInstance.getList();
        }
        return mInstance;
    }

    /**
     * Runs the next step 5000 ms later on a new Timer, whose thread ends with that step. Any code
     * other than "200" moves curBudanindex past the current order, so it stays stored but is
     * skipped. On "200" the index stays put because that order was removed and the next one moved
     * into its slot.
     */
    static public void startTimerTask(final String result) {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (!"200".equals(result)) {
                    curBudanindex++;
                }
                Budan.getInstance().startSynOrder(2);
            }
        };
        timer.schedule(task, 5000L);
    }

    /**
     * 添加订单到尾部
     */
    public synchronized void addListOrder(ResultOrder order) {
        // Reloads from storage first, so the order is appended to the persisted queue and saved at
        // once. If the load yields null, the order is neither added nor saved.
        getList();
        if (list != null) {
            list.add(order);
            saveList();
        }
    }

    /**
     * 获取订单列表
     */
    public synchronized List<ResultOrder> getList() {
        // The storage key is "eltator_synorder" plus the uid, so each user has a separate queue.
        // Every call replaces the list field, which drops any unsaved changes made in memory.
        String uid = TwUserInfo.getInstance().getUid();
        list = ImageUtils.getStringKeyForList(UtilCom
                .getInfo().getCtx(), "eltator_synorder"
                + uid);
        if (list != null) {
            Log.i(TAG, "  listsize=" + list.size());
            for (int a = 0; a < list.size(); a++) {
                Log.i(TAG, "  order=" + list.get(a).getOrder() + "data="
                        + list.get(a).getSignedData());

            }
        } else {
            Log.i(TAG, "  listsize=  null");
        }
        return list;
    }

    /**
     * 从订单列表中删除
     */
    public synchronized void removeListOrder(ResultOrder order) {
        if (list != null) {
            if (list.size() > 0) {
                // List.remove matches by equals. If nothing matches, the list is still saved
                // unchanged.
                list.remove(order);
                saveList();
            }
        }
    }

    /**
     * 保存订单到本地
     */
    public synchronized void saveList() {
        // Overwrites the stored queue with the in-memory list, under the same per-user key that
        // getList reads.
        String uid = TwUserInfo.getInstance().getUid();
        ImageUtils.setSharePreferencesList(
                UtilCom.getInfo().getCtx(),
                "eltator_synorder"
                        + uid, list);
    }

    /**
     * 开始补单流程
     */
    public synchronized void startSynOrder(int type) {
        UtilCom.tptwLog("  startSynOrder=  type=" + type + " bstart=" + bstart);
        // Type 1 is a guarded start that is skipped once any run has begun. Other types, such as
        // the timer's 2, always continue.
        if (type == 1 && bstart) {
            return;
        }
        UtilCom.tptwLog("  startSynOrder=  进来了  curBudanindex=" + curBudanindex);
        bstart = true;

        // getList runs twice here and reloads storage each time; list ends up holding the second
        // load. Once curBudanindex is not below the size, nothing is sent, so no callback
        // schedules another timer and the chain stops.
        if (getList() != null) {
            if (getList().size() > curBudanindex) {
                // Example: with three stored records and curBudanindex 1, the second record is
                // sent. On code 200 it is removed, the third shifts into slot 1 and is sent five
                // seconds later.
                tempResoltOrder = list.get(curBudanindex);
                Log.i(TAG, tempResoltOrder.getOrder() + "  size=" + list.size());
                OrderTask task = new OrderTask(UtilCom.getInfo().getActivity(),
                        tempResoltOrder.getOrder(),
                        tempResoltOrder.getSignedData(),
                        tempResoltOrder.getSignature());
                task.execute();
            }
        }
    }

    /**
     * Appends five sample records with order ids test0 to test4 and saves them. list must be
     * non-null here or add throws a NullPointerException.
     */
    public void test() {
        for (int a = 0; a < 5; a++) {
            ResultOrder resultOrder = new ResultOrder("uid  test", "test" + a,
                    "data" + a, "ature" + a);

            list.add(resultOrder);
        }
        saveList();

    }

    /**
     * 补单网络请求
     */
    static class OrderTask extends AsyncTask<String, Void, String> {
        private String order;
        private String signedData;
        private String signature;
        private Context context;
        private String url = BaseService.GOOGLE_PAY_URL;

        public OrderTask(Context context, String order, String signedData,
                         String signature) {
            this.order = order;
            this.signedData = signedData;
            this.signature = signature;
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            android.util.Log.i(TAG, "yanzhegn pay end,change paystute to end");
            try {
                PayService.getInstance().getGoogleResult(
                        TwBaseInfo.gAppId,
                        TwBaseInfo.gAppKey,
                        order,
                        signedData,
                        signature,
                        url,
                        new HttpRequestCallBack() {
                            @Override
                            public void httpRequestCallBackListener(
                                    String response) {
                                Log.i(TAG, "budangoogleresult=" + response);
                                // An empty response returns without calling startTimerTask, which
                                // stops the chain with curBudanindex unchanged.
                                if (TextUtils.isEmpty(response)) {
                                    return;
                                }
                                try {
                                    org.json.JSONObject jsonObject = new org.json.JSONObject(
                                            response);
                                    // Only code 200 removes the record. startTimerTask then leaves
                                    // the index as it is, because the next record has shifted into
                                    // the same slot.
                                    if (jsonObject.getInt("code") == 200) {
                                        Budan.getInstance().removeListOrder(
                                                Budan.getInstance().tempResoltOrder);
                                    }
                                    // Any parsed code schedules the next attempt five seconds
                                    // later. A missing or non-numeric "code" makes getInt throw
                                    // into the catch below, which also ends the chain.
                                    startTimerTask(jsonObject.getInt("code")
                                            + "");
                                    TwControlCenter.getInstance()
                                            .uploadLog("补单：ret="+jsonObject.getInt("code")+" order=" + order   +" signedData="
                                                    + signedData +"  signature=" + signature );

                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }

                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "-1";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

    }

}
