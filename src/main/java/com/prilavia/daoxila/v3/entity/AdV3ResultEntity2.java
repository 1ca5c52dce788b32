package com.prilavia.daoxila.v3.entity;

import java.util.List;

/**
 * An ad of the newer ad service: its picture, where a click leads (deeplink first, else link),
 * and the trace URLs to call when it is viewed and clicked. pic and link are never null, so a
 * placeholder ad built by hand still shows.
 */
public class AdV3ResultEntity2 {

    private IconDTO icon;
    private PicDTO pic = new PicDTO();
    private LinkDTO link = new LinkDTO();
    private String deeplink;
    private ViewOrClick view;
    private ViewOrClick click;

    public void setIcon(IconDTO icon) {
        this.icon = icon;
    }

    public PicDTO getPic() {
        return pic;
    }

    public LinkDTO getLink() {
        return link;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public ViewOrClick getView() {
        return view;
    }

    public void setView(ViewOrClick view) {
        this.view = view;
    }

    public ViewOrClick getClick() {
        return click;
    }

    public void setClick(ViewOrClick click) {
        this.click = click;
    }

    public static class IconDTO {
    }

    public static class PicDTO {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class LinkDTO {
        private String url;
        private String type;

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }
    }

    /** The URLs to call when the ad is viewed (or clicked). */
    public static class ViewOrClick {
        private List<String> trace_url;

        public List<String> getTrace_url() {
            return trace_url;
        }
    }
}
