/*
 * Holds one record of text, image, location and time values, each stored as a String and returned
 * as is by its getter. Every setter assigns its argument directly with no null check or format
 * check, so any field stays null until it is set. The class has only the implicit no-argument
 * constructor, so a record is filled in step by step through the setters.
 */
package com.evvatec.tsxz.bean;

public class HistoryLiveEntity {

    private String liveid;
    private String userid;
    /**
     * Kept as a plain identifier string; no link to any track object is held or checked here.
     */
    private String trackhistoryid;
    /**
     * Stores whatever string the caller supplies; no loading or validation of an image happens in
     * this class.
     */
    private String liveimg;
    private String livecontent;
    private String city;
    private String xian;
    /**
     * Latitude and longitude are text rather than numbers, so callers must parse livelat and
     * livelng before using them as coordinates.
     */
    private String livelat;
    private String livelng;
    /**
     * Raw time string; its format is not checked or converted here.
     */
    private String addtime;

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTrackhistoryid() {
        return trackhistoryid;
    }

    public void setTrackhistoryid(String trackhistoryid) {
        this.trackhistoryid = trackhistoryid;
    }

    public String getLiveimg() {
        return liveimg;
    }

    public void setLiveimg(String liveimg) {
        this.liveimg = liveimg;
    }

    public String getLivecontent() {
        return livecontent;
    }

    public void setLivecontent(String livecontent) {
        this.livecontent = livecontent;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getXian() {
        return xian;
    }

    public void setXian(String xian) {
        this.xian = xian;
    }

    public String getLivelat() {
        return livelat;
    }

    public void setLivelat(String livelat) {
        this.livelat = livelat;
    }

    public String getLivelng() {
        return livelng;
    }

    public void setLivelng(String livelng) {
        this.livelng = livelng;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
