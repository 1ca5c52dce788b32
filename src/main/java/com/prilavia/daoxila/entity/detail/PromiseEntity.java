package com.prilavia.daoxila.entity.detail;

/**
 * Unset fields stay null; check both before display.
 */
public class PromiseEntity {

    public String name;

    public String img;
}
