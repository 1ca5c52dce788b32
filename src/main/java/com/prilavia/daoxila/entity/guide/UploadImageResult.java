/*
 * Result of an image upload: a url and a server path.
 */
package com.prilavia.daoxila.entity.guide;

public class UploadImageResult {

    /**
     * url :
     * path : /data/avatar/2016-09-06/1473151872o8lovp.jpg
     */

    public String url;
    public String path;

}
