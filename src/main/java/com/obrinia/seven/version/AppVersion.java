/*
 * Holds one remote version record as bean fields and answers the BaseVersion questions from them,
 * comparing against the installed app's version read through AppUtils. isAvailable is true only
 * when the local version code is at least the remote ver_code and the local version name is at
 * least the remote ver_name, segment by segment. isForceUpdate is true only when the remote code
 * is strictly greater than the local one.
 */
package com.obrinia.seven.version;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.obrinia.seven.util.LL;

/**
 * 远程版本号获取
 */
public class AppVersion implements BaseVersion {

    private int ver_id;
    private int pro_id;
    private int type_id;
    private int ver_code;
    private String ver_name;
    private String download_url;
    private String ver_memo;

    public int getVer_id() {
        return ver_id;
    }

    public void setVer_id(int ver_id) {
        this.ver_id = ver_id;
    }

    public int getPro_id() {
        return pro_id;
    }

    public void setPro_id(int pro_id) {
        this.pro_id = pro_id;
    }

    public String getVer_memo() {
        return ver_memo;
    }

    public void setVer_memo(String ver_memo) {
        this.ver_memo = ver_memo;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getVer_code() {
        return ver_code;
    }

    public void setVer_code(int ver_code) {
        this.ver_code = ver_code;
    }

    public String getVer_name() {
        return ver_name;
    }

    public void setVer_name(String ver_name) {
        this.ver_name = ver_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    @Override
    public String webDownLoadUrl() {
        return download_url;
    }

    @Override
    public String updateDescribe() {
        return ver_memo;
    }

    @Override
    public String versionName() {
        return ver_name;
    }

    @Override
    public int versionCode() {
        return ver_code;
    }

    @Override
    public boolean isAvailable() {
        // Example: local code 12 against remote 10 passes the code test, and then names 10.7.9
        // against 10.7.8 return true at the third segment, where 9 > 8. A local code of 9 makes &&
        // short-circuit to false, and the names are never compared.
        int localVersionCode = AppUtils.getAppVersionCode();
        String localVersionName = AppUtils.getAppVersionName();
        LL.V("localVersionCode=" + localVersionCode + " localVersionName=" + localVersionName);
        LL.V("remoteVersionCode=" + ver_code + " remoteVersionName=" + ver_name);
        boolean isVersionCodeNewest = localVersionCode >= ver_code;
        return isVersionCodeNewest && isVersionNameNewest(localVersionName, ver_name);
    }

    private boolean isVersionNameNewest(String localVersionName, String remoteVersionName) {
        // A null or empty name on either side yields false, so isAvailable is false even when the
        // codes would pass.
        if (TextUtils.isEmpty(remoteVersionName) || TextUtils.isEmpty(localVersionName)) {
            return false;
        }
        // The dot is escaped because split takes a regex and a bare "." matches any character;
        // String.split also drops trailing empty segments, so "1.2." parses as 1.2.
        final String[] remoteV = remoteVersionName.split("\\."); // 10.7.8
        final String[] localV = localVersionName.split("\\.");   // 10.7.9

        // A non-numeric segment, such as "beta" or the empty one in "1..2", makes Integer.parseInt
        // throw NumberFormatException, which propagates out of isAvailable.
        final int[] remoteSpare = toSpare(remoteV);
        final int[] localSpare = toSpare(localV);

        // 逐段比较，缺的段当 0（1.0 即 1.0.0，1.12.0 比 1.9.0 新）
        for (int i = 0; i < Math.max(localSpare.length, remoteSpare.length); i++) {
            final int a = i < localSpare.length ? localSpare[i] : 0;
            final int b = i < remoteSpare.length ? remoteSpare[i] : 0;
            if (a != b) {
                return a > b;
            }
        }
        // All segments are equal, with missing ones counted as 0, so equal versions count as
        // newest.
        return true;
    }

    /**
     * Converts each dotted segment to an int in order, so the result has the same length as the
     * input.
     */
    public static int[] toSpare(String[] stringSpare) {
        int[] intSpare = new int[stringSpare.length];
        for (int i = 0; i < stringSpare.length; i++) {
            intSpare[i] = Integer.parseInt(stringSpare[i]);
        }
        return intSpare;
    }

    @Override
    public boolean isForceUpdate() {
        // Equal codes never force an update; only a strictly larger remote code does.
        final int localVersionCode = AppUtils.getAppVersionCode();
        return ver_code > localVersionCode;
    }

    @Override
    public String fileDownLoadUrl() {
        // Always null, because this record carries only a web download link.
        return null;
    }
}
