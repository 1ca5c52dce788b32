/*
 * A countdown split into days, hours, minutes and seconds, each held as a string.
 */
package com.prilavia.daoxila.entity.home;

public class HQCountDown {
    public String days;
    public String hours;
    public String minutes;
    public String seconds;
}
