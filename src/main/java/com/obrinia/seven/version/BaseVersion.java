package com.obrinia.seven.version;

public interface BaseVersion {

    /**
     * @return networkVersion download address
     */
    String webDownLoadUrl();

    /**
     * @return networkVersion file download address
     */
    String fileDownLoadUrl();

    /**
     * @return description of the version update
     */
    String updateDescribe();

    /**
     * @return the version name of network
     */
    String versionName();

    /**
     * @return the version code of network
     */
    int versionCode();

    /**
     * @return whether the app is a new version
     */
    boolean isAvailable();

    /**
     * @return whether the app needs to be forcibly updated
     */
    boolean isForceUpdate();
}
