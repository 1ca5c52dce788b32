/*
 * Holds a seller's id, name and img as serializable strings.
 */
package com.prilavia.daoxila.entity.mall;

import java.io.Serializable;

public class MallGoodSellerEntity implements Serializable {
        public String id;
        public String name;
        public String img;
    }
