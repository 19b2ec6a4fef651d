/*
 * Answers route, road-book, sign-up and news requests from the shared Store: register maps each
 * action name to a method, with Way/getWayBook reusing getRouteList. Each method reads the tables
 * "ways", "routes", "orders", "companies", "newscates" or "news", copies chosen fields with pick,
 * and wraps the result in ok or fail; wayRow turns a route's stored image path into a URL through
 * the request. signUp is the only method that writes: it inserts an order when the user and the
 * route exist, the user holds no undeleted order for that route, and bmtime is a yyyy-MM-dd text
 * that falls, by string comparison, inside one of the route's advisetime windows. getIndexWay and
 * getUserWay then read these orders, newest first by orderflow.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Way/*: routes (ways) with advised dates, their day stages (road book) with tracks and
 * descriptions, the service companies of a stage, the help phones of a route;
 * OrderFlow/*: sign-ups; News/getNewsCate, News/getNewsList.
 */
class WayHandler extends Handler {

	WayHandler(Store store) {
		super(store);
	}

	@Override
	void register(Map<String, Server.Action> a) {
		a.put("Way/getIndexWay", this::getIndexWay);
		a.put("Way/getWayInfo", this::getWayInfo);
		a.put("Way/getWayJs", this::getWayJs);
		a.put("Way/getRouteList", this::getRouteList);
		a.put("Way/getRouteInfo", this::getRouteInfo);
		a.put("Way/getWayBook", this::getRouteList);
		a.put("Way/getBindCompany", this::getBindCompany);
		a.put("Way/getmynearrouteCompany", this::getmynearrouteCompany);
		a.put("Way/getSosPhone", this::getSosPhone);
		a.put("OrderFlow/getUserWay", this::getUserWay);
		a.put("OrderFlow/signUp", this::signUp);
		a.put("News/getNewsCate", this::getNewsCate);
		a.put("News/getNewsList", this::getNewsList);
	}

	private Map<String, Object> wayRow(Req r, Map<String, Object> way) {
		Map<String, Object> m = pick(way, "wayid", "wayname", "wayimg", "waydesc", "maxday", "minday", "addtime",
				"waytype", "isdelete", "isdefault");
		m.put("wayimg", r.url(Store.str(way, "wayimg")));
		return m;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> advisetime(Map<String, Object> way) {
		Object list = way.get("advisetime");
		return list == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) list;
	}

	/** With userid: the user's current sign-up ("" when none). Without: the default route. */
	private Object getIndexWay(Req r) {
		if (r.has("userid")) {
			for (Map<String, Object> o : newestFirst(store.filter("orders", "userid", r.get("userid")), "orderflow")) {
				Map<String, Object> way = store.find("ways", "wayid", Store.str(o, "wayid"));
				if (way != null && !"1".equals(Store.str(o, "isdelete"))) {
					Map<String, Object> m = wayRow(r, way);
					m.put("btime", Store.str(o, "bmtime"));
					m.put("begintime", Store.str(o, "begintime"));
					m.put("endtime", Store.str(o, "endtime"));
					m.put("orderflow", Store.str(o, "orderflow"));
					m.put("qxstatus", Store.str(o, "qxstatus"));
					m.put("userWay", true);
					return ok(m);
				}
			}
			return ok("");
		}
		Map<String, Object> way = store.find("ways", "isdefault", "1");
		if (way == null) {
			return fail(300, "暂无推荐路线");
		}
		Map<String, Object> m = wayRow(r, way);
		List<Map<String, Object>> dates = advisetime(way);
		m.put("btime", dates.isEmpty() ? "" : Store.str(dates.get(0), "begintime"));
		m.put("begintime", dates.isEmpty() ? "" : Store.str(dates.get(0), "begintime"));
		m.put("endtime", dates.isEmpty() ? "" : Store.str(dates.get(0), "endtime"));
		m.put("orderflow", "0");
		m.put("qxstatus", "");
		m.put("userWay", false);
		return ok(m);
	}

	/** All published routes with their advised departure windows. */
	private Object getWayInfo(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> way : store.table("ways")) {
			if (!"1".equals(Store.str(way, "isdelete"))) {
				Map<String, Object> m = wayRow(r, way);
				List<Object> dates = new ArrayList<Object>();
				for (Map<String, Object> d : advisetime(way)) {
					dates.add(pick(d, "begintime", "endtime"));
				}
				m.put("advisetime", dates);
				out.add(m);
			}
		}
		return ok(out);
	}

	/** The route's introduction (HTML; its pictures as absolute URLs). */
	private Object getWayJs(Req r) {
		Map<String, Object> way = store.find("ways", "wayid", r.get("wayid"));
		if (way == null || Store.str(way, "wayinfo").isEmpty()) {
			return fail(300, "暂无介绍");
		}
		return ok(obj("wayid", r.get("wayid"), "wayinfo", Store.str(way, "wayinfo").replace("src=\"/", "src=\"" + r.base + "/")));
	}

	private List<Map<String, Object>> stages(String wayid) {
		List<Map<String, Object>> rows = store.filter("routes", "wayid", wayid);
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(Store.num(a, "daynum"), Store.num(b, "daynum"));
			}
		});
		return rows;
	}

	/** A day stage with its track ("lng,lat|...") and description (pictures relative to the server). */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> stageRow(Map<String, Object> route) {
		Map<String, Object> m = pick(route, "routeid", "wayid", "daynum", "parentid", "addtime", "beginroutename",
				"endroutename", "beginprovince", "begincity", "endprovince", "endcity", "beginlng", "beginlat",
				"endlng", "endlat", "trackset");
		Map<String, Object> desc = pick((Map<String, Object>) route.get("routedesc"), "routedescid", "title",
				"content", "addtime", "altitude", "roadinfo");
		desc.put("routeid", Store.str(route, "routeid"));
		m.put("routedesc", desc);
		return m;
	}

	/** Way/getRouteList and Way/getWayBook: every stage of the route, by day. */
	private Object getRouteList(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> route : stages(r.get("wayid"))) {
			out.add(stageRow(route));
		}
		return out.isEmpty() ? fail(300, "该路线暂无路书") : ok(out);
	}

	private Object getRouteInfo(Req r) {
		Map<String, Object> route = store.find("routes", "routeid", r.get("routeid"));
		return route == null ? fail(300, "节点线路不存在") : ok(stageRow(route));
	}

	private static Map<String, Object> companyRow(Map<String, Object> c) {
		return pick(c, "companyname", "companyaddr", "companytel", "companytype", "companylat", "companylng");
	}

	/** GET ?routeid=: the service companies bound to the stage. */
	private Object getBindCompany(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : store.filter("companies", "routeid", r.get("routeid"))) {
			out.add(companyRow(c));
		}
		return ok(out);
	}

	/** Companies of the stage within juli km of (xlat, ylong); all of them while there is no position (0,0). */
	private Object getmynearrouteCompany(Req r) {
		double lat = r.getDouble("xlat", 0), lng = r.getDouble("ylong", 0), juli = r.getDouble("juli", 0.5);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : store.filter("companies", "routeid", r.get("routeid"))) {
			if ((lat == 0 && lng == 0)
					|| Store.km(lat, lng, Store.dbl(c, "companylat"), Store.dbl(c, "companylng")) <= juli) {
				out.add(companyRow(c));
			}
		}
		return ok(out);
	}

	/** The rescue phones of the route. */
	@SuppressWarnings("unchecked")
	private Object getSosPhone(Req r) {
		List<Object> out = new ArrayList<Object>();
		Map<String, Object> way = store.find("ways", "wayid", r.get("wayid"));
		if (way != null && way.get("sosphones") != null) {
			for (Map<String, Object> p : (List<Map<String, Object>>) way.get("sosphones")) {
				out.add(pick(p, "name", "telephone"));
			}
		}
		return ok(out);
	}

	/** The user's sign-ups, newest first, each with its route. */
	private Object getUserWay(Req r) {
		if (store.user(r.get("userid")) == null) {
			return fail(301, "用户不存在");
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> o : newestFirst(store.filter("orders", "userid", r.get("userid")), "orderflow")) {
			Map<String, Object> way = store.find("ways", "wayid", Store.str(o, "wayid"));
			if (way != null) {
				Map<String, Object> m = wayRow(r, way);
				m.putAll(pick(o, "orderflow", "bmtime", "begintime", "endtime", "qxstatus", "isdelete"));
				out.add(m);
			}
		}
		return ok(out);
	}

	/** Sign-up: userid, wayid, bmtime (yyyy-MM-dd, inside an advised window of the route). */
	private Object signUp(Req r) {
		String userid = r.get("userid"), wayid = r.get("wayid"), date = r.get("bmtime");
		if (store.user(userid) == null) {
			return fail(301, "用户不存在");
		}
		Map<String, Object> way = store.find("ways", "wayid", wayid);
		if (way == null) {
			return fail(302, "路线不存在");
		}
		for (Map<String, Object> o : store.filter("orders", "userid", userid)) {
			if (wayid.equals(Store.str(o, "wayid")) && !"1".equals(Store.str(o, "isdelete"))) {
				return fail(300, "您已报名该路线");
			}
		}
		for (Map<String, Object> d : advisetime(way)) {
			if (date.matches("\\d{4}-\\d{2}-\\d{2}") && date.compareTo(Store.str(d, "begintime")) >= 0
					&& date.compareTo(Store.str(d, "endtime")) <= 0) {
				store.insert("orders", "orderflow", "userid", userid, "wayid", wayid, "bmtime", date,
						"begintime", Store.str(d, "begintime"), "endtime", Store.str(d, "endtime"),
						"qxstatus", "0", "isdelete", "0", "addtime", Store.now());
				return ok("报名成功");
			}
		}
		return fail(303, "出行日期不在建议出行时间内");
	}

	private Object getNewsCate(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : store.table("newscates")) {
			out.add(pick(c, "newstypeid", "newstypename"));
		}
		return ok(out);
	}

	/** The news of one category (newstypeid), newest first. */
	private Object getNewsList(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> n : newestFirst(store.filter("news", "newstypeid", r.get("newstypeid")), "newsid")) {
			out.add(pick(n, "newsid", "title", "addtime"));
		}
		return ok(out);
	}
}
