/*
 * Builds the request parameter set for this SDK's HTTP calls and packs it for sending. Every
 * builder method writes into one shared params map and returns that same map. A caller typically
 * runs addRoute, then createCommonParams or createRegistParams, then any addParam calls, and
 * finally getParams. Because put overwrites, a key written later wins. The signature pairs the app
 * key with a timestamp in seconds, and replaceSignParams can redo both for another time. getParams
 * turns the map into JSON, Base64-encodes it and URL-encodes the result into a single
 * parameters_data entry.
 */
package com.eltator.mobile;

import android.text.TextUtils;

import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.PhoneBaseInfoHelper;
import com.eltator.mobile.haiwai.AppsFlyerControl;
import com.eltator.mobile.log.Log;
import com.eltator.mobile.net.service.BaseService;
import com.eltator.mobile.net.status.TwBaseInfo;
import com.eltator.mobile.net.status.TwUserInfo;
import com.eltator.mobile.net.utilss.Base64;
import com.eltator.mobile.net.utilss.MD5;
import com.eltator.mobile.utils.UtilCom;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpParamsCommon {
	/**
	 * Shared by all methods of one instance and never cleared, so reusing an instance carries
	 * earlier keys into the next request.
	 */
	Map<String, String> params = new HashMap<String, String>();

	/**
	 * 将URL中COMMON_URL之后的部分作为route参数
	 */
	public Map<String, String> addRoute( 
			String url) {
		// The url must begin with BaseService.COMMON_URL, because only that prefix's length is cut
		// off. With a 10-character prefix, everything from index 10 on becomes the route. A url
		// shorter than the prefix makes substring throw.
		String route = url.substring(BaseService.COMMON_URL.length());
		params.put("route",route);
		Log.d("eltator", route);
		return params;
	}


	/**
	 * 填充基础参数.
	 * */
	public Map<String, String> createCommonParams() {
		// Seconds, not milliseconds: 12345678 ms gives time 12345. The same value goes into both
		// time and sign, so the receiver can recompute the MD5 of the app key followed by this
		// number.
		long times = System.currentTimeMillis() / 1000;
		String sign = MD5.getMD5String(TwBaseInfo.gAppKey + times);

		params.put("os", "android");
		params.put("appid", TwBaseInfo.gAppId);
		params.put("uuid", UtilCom.getOnlyDevice());
		params.put("time", "" + times);
		params.put("sign", sign);
		params.put("lang", UtilCom.getSystemLang());
		// A null or empty token is sent as an empty string, so the key is always present.
		params.put("phpsessid", TextUtils.isEmpty(TwUserInfo.getInstance().getToken()) ? ""
				: TwUserInfo.getInstance().getToken());
		// When the user has no uid, the key is left out entirely, unlike in createRegistParams.
		if (!TextUtils.isEmpty(TwUserInfo.getInstance().getUid())) {
			params.put("uid", TwUserInfo.getInstance().getUid());
		}
		params.put("model", UtilCom.getPhoneModel());
		params.put("imei", TextUtils.isEmpty(UtilCom.getIMEI()) ? "" : UtilCom.getIMEI());
		params.put("gid", TextUtils.isEmpty(UtilCom.getGaid()) ? "" : UtilCom.getGaid());
		params.put("oaid", TextUtils.isEmpty(UtilCom.getOaid()) ? "" : UtilCom.getOaid());
		params.put("devicebrand",UtilCom.getPhoneMANUFACTURER() );
		params.put("systemversion", UtilCom.getOSVersion());
		// Network type and app version need an activity from UtilCom.getInfo(). Without one, these
		// two keys are simply absent.
		if (UtilCom.getInfo() != null && UtilCom.getInfo().getActivity() != null) {
			params.put("mnos", "" + PhoneBaseInfoHelper.getNetWorkType(UtilCom.getInfo().getActivity()));
		}
		params.put("sdk_version_code", TwBaseInfo.gsdkVersion);
		if (UtilCom.getInfo() != null && UtilCom.getInfo().getActivity() != null) {
			params.put("app_version_code", UtilCom.getVersionName(UtilCom.getInfo().getActivity()));
		}
		params.put("agent_id", CommonFunctionUtils.getAgentId());
		params.put("placeid", CommonFunctionUtils.getPlaceId());
		params.put("cplaceid", CommonFunctionUtils.getCorpsId());
		// adid is always sent empty.
		params.put("adid", "");
		params.put("track_appsflyer",AppsFlyerControl.getInstance().getTrack_appsflyerId());
		return params;
	}
	/**
	 * Fills the same fields as createCommonParams except uid, which is always set here. String
	 * concatenation turns a null uid into the text null.
	 */
	public Map<String, String> createRegistParams(){
		long times = System.currentTimeMillis() / 1000;
		String sign = MD5.getMD5String(TwBaseInfo.gAppKey + times);

		params.put("os", "android");
		params.put("appid", TwBaseInfo.gAppId);
		params.put("uuid",UtilCom.getOnlyDevice());
		params.put("time", "" + times);
		params.put("sign", sign);
		params.put("lang", UtilCom.getSystemLang());
		params.put("phpsessid", TextUtils.isEmpty(TwUserInfo.getInstance().getToken()) ? ""
				: TwUserInfo.getInstance().getToken());
		params.put("uid", ""+TwUserInfo.getInstance().getUid());
		params.put("model",UtilCom.getPhoneModel());
		params.put("imei", TextUtils.isEmpty( UtilCom.getIMEI())? "" :UtilCom.getIMEI());
		params.put("gid",TextUtils.isEmpty( UtilCom.getGaid())? "" :UtilCom.getGaid());
		params.put("oaid",TextUtils.isEmpty( UtilCom.getOaid())? "" : UtilCom.getOaid());
		params.put("devicebrand",UtilCom.getPhoneMANUFACTURER());
		params.put("systemversion", UtilCom.getOSVersion());
		if (UtilCom.getInfo() != null && UtilCom.getInfo().getActivity() != null) {
			params.put("mnos", "" + PhoneBaseInfoHelper.getNetWorkType(UtilCom.getInfo().getActivity()));
		}
		params.put("sdk_version_code", TwBaseInfo.gsdkVersion);
		if (UtilCom.getInfo() != null && UtilCom.getInfo().getActivity() != null) {
			params.put("app_version_code", UtilCom.getVersionName(UtilCom.getInfo().getActivity()));
		}
		params.put("agent_id", CommonFunctionUtils.getAgentId());
		params.put("placeid", CommonFunctionUtils.getPlaceId());
		params.put("cplaceid", CommonFunctionUtils.getCorpsId());
		params.put("adid", "");
		params.put("track_appsflyer",AppsFlyerControl.getInstance().getTrack_appsflyerId());
		return params;
	}


	/**
	 * Takes milliseconds and recomputes only time and sign. For example, 1500 ms gives time 1 and
	 * the MD5 of the app key followed by 1, leaving every other key as it was.
	 */
	public Map<String, String> replaceSignParams( long oldtime) {

		long times = oldtime / 1000;
		String sign = MD5.getMD5String(TwBaseInfo.gAppKey + times);
		params.put("time", "" + times);
		params.put("sign", sign);

		return params;
	}
	
	 /**
    * 将参数编码为parameters_data.
    * */
   public Map<String, String> getParams() {
       // The pipeline is JSON text, then Base64, then URL-encoding. The result goes into a fresh
       // one-entry map, so the shared params map is not modified.
       String p_d_str = getParams_Data();
       p_d_str = Base64.stringToBase64(p_d_str);

       HashMap<String, String> hashMap = new HashMap<String, String>();

       try {
           hashMap.put("parameters_data", URLEncoder.encode(p_d_str, "UTF-8"));
       } catch (Exception e) {

           e.printStackTrace();
           // If encoding fails, the Base64 text is sent unencoded rather than dropping the
           // parameter.
           hashMap.put("parameters_data", p_d_str);
       }
       return hashMap;

   }
   /**
    * 将添加的参数拼接为JSON字符串 returm ： String.
    * */
   public String getParams_Data() {
       // Stays empty only if building the JSON throws; an empty map still gives {}. Key order
       // follows HashMap iteration and is not fixed.
       String return_data_str = "";

       try {
           JSONObject jsonObject = new JSONObject();
           if (params != null && !params.isEmpty()) {

               for (Map.Entry<String, String> entry : params.entrySet()) {
                   jsonObject.put(entry.getKey(), entry.getValue());
               }
           }
           return_data_str = jsonObject.toString();

       } catch (Throwable e) {
           e.printStackTrace();
       }

       return return_data_str;
   }
   
   /**
	 * 添加公共参数
	 */
	public void addParam(String key, String value) {
		if (params != null) {
			params.put(key, value);
		}
	}
}
