/*
 * A navigation entry with id, name, icon, tag and type, all strings.
 */
package com.prilavia.daoxila.entity.home;

public class HomeNavigateEntity {
    public String id;
    public String name;
    public String icon;
    public String tag;
    public String type;
}
