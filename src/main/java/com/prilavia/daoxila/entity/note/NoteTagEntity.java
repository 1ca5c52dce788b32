/*
 * Holds a tag's id and name, both as strings.
 */
package com.prilavia.daoxila.entity.note;

/**
 * 笔记标签实体类
 */

public class NoteTagEntity {
    public String id;
    public String name;
}
