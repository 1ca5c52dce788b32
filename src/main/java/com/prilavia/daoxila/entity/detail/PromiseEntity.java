/*
 * A guarantee entry: its name and image, both strings.
 */
package com.prilavia.daoxila.entity.detail;

import java.io.Serializable;

public class PromiseEntity implements Serializable {

    public String name;

    public String img;
}
