/*
 * Declares the intent extra keys for an invitation id and a template id on a BaseEditPageActivity
 * subclass.
 */
package com.prilavia.daoxila.activity.invitation;

public class EditInvitationCoverActivity extends BaseEditPageActivity {

    public static final String INTENT_EXTRA_INVITATION_ID = "inid";
    public static final String INTENT_EXTRA_TEMPLATE_ID = "template_id";
}
