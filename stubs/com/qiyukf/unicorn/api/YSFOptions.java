/*
 * Stand-in for the Qiyu (Unicorn) customer-service SDK, which can't be had here: its options
 * holder, which the app only keeps a reference to.
 */
package com.qiyukf.unicorn.api;

public class YSFOptions {
}
