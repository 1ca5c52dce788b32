/*
 * Declares what a bound client can call on the template download service: add or remove state
 * callbacks, ask whether a template is stored or downloading, start a download and get its two
 * local files. The service implements these methods in the anonymous subclass it returns from
 * onBind.
 */
package com.prilavia.daoxila.service.binder;

import android.os.Binder;

import com.prilavia.daoxila.entity.my.OfficialTemplateEntity;

import java.io.File;

/**
 * Extends Binder so an instance can be returned from onBind as the service's IBinder.
 */
public abstract class TemplateDownloadBinder extends Binder {
    /**
     * 注册回调
     */
    public abstract void registerCallBack(ITemplateDownloadServiceCallBack callBack);

    /**
     * 注销回调
     */
    public abstract void unregisterCallback(ITemplateDownloadServiceCallBack callBack);

    /**
     * 是否存在该模版
     *
     * @param entity 模版
     */
    public abstract boolean isExistsTemplate(OfficialTemplateEntity entity);

    /**
     * 模版是否正在下载
     *
     * @param entity 模版
     */
    public abstract boolean isDownloadingTemplate(OfficialTemplateEntity entity);

    /**
     * 下载模版
     *
     * @param entity 模版
     */
    public abstract void downloadTemplate(OfficialTemplateEntity entity);

    /**
     * 获取模版素材
     *
     * @return 返回样例图和空白底图图片
     */
    public abstract File[] getTemplates(OfficialTemplateEntity entity);

}
