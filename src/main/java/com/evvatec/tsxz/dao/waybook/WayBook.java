/*
 * Plain data holder for one WayBook row: a nullable Long key plus nineteen String columns, filled
 * either through the full constructor or field by field via setters. DaoSession registers this
 * class with WayBookDao, which reads and writes instances of it. No method validates, trims or
 * parses anything, so every value comes back exactly as stored, null included.
 */
package com.evvatec.tsxz.dao.waybook;

public class WayBook {

    /**
     * Boxed Long rather than long, so an instance can exist without a key; the no-argument and
     * id-only constructors leave it or the other fields null.
     */
    private Long id;
    private String routeid;
    private String wayid;
    private String beginprovince;
    private String begincity;
    private String beginroutename;
    /**
     * The beginlng/beginlat pair is kept as text, so callers must parse it before numeric use and
     * cope with malformed or null values.
     */
    private String beginlng;
    private String beginlat;
    /**
     * daynum is a String, not a number; sorting these values as text puts "10" before "9".
     */
    private String daynum;
    private String parentid;
    /**
     * addtime is free-form text; no date format is enforced here.
     */
    private String addtime;
    /**
     * endlng/endlat mirror the begin pair and carry the same parsing burden.
     */
    private String endlng;
    private String endlat;
    /**
     * trackset is a single String; any internal structure it holds is neither split nor checked by
     * this class.
     */
    private String trackset;
    private String endprovince;
    private String endcity;
    private String endroutename;
    private String routedescid;
    private String title;
    private String content;

    /**
     * Leaves every field null; setters fill it in afterwards.
     */
    public WayBook() {
    }

    /**
     * Sets only the key; all nineteen String fields stay null.
     */
    public WayBook(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field declaration order; since nineteen of them share the String type,
     * swapping two compiles silently, for example passing endcity where begincity belongs.
     */
    public WayBook(Long id, String routeid, String wayid, String beginprovince, String begincity, String beginroutename, String beginlng, String beginlat, String daynum, String parentid, String addtime, String endlng, String endlat, String trackset, String endprovince, String endcity, String endroutename, String routedescid, String title, String content) {
        this.id = id;
        this.routeid = routeid;
        this.wayid = wayid;
        this.beginprovince = beginprovince;
        this.begincity = begincity;
        this.beginroutename = beginroutename;
        this.beginlng = beginlng;
        this.beginlat = beginlat;
        this.daynum = daynum;
        this.parentid = parentid;
        this.addtime = addtime;
        this.endlng = endlng;
        this.endlat = endlat;
        this.trackset = trackset;
        this.endprovince = endprovince;
        this.endcity = endcity;
        this.endroutename = endroutename;
        this.routedescid = routedescid;
        this.title = title;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    /**
     * Accepts null, which clears the key.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getRouteid() {
        return routeid;
    }

    public void setRouteid(String routeid) {
        this.routeid = routeid;
    }

    public String getWayid() {
        return wayid;
    }

    public void setWayid(String wayid) {
        this.wayid = wayid;
    }

    public String getBeginprovince() {
        return beginprovince;
    }

    public void setBeginprovince(String beginprovince) {
        this.beginprovince = beginprovince;
    }

    public String getBegincity() {
        return begincity;
    }

    public void setBegincity(String begincity) {
        this.begincity = begincity;
    }

    public String getBeginroutename() {
        return beginroutename;
    }

    public void setBeginroutename(String beginroutename) {
        this.beginroutename = beginroutename;
    }

    public String getBeginlng() {
        return beginlng;
    }

    public void setBeginlng(String beginlng) {
        this.beginlng = beginlng;
    }

    public String getBeginlat() {
        return beginlat;
    }

    public void setBeginlat(String beginlat) {
        this.beginlat = beginlat;
    }

    public String getDaynum() {
        return daynum;
    }

    public void setDaynum(String daynum) {
        this.daynum = daynum;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getEndlng() {
        return endlng;
    }

    public void setEndlng(String endlng) {
        this.endlng = endlng;
    }

    public String getEndlat() {
        return endlat;
    }

    public void setEndlat(String endlat) {
        this.endlat = endlat;
    }

    public String getTrackset() {
        return trackset;
    }

    public void setTrackset(String trackset) {
        this.trackset = trackset;
    }

    public String getEndprovince() {
        return endprovince;
    }

    public void setEndprovince(String endprovince) {
        this.endprovince = endprovince;
    }

    public String getEndcity() {
        return endcity;
    }

    public void setEndcity(String endcity) {
        this.endcity = endcity;
    }

    public String getEndroutename() {
        return endroutename;
    }

    public void setEndroutename(String endroutename) {
        this.endroutename = endroutename;
    }

    public String getRoutedescid() {
        return routedescid;
    }

    public void setRoutedescid(String routedescid) {
        this.routedescid = routedescid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
