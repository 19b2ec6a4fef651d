package server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Isos/*: SOS posts (government notices sostype 1, system notices 2, riders' calls for help 3)
 * listed newest first and paged by the last sosid seen, a rider's own posts, publishing with a
 * zip of photos (multipart), and the comments on a post.
 */
class SosHandler extends Handler {

	SosHandler(Store store) {
		super(store);
	}

	@Override
	void register(Map<String, Server.Action> a) {
		a.put("Isos/soslist", r -> ok(list(r, store.table("sos"))));
		a.put("Isos/mysos", this::mysos);
		a.put("Isos/getsoscomment", this::getsoscomment);
		a.put("Isos/addsosmsg", this::addsosmsg);
		a.put("Isos/commentlist", this::commentlist);
		a.put("Isos/soscomment", this::soscomment);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> sosRow(Req r, Map<String, Object> sos) {
		Map<String, Object> m = pick(sos, "sosid", "type", "wayid", "userid", "sostype", "soscontent", "soslat",
				"soslng", "addtime");
		List<Object> imgs = new ArrayList<Object>();
		if (sos.get("sosimg") != null) {
			for (Object path : (List<Object>) sos.get("sosimg")) {
				imgs.add(r.url(path.toString()));
			}
		}
		m.put("sosimg", imgs);
		m.put("username", nickname(Store.str(sos, "userid")));
		m.put("userimg", userimg(r, Store.str(sos, "userid")));
		m.put("countComment", String.valueOf(store.filter("soscomments", "sosid", Store.str(sos, "sosid")).size()));
		return m;
	}

	/** num posts older than sid ("" = from the newest), newest first. */
	private List<Object> list(Req r, List<Map<String, Object>> rows) {
		long sid = r.getLong("sid", Long.MAX_VALUE);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> sos : newestFirst(rows, "sosid")) {
			if (Store.num(sos, "sosid") < sid && out.size() < r.getLong("num", 10)) {
				out.add(sosRow(r, sos));
			}
		}
		return out;
	}

	/** The rider's own posts; msg is null when the rider has none at all. */
	private Object mysos(Req r) {
		List<Object> out = list(r, store.filter("sos", "userid", r.get("userid")));
		return ok(out.isEmpty() && !r.has("sid") ? null : out);
	}

	private Object getsoscomment(Req r) {
		Map<String, Object> sos = store.find("sos", "sosid", r.get("sosid"));
		if (sos == null) {
			return fail(300, "求助信息不存在");
		}
		List<Object> one = new ArrayList<Object>();
		one.add(sosRow(r, sos));
		return ok(one);
	}

	/** Multipart: userid, wayid, soscontent, soslat, soslng, type, upload, token and a zip of photos. */
	private Object addsosmsg(Req r) throws IOException {
		if (store.user(r.get("userid")) == null) {
			return fail(301, "用户不存在");
		}
		if (r.get("soscontent").isEmpty()) {
			return fail(302, "求助内容不能为空");
		}
		Map<String, Object> sos = store.insert("sos", "sosid", "userid", r.get("userid"), "wayid", r.get("wayid"),
				"sostype", "3", "type", r.get("type"), "soscontent", r.get("soscontent"), "soslat", r.get("soslat"),
				"soslng", r.get("soslng"), "addtime", Store.now());
		List<Object> imgs = new ArrayList<Object>();
		for (byte[] file : r.files) {
			if (file.length > 1 && file[0] == 'P' && file[1] == 'K') {
				ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file));
				for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
					if (!e.isDirectory()) {
						imgs.add(store.putImage("sos_" + sos.get("sosid") + "_" + imgs.size() + ".jpg", Req.readAll(zip)));
					}
				}
			} else if (file.length > 0) {
				imgs.add(store.putImage("sos_" + sos.get("sosid") + "_" + imgs.size() + ".jpg", file));
			}
		}
		sos.put("sosimg", imgs);
		return ok("发布成功");
	}

	/** num comments of SOS sid older than soscommentid ("" = from the newest), newest first. */
	private Object commentlist(Req r) {
		long before = r.getLong("soscommentid", Long.MAX_VALUE);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : newestFirst(store.filter("soscomments", "sosid", r.get("sid")), "soscommentid")) {
			if (Store.num(c, "soscommentid") < before && out.size() < r.getLong("num", 10)) {
				Map<String, Object> m = pick(c, "soscommentid", "sosid", "userid", "soscomment", "addtime");
				m.put("username", nickname(Store.str(c, "userid")));
				m.put("userimg", userimg(r, Store.str(c, "userid")));
				out.add(m);
			}
		}
		return ok(out);
	}

	private Object soscomment(Req r) {
		if (store.user(r.get("userid")) == null) {
			return fail(301, "用户不存在");
		}
		if (store.find("sos", "sosid", r.get("sid")) == null) {
			return fail(300, "求助信息不存在");
		}
		if (r.get("soscomment").isEmpty()) {
			return fail(302, "评论内容不能为空");
		}
		store.insert("soscomments", "soscommentid", "sosid", r.get("sid"), "userid", r.get("userid"),
				"soscomment", r.get("soscomment"), "addtime", Store.now());
		return ok("评论成功");
	}
}
