/*
 * Serializable template with links, page templates and a float size; the nested page and element
 * types are Serializable too, so the whole object graph can be serialized.
 */
package com.prilavia.daoxila.entity.invitation;

import java.io.Serializable;
import java.util.ArrayList;

public class InvitationTemplateDataEntity implements Serializable {
    public String tid;
    public String coverUrl;
    public String tName;
    public String demoUrl;
    public String templateZip;
    public ArrayList<InvitationPageTemplateEntity> pageList;
    public float width;// 请柬模板的宽
    public float height;// 请柬模板的高
}
