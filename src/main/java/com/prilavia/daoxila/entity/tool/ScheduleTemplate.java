/*
 * Holds the type and subType strings with typeTitle and subTitle, an intervalDay kept as a String,
 * and three boolean flags that all start false.
 */
package com.prilavia.daoxila.entity.tool;

public class ScheduleTemplate {
    public String type;
    public String typeTitle;
    public String subType;
    public String subTitle;
    public String intervalDay;

    public boolean isSelected;
    public boolean isParentType;
    public boolean isLastInGroup;
}
