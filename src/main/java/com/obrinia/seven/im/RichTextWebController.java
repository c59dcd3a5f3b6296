package com.obrinia.seven.im;

/**
 * The rich-text web controller IntroduceDetailsActivity creates; the screen calls none of its
 * members (its HTML goes through WebViewFragment), so it has none.
 */
public class RichTextWebController {
}
