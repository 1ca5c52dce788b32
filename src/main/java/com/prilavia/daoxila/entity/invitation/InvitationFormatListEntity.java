/*
 * An index, the tiltel string and a list of InvitationSinglePageEntity pages.
 */
package com.prilavia.daoxila.entity.invitation;

import java.util.ArrayList;

public class InvitationFormatListEntity {
    public String index;
    public String tiltel;
    public ArrayList<InvitationSinglePageEntity> list;
}
