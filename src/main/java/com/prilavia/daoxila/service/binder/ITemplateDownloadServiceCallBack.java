/*
 * Receives a template's download state, one of the service's DOWNLOAD_ constants.
 */
package com.prilavia.daoxila.service.binder;

import com.prilavia.daoxila.entity.my.OfficialTemplateEntity;

public interface ITemplateDownloadServiceCallBack {
    void updateTemplate(OfficialTemplateEntity entity, int state);
}
