/*
 * Models a response made of an int code and a list of Msg records. Each Msg describes one entry
 * with type, content, image list, coordinates, time and poster values. The outer field msg is a
 * List<Msg>, while each Msg has its own String field also named msg. Getters return the stored
 * references and setters keep the passed ones, so lists are shared rather than copied.
 */
package com.evvatec.tsxz.bean;

import java.io.Serializable;
import java.util.List;

public class SosBean implements Serializable {

    /**
     * Plain int that reads 0 when never set; nothing here checks its value.
     */
    private int code;
    /**
     * Stays null until setMsg is called, so callers must check for null before iterating, not only
     * for an empty list.
     */
    private List<Msg> msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this bean.
     */
    public List<Msg> getMsg() {
        return msg;
    }

    public void setMsg(List<Msg> msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so a Msg can be created on its own with new SosBean.Msg(), without an
     * enclosing SosBean.
     */
    public static class Msg implements Serializable {
        private String type;
        /**
         * Public, unlike the other fields, so it can be read or written directly as well as
         * through getMsg and setMsg.
         */
        public String msg;
        private String sosid;
        /**
         * The comment count is text; callers must parse it to use it as a number, and it is null
         * when absent.
         */
        private String countComment;
        private String wayid;
        private String userid;
        private String sostype;
        private String soscontent;
        /**
         * The only list field in Msg; the getter and setter pass the same list reference through,
         * so changes made by the caller show up here.
         */
        private List<String> sosimg;
        /**
         * Coordinates are strings, so soslat and soslng need parsing before any map or distance
         * use.
         */
        private String soslat;
        private String soslng;
        /**
         * Raw time string with no format checks or conversion.
         */
        private String addtime;
        private String userimg;
        private String username;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getSosid() {
            return sosid;
        }

        public void setSosid(String sosid) {
            this.sosid = sosid;
        }

        public String getWayid() {
            return wayid;
        }

        public void setWayid(String wayid) {
            this.wayid = wayid;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getSostype() {
            return sostype;
        }

        public void setSostype(String sostype) {
            this.sostype = sostype;
        }

        public String getSoscontent() {
            return soscontent;
        }

        public void setSoscontent(String soscontent) {
            this.soscontent = soscontent;
        }

        /**
         * No copy is made, so a null list stays null and callers must check before looping.
         */
        public List<String> getSosimg() {
            return sosimg;
        }

        public void setSosimg(List<String> sosimg) {
            this.sosimg = sosimg;
        }

        public String getSoslat() {
            return soslat;
        }

        public void setSoslat(String soslat) {
            this.soslat = soslat;
        }

        public String getSoslng() {
            return soslng;
        }

        public void setSoslng(String soslng) {
            this.soslng = soslng;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getUserimg() {
            return userimg;
        }

        public void setUserimg(String userimg) {
            this.userimg = userimg;
        }

        public String getCountComment() {
            return countComment;
        }

        public void setCountComment(String countComment) {
            this.countComment = countComment;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }


    }
}
