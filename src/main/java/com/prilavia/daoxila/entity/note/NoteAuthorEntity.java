/*
 * Holds a note author's id, name and headPic strings.
 */
package com.prilavia.daoxila.entity.note;

public class NoteAuthorEntity {

    public String id;
    public String name;
    public String headPic;
}
