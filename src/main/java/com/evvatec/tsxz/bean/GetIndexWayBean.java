/*
 * Models a response made of an int code and a single Msg record describing one way. The getters
 * and setters on both levels store and return values unchanged. Every Msg field except isUserWay
 * is a String, so no numbers, dates or flags are parsed here. Both the outer type and Msg
 * implement Serializable, and Msg is a non-static inner class tied to an enclosing instance.
 */
package com.evvatec.tsxz.bean;

import java.io.Serializable;

/**
 * 个人线路类
 */
public class GetIndexWayBean implements Serializable {

    /**
     * Plain int, so it reads 0 when never set; nothing here interprets its value.
     */
    private int code;
    /**
     * A single Msg object, not a list; it stays null until setMsg is called.
     */
    private Msg msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    /**
     * Because Msg is an inner class, creating one needs an enclosing GetIndexWayBean (outer.new
     * Msg()), and serializing a Msg also writes out that enclosing object.
     */
    public class Msg implements Serializable{

        private String wayid;
        private String wayname;
        private String wayimg;
        private String waydesc;
        /**
         * The day counts are kept as text; any comparison between maxday and minday needs parsing
         * by the caller, since no ordering between them is enforced here.
         */
        private String maxday;
        private String minday;
        /**
         * All time values in this class (addtime, btime, begintime, endtime) are raw strings;
         * their format is whatever the setter receives.
         */
        private String addtime;
        private String waytype;
        /**
         * The flags isdelete and isdefault are strings, not booleans, so a caller must compare
         * text values, and an unset flag is null rather than false.
         */
        private String isdelete;
        private String isdefault;
        private String btime;
        private String orderflow;
        private String qxstatus;
        private String begintime;
        private String endtime;
        /**
         * The only non-String field, so it defaults to false instead of null when never set.
         */
        private boolean isUserWay;

        public String getWayid() {
            return wayid;
        }

        public void setWayid(String wayid) {
            this.wayid = wayid;
        }

        public String getWayname() {
            return wayname;
        }

        public void setWayname(String wayname) {
            this.wayname = wayname;
        }

        public String getWayimg() {
            return wayimg;
        }

        public void setWayimg(String wayimg) {
            this.wayimg = wayimg;
        }

        public String getWaydesc() {
            return waydesc;
        }

        public void setWaydesc(String waydesc) {
            this.waydesc = waydesc;
        }

        public String getMaxday() {
            return maxday;
        }

        public void setMaxday(String maxday) {
            this.maxday = maxday;
        }

        public String getMinday() {
            return minday;
        }

        public void setMinday(String minday) {
            this.minday = minday;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getWaytype() {
            return waytype;
        }

        public void setWaytype(String waytype) {
            this.waytype = waytype;
        }

        public String getIsdelete() {
            return isdelete;
        }

        public void setIsdelete(String isdelete) {
            this.isdelete = isdelete;
        }

        public String getIsdefault() {
            return isdefault;
        }

        public void setIsdefault(String isdefault) {
            this.isdefault = isdefault;
        }

        public String getBtime() {
            return btime;
        }

        public void setBtime(String btime) {
            this.btime = btime;
        }

        public String getOrderflow() {
            return orderflow;
        }

        public void setOrderflow(String orderflow) {
            this.orderflow = orderflow;
        }

        public String getQxstatus() {
            return qxstatus;
        }

        public void setQxstatus(String qxstatus) {
            this.qxstatus = qxstatus;
        }

        public String getBegintime() {
            return begintime;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        /**
         * Uses the boolean "is" getter form, so tools that follow JavaBean naming see this
         * property as userWay, not isUserWay.
         */
        public boolean isUserWay() {
            return isUserWay;
        }

        /**
         * The parameter is named userWay, while the field keeps the is prefix; the assignment
         * writes the field directly.
         */
        public void setUserWay(boolean userWay) {
            isUserWay = userWay;
        }
    }
}
