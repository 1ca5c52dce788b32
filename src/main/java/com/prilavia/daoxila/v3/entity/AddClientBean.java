/*
 * A plain result holder with a status and a message, both kept as strings.
 */
package com.prilavia.daoxila.v3.entity;

public class AddClientBean {

    public String msg;
    public String status;
}
