/*
 * Static helpers for screen metrics and dp/px conversion, asset image decoding, JPEG output to
 * storage, and small persistent values. Strings, booleans and ints are kept in the private
 * preference file "tplatformsdk.xml", and a Gson-serialized ResultOrder list is kept in
 * "overssdkjson.xml". An account string lives in a file under external storage whose name
 * setFileName builds lazily from the package name. The kf.jpg image is written, located and
 * deleted through getImageFilePath, which resolves the shared imageFilePath once and caches it.
 * Both lazy paths read the activity held by UtilCom, so that must be set before their first use.
 */
package com.eltator.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltator.mobile.netControl.DownUtil;
import com.eltator.mobile.orderSyn.ResultOrder;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {
    /**
     * Same text as the literal that the preference helpers pass to getSharedPreferences, so
     * changing only this constant does not move where they store values.
     */
    static final String FFFORM_SDK = "tplatformsdk.xml";
    static final String FILE_DIR = "/Twhw";
    /**
     * Empty until setFileName fills it on the first account read or write; after that it stays
     * fixed for the life of the process.
     */
    static String FILE_NAME = "";
    static final String TAG = "TAG";
    static final String TW_DIR = "/Twimage";
    /**
     * The leading slash lets it be appended straight onto a directory string, as readTWKFImg and
     * delTWKFImg do.
     */
    static final String KFFILE_NAME = "/kf.jpg";
    public static float getScreenHeight(Context context){
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Adds a fixed pixel offset to the input: 450 in landscape and 290 for portrait or any other
     * orientation. For example, width_normal 100 gives 550 in landscape and 390 otherwise.
     */
    public static float getWidth(Context context,float width_normal) {
        float width  = width_normal;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = width_normal + 450;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = width_normal + 290;
        }else {
            width = width_normal + 290;
        }
        return width;
    }

    /**
     * Decodes the asset, then wraps the bitmap with its own nine-patch chunk and an empty padding
     * Rect. Returns null when the asset cannot be opened.
     */
    public static NinePatchDrawable getNineImageFromAssetsFile(Context context, String fileName) {
        NinePatchDrawable nine_path = null;
        AssetManager am = context.getResources().getAssets();
        Bitmap image = null;
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            byte[] chunk = image.getNinePatchChunk();
            nine_path = new NinePatchDrawable(image, chunk, new Rect(), null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nine_path;
    }

    /**
     * Returns null when opening the asset throws IOException; otherwise it returns whatever
     * BitmapFactory decodes.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into OversDownload under the external storage root,
     * using img_name as given with no extension added; an existing file of that name is
     * overwritten.
     */
    public static void addImageToCache(Bitmap bit, String img_name) {
        {
            File file = new File(Environment.getExternalStorageDirectory()
                    + "/OversDownload/");
            if (!file.exists()) {
                // mkdir creates only this last directory level, so the storage root must already
                // exist.
                file.mkdir();
            }
            File jpgFile = new File(file, img_name);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(jpgFile));
                bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest integer: 100 px at
        // density 3.0 gives 33.33 + 0.5 = 33.83, which becomes 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0,
        // which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static  String getRandomAccount(){
        // Each of the eight digits is (int)(Math.random()*9), so it ranges 0 to 8 and 9 never
        // appears; the result is always "wd" followed by eight digits, ten characters in all.
        String account = "wd"+(int)(Math.random()*9)+""+(int)(Math.random()*9)+""+(int)(Math.random()*9)
                +""+(int)(Math.random()*9)+""+(int)(Math.random()*9)+""+(int)(Math.random()*9)
                +""+(int)(Math.random()*9)+""+(int)(Math.random()*9);
        return account;
    }

    /**
     * Dims the activity window to 30% opacity straight away, and restores full opacity when the
     * popup is dismissed. Setting the listener replaces any dismiss listener already on the popup.
     */
    public static void setBackGroundAlpha(PopupWindow popupWindow, final Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Metadata values are returned through toString, so integer or boolean entries come back as
     * text. Returns null when the package lookup fails or the key is not declared.
     */
    public static String getMetaData(Context context, String metaDataKey) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(metaDataKey);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * A null context is ignored, and any Throwable is swallowed. commit writes synchronously
     * before returning.
     */
    public static void setSharePreferences(Context context, String key, String value)
    {
        try
        {
            if (context == null)
                return;
            android.content.SharedPreferences.Editor editor = context.getSharedPreferences("tplatformsdk.xml", Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        }
        catch (Throwable ignored)
        {
        }
    }

    /**
     * Unlike the String overload, this one lets exceptions from the preference calls propagate.
     */
    public static void setSharePreferences(Context context, String key, boolean value)
    {
        if (context == null)
            return;
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("tplatformsdk.xml", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    public static Boolean getStringKeyForBoolValue(Context context, String key)
    {
        // Starts as false, so a missing key, a null context (its NullPointerException is caught
        // below) or any other failure all return false rather than null.
        Boolean bool = false;
        try
        {
            SharedPreferences prefs = context.getSharedPreferences("tplatformsdk.xml", Context.MODE_PRIVATE);
            bool = prefs.getBoolean(key, false);
        }
        catch (Throwable e)
        {
            e.toString();
        }
        return bool;
    }
    /**
     * Returns "" for a null context, a missing key or any failure, so callers cannot tell a stored
     * empty string from an absent one.
     */
    public static String getStringKeyForValue(Context context, String key)
    {
        if (context == null)
            return "";
        try
        {
            SharedPreferences prefs = context.getSharedPreferences("tplatformsdk.xml", Context.MODE_PRIVATE);
            return prefs.getString(key, "");
        }
        catch (Throwable e)
        {
            e.toString();
        }
        return "";
    }
    public static void setSharePreferences(Context context, String key, int value)
    {
        if (context == null)
            return;
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("tplatformsdk.xml", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns 0 for a null context or a missing key. A key stored under another type makes getInt
     * throw ClassCastException, which is not caught here.
     */
    public static int getIntKeyForValue(Context context, String key)
    {
        if (context == null)
            return 0;
        SharedPreferences prefs = context.getSharedPreferences("tplatformsdk.xml", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    /**
     * Replaces the whole file at external storage + /Twhw + FILE_NAME with the account bytes in
     * the platform default charset. Nothing is written when storage is not mounted, and exceptions
     * are only printed.
     */
    public static void writeAccount(String account){
        setFileName();
        Log.e(TAG,"***writeAccount account "+account);
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.e(TAG, "now to write err to sdcard");
                String strpath = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_DIR;
                File b = new File(strpath);
                File logfile = new File(strpath+FILE_NAME);
                if(!b.exists()){
                    b.mkdirs();
                }
                // createNewFile just returns false if the file already exists; the
                // FileOutputStream below truncates it either way.
                logfile.createNewFile();

                FileOutputStream fout=new FileOutputStream(logfile);
                byte[] bytes = account.getBytes();
                fout.write(bytes);
                fout.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the same path that writeAccount writes. Lines are joined without separators, so a
     * multi-line file comes back as one line. Returns "" when storage is not mounted, the file is
     * absent, or reading fails.
     */
    public static String readAccount(){
        String account = "";
        setFileName();
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.e(TAG, "now to write err to sdcard");
                String strpath = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_DIR;
                File b = new File(strpath);
                File accountFile = new File(strpath+FILE_NAME);
                if(!b.exists()){
                    b.mkdirs();
                }
                if(accountFile.exists()) {
                    BufferedReader br = new BufferedReader(new FileReader(accountFile));
                    String readline = "";
                    StringBuffer sb = new StringBuffer();
                    while ((readline = br.readLine()) != null) {
                        sb.append(readline);
                    }
                    account = sb.toString();
                    Log.e(TAG,"***readAccount account "+account);
                    br.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return account;
    }


    /**
     * Builds the name only once, from the package name of the activity held by UtilCom. getInfo()
     * is dereferenced directly, so it must be non-null on the first account call.
     */
    private static void setFileName() {
        if(TextUtils.isEmpty(FILE_NAME)){
            Activity activity = UtilCom.getInfo().getActivity();
            FILE_NAME = "/twat"+UtilCom.getPackageName(activity)+".ini";
            com.eltator.mobile.log.Log.i("FILE_NAME","FILE_NAME="+FILE_NAME);
        }
    }

    public static void setSharePreferencesList(Context context, String key, List<ResultOrder> sharedOrderBeans)
    {
        if (context == null)
            return;
        Gson gson = new Gson();
        final String json = gson.toJson(sharedOrderBeans);
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("overssdkjson.xml", Context.MODE_PRIVATE).edit();
        // clear() wipes every key in overssdkjson.xml before the put, so only the most recently
        // stored key survives.
        editor.clear();
        editor.putString(key, json);
        editor.commit();
    }

    public static List<ResultOrder> getStringKeyForList(Context context, String key)
    {
        // The context is not null-checked here, unlike the setter.
        SharedPreferences prefs = context.getSharedPreferences("overssdkjson.xml", Context.MODE_PRIVATE);
        String json = prefs.getString(key, "");
        List<ResultOrder> sharedOrderBeans = new ArrayList<>();
        // A missing key yields an empty list. Gson writes a null list as the text "null", and that
        // reads back as null rather than an empty list.
        if (!TextUtils.isEmpty(json)){

            Gson gson = new Gson();
            sharedOrderBeans = gson.fromJson(json, new TypeToken<List<ResultOrder>>() {}.getType());

        }
        return sharedOrderBeans;
    }


    public static String getImageFilePath(){
        try {
            // Resolved only while still empty. The data/data/<package>/img form is used when
            // UtilCom has an activity; otherwise, if storage is mounted, external storage +
            // /Twimage is used. If neither applies it stays "", so a later call tries again. Any
            // Throwable is swallowed.
            if(TextUtils.isEmpty(imageFilePath)){
                if(UtilCom.getInfo() != null && UtilCom.getInfo().getActivity() != null){
                    Activity activity = UtilCom.getInfo().getActivity();
                    imageFilePath = "data/data/"+UtilCom.getPackageName(activity)+"/img";
                }else if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+TW_DIR;
                }
            }
        } catch (Throwable e) {
        }

        return imageFilePath;
    }
    /**
     * Shared by the three kf.jpg methods through getImageFilePath; setImageFilePath overwrites it
     * directly.
     */
    static String imageFilePath ="";

    public static void setImageFilePath(Activity activity){
        // Overwrites unconditionally, even after getImageFilePath has cached a different path.
        imageFilePath = "data/data/"+UtilCom.getPackageName(activity)+"/img";

    }

    public static void writeTWKFImg(Bitmap bitmap){

        Log.e(TAG,"***writeTWKFImg ");
        try {
            // The mounted check gates the write even when the cached path is the data/data form
            // rather than external storage.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.e(TAG, "now to write err to sdcard");
                String strpath = getImageFilePath();
                File b = new File(strpath);
                // File(parent, child) joins "/kf.jpg" onto the directory, giving the same path as
                // the string concatenation in readTWKFImg and delTWKFImg.
                File logfile = new File(strpath , KFFILE_NAME);



                if(!b.exists()){
                    b.mkdirs();
                }

                // Any old image is deleted first. The result is only logged, and createNewFile
                // plus the stream still run if deletion fails.
                if(logfile.exists()){
                    boolean delFlag = logfile.delete();

                    com.eltator.mobile.log.Log.i(TAG,delFlag ?   "writeTWKFImg del success":"writeTWKFImg del fail");
                }
                logfile.createNewFile();

                FileOutputStream out = new FileOutputStream(logfile);
                // Quality 60 here, unlike the quality 100 used by addImageToCache.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                out.flush();
                out.close();
                com.eltator.mobile.log.Log.i(TAG,"saveBitmap success");

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public static void downLoadAndSetBitmap(int paramInt,final ImageView imageView, ViewGroup paramView, final String userId
            ,final String url) {
        // Tagging the view with its url before the download lets the callback skip setImageBitmap
        // when the same ImageView has since been tagged with another url. This stops a reused view
        // from showing an older image.
        imageView.setTag(url);
        DownUtil.down(1, url, new DownUtil.OnDownCompelet() {
            public void downCompelet(String dow_url, Object result, int position, Context paramContext) {
                if (result != null) {
                    Bitmap bitmap = (Bitmap) result;
                    // The bitmap is saved under the userId file name whether or not the view still
                    // wants it.
                    ImageUtils.addImageToCache(bitmap, userId);
                    String tag = (String)imageView.getTag();
                    if(url.equals(tag)){
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }, paramView.getContext(), null);
    }

    /**
     * Returns a File for kf.jpg without checking that it exists, or null when storage is not
     * mounted or an exception occurs. The image directory is created as a side effect.
     */
    public static File readTWKFImg() {

        File logfile = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.e(TAG, "now to read kf to sdcard");
                 String strpath = getImageFilePath();
                File b = new File(strpath);
                logfile = new File(strpath + KFFILE_NAME);
                if(!b.exists()){
                    b.mkdirs();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return logfile;
    }

    /**
     * Deletes kf.jpg if present; the outcome is only logged, and failures never reach the caller.
     */
    public static void delTWKFImg() {
        Log.e(TAG,"***delTWKFImg ");
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.e(TAG, "now to write err to sdcard");
                String strpath = getImageFilePath();
                File b = new File(strpath);
                File logfile = new File(strpath + KFFILE_NAME);


                if(!b.exists()){
                    b.mkdirs();
                }

                if(logfile.exists()){
                    boolean delFlag = logfile.delete();

                    com.eltator.mobile.log.Log.i(TAG,delFlag ?   "delTWKFImg del success":"delTWKFImg del fail");
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static SpannableString getTextView(String textString, int color) {
        SpannableString sp = new SpannableString(textString);
        // Both spans cover the whole text. An empty string gives zero-length spans and the text is
        // returned unchanged.
        sp.setSpan(new UnderlineSpan(), 0, textString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 下划线
        sp.setSpan(new ForegroundColorSpan(color), 0, textString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体颜色
        return sp;

    }
}
