/*
 * A minimal first-level item: author, id, text and pictures.
 */
package com.prilavia.daoxila.v3.entity;

import java.util.ArrayList;

public class GuideFirstInfo {

    public GuideAuthorEntity author;
    public String id;
    public String content;
    public ArrayList<String> pic;
}
