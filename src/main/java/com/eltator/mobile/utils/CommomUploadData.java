/*
 * Builds the space-separated prefix put before each uploaded log line, from static SDK state and
 * device info. The trailing space lets the message be appended directly, and the uuid part needs
 * UtilCom.setInfo to have run.
 */
package com.eltator.mobile.utils;

import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;

/**
 * 日志上报的公共数据
 */
public class CommomUploadData {

    /** 应用、用户和设备信息，放在每条上报日志前面 */
    public static String getCommomLogDataS() {
        return "appid:" + TwBaseInfo.gAppId
                + " sdk:" + TwBaseInfo.gsdkVersion
                + " uid:" + TwUserInfo.getInstance().getUid()
                + " uuid:" + UtilCom.getOnlyDevice()
                + " model:" + UtilCom.getPhoneModel()
                + " os:" + UtilCom.getOSVersion() + " ";
    }
}
