/*
 * Four share destinations: a friend or a moment target on WX or QQ.
 */
package com.prilavia.daoxila.interfaces;

public enum ShareType {

    WX_FRIEND,
    WX_MOMENT,
    QQ_FRIEND,
    QQ_MOMENT
}
