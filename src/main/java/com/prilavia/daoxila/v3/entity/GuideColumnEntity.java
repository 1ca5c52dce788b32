/*
 * A column record whose id, status and sort value are all strings.
 */
package com.prilavia.daoxila.v3.entity;

public class GuideColumnEntity {

    public String id;
    public String name;
    public String status;
    public String categoryId;
    public String categoryName;
    public String sort;
}
