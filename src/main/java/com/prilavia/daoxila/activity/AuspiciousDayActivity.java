package com.prilavia.daoxila.activity;

/**
 * The auspicious-day page: the web page in the "url" extra, which V3Router builds from the seller
 * and the lead source, shown by the common web view screen.
 */
public class AuspiciousDayActivity extends CommonWebViewActivity {
}
