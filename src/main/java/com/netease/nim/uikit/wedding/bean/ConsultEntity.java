/*
 * Serializable holder for three public string fields, with no behavior of its own.
 */
package com.netease.nim.uikit.wedding.bean;

import java.io.Serializable;

public class ConsultEntity implements Serializable{
    public String content;
    public String id;
    public String cid;
}
