package com.obrinia.seven.util.jsbridge;

/**
 * 网页消息的默认处理（X5WebView.setDefaultHandler）；页面协议的网页不发消息，没有要处理的
 */
public class DefaultHandler {
}
