/*
 * Reuses the case payload and accessors of CaseAttachment under the TYPE_IM_CASE_LINK type code.
 */
package com.prilavia.daoxila.v3.im.attachment;

import com.prilavia.daoxila.v3.entity.im.IMCaseEntity;
import com.prilavia.daoxila.v3.im.CustomAttachmentType;

/**
 * 案例链接 2
 */
public class CaseLinkAttachment extends CaseAttachment {
    public CaseLinkAttachment() {
        super(CustomAttachmentType.TYPE_IM_CASE_LINK);
    }


    /**
     * Narrows the return type so chained calls keep the subclass type.
     */
    @Override
    public CaseLinkAttachment setCaseEntity(IMCaseEntity caseEntity) {
        this.caseEntity = caseEntity;
        return this;
    }
}
