package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Live/*: live posts (publish with a Base64 picture, list newest first, delete), their comments
 * and likes, and the two lists of the message centre: likes and comments on my posts.
 */
class LiveHandler extends Handler {

	LiveHandler(Store store) {
		super(store);
	}

	@Override
	void register(Map<String, Server.Action> a) {
		a.put("Live/getLiveList", this::getLiveList);
		a.put("Live/PublishLive", this::publish);
		a.put("Live/delLive", this::delete);
		a.put("Live/getLiveComment", this::getLiveComment);
		a.put("Live/liveComment", this::liveComment);
		a.put("Live/livePraise", this::livePraise);
		a.put("Live/getPraiseList", r -> onMyPosts(r, "praises", "praiseid"));
		a.put("Live/getMyCommentList", r -> onMyPosts(r, "livecomments", "commentid"));
	}

	private Map<String, Object> liveRow(Req r, Map<String, Object> live) {
		Map<String, Object> m = pick(live, "liveid", "userid", "addtime", "livecontent", "liveimg", "city", "xian",
				"livelat", "livelng", "trackhistoryid");
		m.put("nickname", nickname(Store.str(live, "userid")));
		m.put("userimg", userimg(r, Store.str(live, "userid")));
		m.put("liveimg", r.url(Store.str(live, "liveimg")));
		m.put("praisecount", String.valueOf(store.filter("praises", "liveid", Store.str(live, "liveid")).size()));
		m.put("commentcount", String.valueOf(store.filter("livecomments", "liveid", Store.str(live, "liveid")).size()));
		return m;
	}

	/** page (from 1) of num posts, newest first. */
	private Object getLiveList(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> live : page(newestFirst(store.table("lives"), "liveid"), r.getLong("page", 1), r.getLong("num", 10))) {
			out.add(liveRow(r, live));
		}
		return ok(out);
	}

	private Object publish(Req r) {
		if (store.user(r.get("userid")) == null) {
			return fail(301, "用户不存在");
		}
		byte[] img = base64Image(r.get("liveimg"));
		if (r.get("livecontent").isEmpty() && img == null) {
			return fail(300, "发布内容不能为空");
		}
		Map<String, Object> live = store.insert("lives", "liveid", "userid", r.get("userid"),
				"livecontent", r.get("livecontent"), "city", r.get("city"), "xian", r.get("xian"),
				"livelat", r.get("livelat"), "livelng", r.get("livelng"), "trackhistoryid", r.get("trackhistoryid"),
				"addtime", Store.now());
		live.put("liveimg", img == null ? "" : store.putImage("live_" + live.get("liveid") + ".png", img));
		return ok("发布成功");
	}

	/** Only the post's author (userid) may delete it; its comments and likes go with it. */
	private Object delete(Req r) {
		Map<String, Object> live = store.find("lives", "liveid", r.get("liveid"));
		if (live == null) {
			return fail(300, "该动态不存在");
		}
		if (!Store.str(live, "userid").equals(r.get("userid"))) {
			return fail(302, "只能删除自己的动态");
		}
		store.table("lives").remove(live);
		store.table("livecomments").removeAll(store.filter("livecomments", "liveid", r.get("liveid")));
		store.table("praises").removeAll(store.filter("praises", "liveid", r.get("liveid")));
		return ok("删除成功");
	}

	/** page of the post's comments, newest first; the page size is limit or num. */
	private Object getLiveComment(Req r) {
		if (store.find("lives", "liveid", r.get("liveid")) == null) {
			return fail(300, "该动态不存在");
		}
		long num = r.has("limit") ? r.getLong("limit", 10) : r.getLong("num", 10);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : page(newestFirst(store.filter("livecomments", "liveid", r.get("liveid")), "commentid"), r.getLong("page", 1), num)) {
			Map<String, Object> m = pick(c, "commentid", "liveid", "userid", "content", "addtime");
			m.put("nickname", nickname(Store.str(c, "userid")));
			m.put("userimg", userimg(r, Store.str(c, "userid")));
			out.add(m);
		}
		return ok(out);
	}

	private Object liveComment(Req r) {
		if (store.user(r.get("userid")) == null) {
			return fail(301, "用户不存在");
		}
		if (store.find("lives", "liveid", r.get("liveid")) == null) {
			return fail(300, "该动态不存在");
		}
		if (r.get("content").isEmpty()) {
			return fail(302, "评论内容不能为空");
		}
		store.insert("livecomments", "commentid", "liveid", r.get("liveid"), "userid", r.get("userid"),
				"content", r.get("content"), "addtime", Store.now());
		return ok("评论成功");
	}

	/** One like per user and post. */
	private Object livePraise(Req r) {
		if (store.user(r.get("userid")) == null) {
			return fail(301, "用户不存在");
		}
		if (store.find("lives", "liveid", r.get("liveid")) == null) {
			return fail(300, "该动态不存在");
		}
		for (Map<String, Object> p : store.filter("praises", "liveid", r.get("liveid"))) {
			if (Store.str(p, "userid").equals(r.get("userid"))) {
				return fail(302, "您已经赞过了");
			}
		}
		store.insert("praises", "praiseid", "liveid", r.get("liveid"), "userid", r.get("userid"), "addtime", Store.now());
		return ok("点赞成功");
	}

	/** Live/getPraiseList, Live/getMyCommentList (userid, page, num): what others did on my posts, newest first. */
	private Object onMyPosts(Req r, String table, String idField) {
		String me = r.get("userid");
		if (store.user(me) == null) {
			return fail(301, "用户不存在");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : store.table(table)) {
			Map<String, Object> live = store.find("lives", "liveid", Store.str(row, "liveid"));
			if (live != null && me.equals(Store.str(live, "userid")) && !me.equals(Store.str(row, "userid"))) {
				rows.add(row);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> row : page(newestFirst(rows, idField), r.getLong("page", 1), r.getLong("num", 10))) {
			Map<String, Object> m = pick(row, idField, "liveid", "userid", "addtime");
			if (row.containsKey("content")) {
				m.put("content", Store.str(row, "content"));
			}
			m.put("nickname", nickname(Store.str(row, "userid")));
			m.put("userimg", userimg(r, Store.str(row, "userid")));
			Map<String, Object> live = store.find("lives", "liveid", Store.str(row, "liveid"));
			Map<String, Object> info = pick(live, "liveid", "livecontent");
			info.put("liveimg", r.url(Store.str(live, "liveimg")));
			m.put("liveinfo", info);
			out.add(m);
		}
		return ok(out);
	}
}
