package com.obrinia.seven.version;

/**
 * The version service's reply: {"result": the newest AppVersion}.
 */
public class DResponse {

    private AppVersion result;

    public AppVersion getResult() {
        return result;
    }

    public void setResult(AppVersion result) {
        this.result = result;
    }
}
