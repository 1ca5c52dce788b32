/*
 * Stand-in for the Qiyu (Unicorn) customer-service SDK, which can't be had here: where a
 * consultation was started from (page url, title, custom text).
 */
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public String uri;
    public String title;
    public String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
