package com.prilavia.daoxila.v3.entity.ad;

/**
 * The device and app description sent with an ad request (as JSON).
 */
public class AdParamsBean {
    private String userID;
    private String name;
    private String bundle;
    private String apver;
    private String brand;
    private String make;
    private String model;
    private String imei;
    private String imeiMD5;
    private String oaid;
    private String oaidMD5;
    private String android_id;
    private String mac;
    private String ip;
    private String os_type;
    private String os_version;
    private int connection_type;
    private int orientation;
    private String carrier;
    private String ua;
    private Screen screen;
    private Geo geo;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setApver(String apver) {
        this.apver = apver;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImeiMD5(String imeiMD5) {
        this.imeiMD5 = imeiMD5;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOaidMD5(String oaidMD5) {
        this.oaidMD5 = oaidMD5;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setConnection_type(int connection_type) {
        this.connection_type = connection_type;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public void setGeo(Geo geo) {
        this.geo = geo;
    }

    public static class Screen {
        private int w;
        private int h;
        private int dpi;

        public void setW(int w) {
            this.w = w;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setDpi(int dpi) {
            this.dpi = dpi;
        }
    }

    public static class Geo {
        private String lat;
        private String lon;
        private String accu;

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public void setAccu(String accu) {
            this.accu = accu;
        }
    }
}
