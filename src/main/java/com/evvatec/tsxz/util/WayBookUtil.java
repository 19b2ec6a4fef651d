/*
 * Converts offline waybook data between the nested GetWayBookBean response, where each Msg entry
 * holds a Routedesc object, and flat WayBook records. It also derives a short route list and a
 * single route's details from that bean. getWayBookBeanToWayBook copies the Routedesc content, id
 * and title onto WayBook columns. wayBookToGetWayBookBean rebuilds the nesting, filling the
 * Routedesc addtime and routeid from the WayBook's own fields. Every method builds new beans, and
 * every bean-returning method sets code 200.
 */
package com.evvatec.tsxz.util;

import com.evvatec.tsxz.bean.GetRouteInfoBean;
import com.evvatec.tsxz.bean.GetRouteListBean;
import com.evvatec.tsxz.bean.GetWayBookBean;
import com.evvatec.tsxz.dao.waybook.WayBook;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线数据转换
 *
 */
public class WayBookUtil {
	/**
	 * 获取所有waybook
	 * @param getWayBookBean
	 * @return
	 */
	public static List<WayBook> getWayBookBeanToWayBook(
			GetWayBookBean getWayBookBean) {
		// getMsg() and each entry's getRoutedesc() are dereferenced without checks, so both must
		// be non-null; an empty list yields an empty result.
		List<WayBook> wayBooks = new ArrayList<WayBook>();
		List<GetWayBookBean.Msg> msg = getWayBookBean.getMsg();
		for (int i = 0; i < msg.size(); i++) {
			WayBook wayBook = new WayBook();
			GetWayBookBean.Msg m = msg.get(i);
			wayBook.setAddtime(m.getAddtime());
			wayBook.setBegincity(m.getBegincity());
			wayBook.setBeginlat(m.getBeginlat());
			wayBook.setBeginlng(m.getBeginlng());
			wayBook.setBeginprovince(m.getBeginprovince());
			wayBook.setBeginroutename(m.getBeginroutename());
			// Only content, routedescid and title are taken from the Routedesc; its own addtime
			// and routeid are not stored on the WayBook.
			wayBook.setContent(m.getRoutedesc().getContent());
			wayBook.setDaynum(m.getDaynum());
			wayBook.setEndcity(m.getEndcity());
			wayBook.setEndlat(m.getEndlat());
			wayBook.setEndlng(m.getEndlng());
			wayBook.setEndprovince(m.getEndprovince());
			wayBook.setEndroutename(m.getEndroutename());
			wayBook.setParentid(m.getParentid());
			wayBook.setRoutedescid(m.getRoutedesc().getRoutedescid());
			wayBook.setRouteid(m.getRouteid());
			wayBook.setTitle(m.getRoutedesc().getTitle());
			wayBook.setTrackset(m.getTrackset());
			wayBook.setWayid(m.getWayid());
			wayBooks.add(wayBook);
		}
		return wayBooks;
	}
	/**
	 * 将List<WayBook>转换为GetWayBookBean
	 * @param wayBooks
	 * @return
	 */
	public static GetWayBookBean wayBookToGetWayBookBean(List<WayBook> wayBooks){
		GetWayBookBean getWayBookBean = new GetWayBookBean();
		List<GetWayBookBean.Msg> msgs = new ArrayList<GetWayBookBean.Msg>();
		for (int i = 0; i < wayBooks.size(); i++) {
			// Msg is an inner class, so it is created on getWayBookBean, which serves as its
			// enclosing instance.
			GetWayBookBean.Msg msg = getWayBookBean.new Msg();
			WayBook wayBook = wayBooks.get(i);
			msg.setAddtime(wayBook.getAddtime());
			msg.setBegincity(wayBook.getBegincity());
			msg.setBeginlat(wayBook.getBeginlat());
			msg.setBeginlng(wayBook.getBeginlng());
			msg.setBeginprovince(wayBook.getBeginprovince());
			msg.setBeginroutename(wayBook.getBeginroutename());
			msg.setDaynum(wayBook.getDaynum());
			msg.setEndcity(wayBook.getEndcity());
			msg.setEndlat(wayBook.getEndlat());
			msg.setEndlng(wayBook.getEndlng());
			msg.setEndprovince(wayBook.getEndprovince());
			msg.setEndroutename(wayBook.getEndroutename());
			msg.setParentid(wayBook.getParentid());
			msg.setRouteid(wayBook.getRouteid());
			msg.setTrackset(wayBook.getTrackset());
			msg.setWayid(wayBook.getWayid());
			// Because no separate Routedesc addtime or routeid was stored, the rebuilt Routedesc
			// reuses the WayBook's addtime and routeid.
			GetWayBookBean.Msg.Routedesc routedesc = msg.new Routedesc();
			routedesc.setAddtime(wayBook.getAddtime());;
			routedesc.setContent(wayBook.getContent());
			routedesc.setRoutedescid(wayBook.getRoutedescid());
			routedesc.setRouteid(wayBook.getRouteid());
			routedesc.setTitle(wayBook.getTitle());
			msg.setRoutedesc(routedesc);
			msgs.add(msg);
		}
		// Code is set to 200 however many entries were converted, including none.
		getWayBookBean.setCode(200);
		getWayBookBean.setMsg(msgs);
		return getWayBookBean;
	}
	/**
	 * GetWayBookBean 到 GetRouteListBean的转换
	 * @param getWayBookBean
	 * @return
	 */
	public static GetRouteListBean getWayBookBeanToGetRouteListBean(GetWayBookBean getWayBookBean){
		GetRouteListBean getRouteListBean = new GetRouteListBean();
		List<GetRouteListBean.Msg> msgs = new ArrayList<GetRouteListBean.Msg>();
		List<GetWayBookBean.Msg> msg = getWayBookBean.getMsg();
		for (int i = 0; i < msg.size(); i++) {
			// Each input entry yields one output entry carrying only begin route name, day count
			// and route id, in input order. Entries with the same routeid are not merged.
			GetRouteListBean.Msg m = getRouteListBean.new Msg();
			GetWayBookBean.Msg msg2 = msg.get(i);
			m.setBeginroutename(msg2.getBeginroutename());
			m.setDaynum(msg2.getDaynum());
			m.setRouteid(msg2.getRouteid());
			msgs.add(m);
		}
		getRouteListBean.setCode(200);
		getRouteListBean.setMsg(msgs);
		return getRouteListBean;
	}
	/**
	 * GetWayBookBean 到 GetRouteInfoBean的转换
	 * @param getWayBookBean
	 * @param routeid
	 * @return
	 */
	public static GetRouteInfoBean getWayBookBeanToGetRouteInfoBean(GetWayBookBean getWayBookBean,String routeid){
		GetRouteInfoBean getRouteInfoBean = new GetRouteInfoBean();
		// The Msg is created before the search, so when no entry matches the result still holds an
		// empty Msg with code 200 rather than a null msg.
		GetRouteInfoBean.Msg msg = getRouteInfoBean.new Msg();
		List<GetWayBookBean.Msg> msgs = getWayBookBean.getMsg();
		for (int i = 0; i < msgs.size(); i++) {
			GetWayBookBean.Msg msg2 = msgs.get(i);
			// routeid must be non-null because equals is called on it. The break keeps only the
			// first match: for entries with routeids a, b, a and a request for a, only the first
			// entry is copied.
			if(routeid.equals(msg2.getRouteid())){
				msg.setAddtime(msg2.getAddtime());
				msg.setBegincity(msg2.getBegincity());
				msg.setBeginlat(msg2.getBeginlat());
				msg.setBeginlng(msg2.getBeginlng());
				msg.setBeginprovince(msg2.getBeginprovince());
				msg.setBeginroutename(msg2.getBeginroutename());
				msg.setDaynum(msg2.getDaynum());
				msg.setEndcity(msg2.getEndcity());
				msg.setEndlat(msg2.getEndlat());
				msg.setEndlng(msg2.getEndlng());
				msg.setEndprovince(msg2.getEndprovince());
				msg.setEndroutename(msg2.getEndroutename());
				msg.setParentid(msg2.getParentid());
				msg.setRouteid(msg2.getRouteid());
				msg.setTrackset(msg2.getTrackset());
				msg.setWayid(msg2.getWayid());
				GetRouteInfoBean.Msg.Routedesc infoRoutedesc = msg.new Routedesc();
				GetWayBookBean.Msg.Routedesc routedesc = msg2.getRoutedesc();
				infoRoutedesc.setAddtime(routedesc.getAddtime());
				infoRoutedesc.setContent(routedesc.getContent());
				infoRoutedesc.setRoutedescid(routedesc.getRoutedescid());
				infoRoutedesc.setRouteid(routedesc.getRouteid());
				infoRoutedesc.setTitle(routedesc.getTitle());
				msg.setRoutedesc(infoRoutedesc);
				break;
			}
			
		}
		getRouteInfoBean.setCode(200);
		getRouteInfoBean.setMsg(msg);
		return getRouteInfoBean;
		
	}
}
