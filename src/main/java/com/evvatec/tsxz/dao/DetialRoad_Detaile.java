/*
 * Holds the same track segment fields as DetialRoad minus the id: owning track history id, start
 * and end times, the point set string, time used, total mileage and type. DetialRoad_DetaileDao
 * stores these objects in a table with no primary key and builds them through the seven-argument
 * constructor. Every field is boxed and may be null, and a null is stored as a NULL column.
 */
package com.evvatec.tsxz.dao;

import java.io.Serializable;

public class DetialRoad_Detaile implements Serializable{

	// 关联轨迹主表的ID
		 private Long trackhistoryid;
		 // 开始时间
		 private Long starttime;

		 // 结束时间
		 private Long endtime;
		 
		 // 轨迹点集
		 private String trackset;
		 
		 // 用时
		 private Double casttime;
		 // 总里程
		 private Double totalmileage;
		 // 类型
		 private Integer type;
		 
		 /**
		  * Leaves every field null. The DAO's three-argument readEntity can fill such an object
		  * from a row.
		  */
		 public DetialRoad_Detaile(){
		 }
		 
		
		 /**
		  * Parameter order equals cursor columns 0 to 6 in DetialRoad_DetaileDao.readEntity, so
		  * swapping two parameters of the same type swaps values on load without a compile error.
		  */
		 public DetialRoad_Detaile(Long trackhistoryid,Long starttime,Long endtime,String trackset,Double casttime,
					Double totalmileage,Integer type){
			 
			
			this.trackhistoryid=trackhistoryid;
			this.starttime=starttime;
			this.endtime=endtime;
			this.trackset=trackset;
			this.casttime=casttime;
			this.totalmileage=totalmileage;
			this.type=type;		
		 }
		/**
		 * Stored only as a plain INTEGER column, and nothing in the table enforces that it refers
		 * to an existing track history row.
		 */
		public Long getTrackhistoryid() {
			return trackhistoryid;
		}
		public void setTrackhistoryid(Long trackhistoryid) {
			this.trackhistoryid = trackhistoryid;
		}
		public Long getStarttime() {
			return starttime;
		}
		public void setStarttime(Long starttime) {
			this.starttime = starttime;
		}
		public Long getEndtime() {
			return endtime;
		}
		public void setEndtime(Long endtime) {
			this.endtime = endtime;
		}
		public String getTrackset() {
			return trackset;
		}
		public void setTrackset(String trackset) {
			this.trackset = trackset;
		}
		public Double getCasttime() {
			return casttime;
		}
		public void setCasttime(Double casttime) {
			this.casttime = casttime;
		}
		public Double getTotalmileage() {
			return totalmileage;
		}
		public void setTotalmileage(Double totalmileage) {
			this.totalmileage = totalmileage;
		}
		public Integer getType() {
			return type;
		}
		public void setType(Integer type) {
			this.type = type;
		}
		 
		 
}
