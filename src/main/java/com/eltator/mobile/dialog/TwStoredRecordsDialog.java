package com.eltator.mobile.dialog;

/**
 * 储值记录（目前只用它的class作同步锁）
 */
public class TwStoredRecordsDialog {
}
