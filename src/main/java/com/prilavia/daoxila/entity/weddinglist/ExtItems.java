/*
 * Three String fields, msg, source and desc, grouped in lists under ExtList.
 */
package com.prilavia.daoxila.entity.weddinglist;

import java.io.Serializable;

public class ExtItems implements Serializable {
    public String msg;
    public String source;
    public String desc;
}
