package server;

import java.util.Map;

/**
 * TrackHistory/*: the tracks of route rides (begin, pause or finish with the session's points,
 * kilometres and hours, delete); Idailytrack/addmsg/type/1|2: daily exercises, each with a track.
 * Both kinds live in the table "tracks"; a daily exercise has a dailytrackhistoryid.
 */
class TrackHandler extends Handler {

	TrackHandler(Store store) {
		super(store);
	}

	@Override
	void register(Map<String, Server.Action> a) {
		a.put("TrackHistory/begin", this::begin);
		a.put("TrackHistory/pause", this::pause);
		a.put("TrackHistory/delWayTrackhistory", this::delete);
		a.put("Idailytrack/addmsg", this::daily);
	}

	private Object begin(Req r) {
		if (store.user(r.get("userid")) == null) {
			return fail(301, "用户不存在");
		}
		Map<String, Object> t = store.insert("tracks", "trackhistoryid", "userid", r.get("userid"),
				"orderflow", r.get("orderflow"), "status", "1", "trackset", "", "totalmileage", "0", "casttime", "0",
				"addtime", Store.now());
		return ok(obj("trackhistoryid", Store.num(t, "trackhistoryid")));
	}

	/** status 1 = paused, 2 = finished. The session's points, km and hours are added to the track. */
	private Object pause(Req r) {
		Map<String, Object> t = store.find("tracks", "trackhistoryid", r.get("trackhistoryid"));
		if (t == null || !Store.str(t, "userid").equals(r.get("userid"))) {
			return fail(300, "轨迹不存在");
		}
		addSession(t, r);
		for (String f : new String[] { "lng", "lat", "wayname", "endname" }) {
			t.put(f, r.get(f));
		}
		if (Store.str(t, "beginname").isEmpty()) {
			t.put("beginname", r.get("beginname"));
			t.put("begintime", r.get("begintime"));
		}
		// the ride of a signed-up route moves that sign-up on: 1 under way, 2 done
		Map<String, Object> way = store.find("ways", "wayname", r.get("wayname"));
		if (way != null) {
			t.put("wayid", Store.str(way, "wayid"));
			for (Map<String, Object> o : store.filter("orders", "userid", r.get("userid"))) {
				if (Store.str(o, "wayid").equals(Store.str(way, "wayid")) && !"1".equals(Store.str(o, "isdelete"))) {
					o.put("qxstatus", Store.str(t, "status"));
				}
			}
		}
		return ok("2".equals(Store.str(t, "status")) ? "骑行完成" : "暂停成功");
	}

	private void addSession(Map<String, Object> t, Req r) {
		t.put("status", "2".equals(r.get("status")) || "2".equals(r.get("type")) ? "2" : "1");
		t.put("trackset", Store.str(t, "trackset") + r.get("trackset"));
		t.put("totalmileage", String.valueOf(Store.dbl(t, "totalmileage") + r.getDouble("totalmileage", 0)));
		t.put("casttime", String.valueOf(Store.dbl(t, "casttime") + r.getDouble("casttime", 0)));
		t.put("endtime", r.get("endtime"));
		byte[] img = base64Image(r.get("smallimg"));
		if (img != null) {
			t.put("smallimg", store.putImage("track_" + Store.str(t, "trackhistoryid") + ".jpg", img));
		}
		UserHandler.awardHonors(store, Store.str(t, "userid"));
	}

	private Object delete(Req r) {
		Map<String, Object> t = store.find("tracks", "trackhistoryid", r.get("waytrackhistoryid"));
		if (t == null) {
			return fail(300, "轨迹不存在");
		}
		store.table("tracks").remove(t);
		return ok("删除成功");
	}

	/** type 1 without dailytrackhistoryid creates an exercise; with it, pauses it; type 2 finishes it. */
	private Object daily(Req r) {
		if (store.user(r.get("userid")) == null) {
			return fail(301, "用户不存在");
		}
		if (!r.has("dailytrackhistoryid")) {
			if (!"1".equals(r.get("type"))) {
				return fail(302, "锻炼记录不存在");
			}
			long daily = 0;
			for (Map<String, Object> t : store.table("tracks")) {
				daily = Math.max(daily, Store.num(t, "dailytrackhistoryid"));
			}
			Map<String, Object> t = store.insert("tracks", "trackhistoryid", "userid", r.get("userid"),
					"dailytrackhistoryid", String.valueOf(daily + 1), "status", "1", "trackset", "",
					"totalmileage", "0", "casttime", "0", "begintime", r.get("begintime"), "addtime", Store.now());
			addSession(t, r);
			return ok(obj("dailytrackhistoryid", daily + 1, "trackhistoryid", Store.num(t, "trackhistoryid")));
		}
		Map<String, Object> t = store.find("tracks", "dailytrackhistoryid", r.get("dailytrackhistoryid"));
		if (t == null || !Store.str(t, "userid").equals(r.get("userid"))) {
			return fail(302, "锻炼记录不存在");
		}
		addSession(t, r);
		return ok("2".equals(Store.str(t, "status")) ? "锻炼完成" : "暂停成功");
	}
}
