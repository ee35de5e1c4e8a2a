/*
 * Receives the advertising id; doInitGoogleAdId calls it on the main thread after the id is
 * cached.
 */
package com.eltator.mobile.haiwai;

/**
 * Google广告id取到后的回调
 */
public interface GaidListener {
    void getGaid(String gaid);
}
