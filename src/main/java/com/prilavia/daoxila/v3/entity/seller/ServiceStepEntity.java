/*
 * Holds one service step: a key, a value, an image url and an int size.
 */
package com.prilavia.daoxila.v3.entity.seller;

import java.io.Serializable;

public class ServiceStepEntity implements Serializable {
    public int height;
    public String value;
    public int width;
    public String key;
    public String url;
}
