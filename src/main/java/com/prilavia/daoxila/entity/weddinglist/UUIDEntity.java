/*
 * Wraps a single uuid string as the object's only field.
 */
package com.prilavia.daoxila.entity.weddinglist;

public class UUIDEntity {

    public String uuid;

}
