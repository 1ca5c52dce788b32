/*
 * Labels a list of ExtItems with an extType string; several seller entities here hold lists of
 * these.
 */
package com.prilavia.daoxila.entity.weddinglist;

import java.io.Serializable;
import java.util.List;

public class ExtList implements Serializable {
    public String extType;
    public List<ExtItems> extItems;
}
