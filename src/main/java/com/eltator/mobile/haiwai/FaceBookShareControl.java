/*
 * Shares a link through Android's system chooser with a plain-text ACTION_SEND intent, so the
 * player picks the target app; no Facebook API is called.
 */
package com.eltator.mobile.haiwai;

import android.app.Activity;
import android.content.Intent;

/**
 * Facebook分享链接，用系统分享面板发出
 */
public class FaceBookShareControl {
    private static FaceBookShareControl mInstance;

    public static FaceBookShareControl getInstance() {
        if (mInstance == null) {
            mInstance = new FaceBookShareControl();
        }
        return mInstance;
    }

    public void sharelink(Activity activity, String title, String desc, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is the description, then a newline, then the url, so desc "Play now" gives
        // "Play now" on one line and the url on the next; title is used both as the subject and as
        // the chooser heading.
        intent.putExtra(Intent.EXTRA_TEXT, desc + "\n" + url);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
