/*
 * Models a route response as an int code plus one Msg, which holds the route's start and end
 * names, places and coordinates, and one nested Routedesc with descriptive text. Msg is an inner
 * class of this type, and Routedesc is an inner class of Msg, so each level needs an instance of
 * the level above to be created. None of these classes implements Serializable, unlike the similar
 * way bean. Every value below the code is stored as a String and passed through the accessors
 * unchanged.
 */
package com.evvatec.tsxz.bean;

public class GetRouteInfoBean {

    /**
     * Plain int that reads 0 if never set; no meaning is attached to particular values here.
     */
    private int code;
    /**
     * Holds one Msg, not a list, and is null until setMsg is called.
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
     * Non-static inner class, so code must create it as outer.new Msg(), and each Msg keeps a
     * reference to its GetRouteInfoBean.
     */
    public class Msg {

        private String routeid;
        private String beginroutename;
        private String endroutename;
        /**
         * Stored as an opaque string; this class neither splits nor decodes it.
         */
        private String trackset;
        private String addtime;
        private String parentid;
        /**
         * The day number is text, so numeric ordering of routes needs parsing by the caller.
         */
        private String daynum;
        /**
         * Coordinates are strings rather than doubles, so callers must parse beginlng, beginlat,
         * endlng and endlat before any distance or map math, and an unset value is null, not 0.
         */
        private String beginlng;
        private String beginlat;
        private String endlng;
        private String endlat;
        private String beginprovince;
        private String begincity;
        private String endprovince;
        private String endcity;
        /**
         * The single description attached to this route; it is null until set, so callers reading
         * title or content must check it first.
         */
        private Routedesc routedesc;
        /**
         * Declared last but its accessors come second; field and accessor order have no effect on
         * behaviour.
         */
        private String wayid;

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

        public Routedesc getRoutedesc() {
            return routedesc;
        }

        public void setRoutedesc(Routedesc routedesc) {
            this.routedesc = routedesc;
        }

        /**
         * Nested inner class of Msg, so creating one needs a Msg instance (msg.new Routedesc()),
         * which in turn needs a GetRouteInfoBean.
         */
        public class Routedesc {

            private String routedescid;
            /**
             * Repeats the routeid kept on Msg; nothing here keeps the two values equal, so a
             * caller that sets one must set the other itself.
             */
            private String routeid;
            private String title;
            private String content;
            private String addtime;
            /**
             * Altitude and road information are plain strings with no units or parsing applied.
             */
            private String altitude;
            private String roadinfo;

            public String getRoutedescid() {
                return routedescid;
            }

            public void setRoutedescid(String routedescid) {
                this.routedescid = routedescid;
            }

            public String getRouteid() {
                return routeid;
            }

            public void setRouteid(String routeid) {
                this.routeid = routeid;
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

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public String getAltitude() {
                return altitude;
            }

            public void setAltitude(String altitude) {
                this.altitude = altitude;
            }

            public String getRoadinfo() {
                return roadinfo;
            }

            public void setRoadinfo(String roadinfo) {
                this.roadinfo = roadinfo;
            }
        }
    }
}
