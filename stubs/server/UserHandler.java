package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * User/*: accounts (register by phone with an SMS code or by e-mail, log in, profile, avatar),
 * position and nearby riders, missions; Way/getHonor; the password reset by phone or by e-mail.
 */
class UserHandler extends Handler {

	/** The profile as User/getUserInfo gives it. */
	private static final String[] PROFILE = { "userid", "nickname", "userimg", "useremail", "tel", "userage", "userjob",
			"userlive", "userschool", "sex", "usertruename", "userbronlocation", "emergencytel", "lat", "lng", "udid",
			"userbirthday" };
	/** What User/setUserInfo may change (plus the avatar). */
	private static final String[] EDITABLE = { "nickname", "useremail", "tel", "userage", "userjob", "userlive",
			"userschool", "sex", "usertruename", "userbronlocation", "emergencytel", "userbirthday" };

	private final Random random = new Random();

	UserHandler(Store store) {
		super(store);
	}

	@Override
	void register(Map<String, Server.Action> a) {
		a.put("User/login", this::login);
		a.put("User/getUserInfo", this::getUserInfo);
		a.put("User/sendCode", this::sendCode);
		a.put("User/register", this::register);
		a.put("User/setUserInfo", this::setUserInfo);
		a.put("User/updateLocation", this::updateLocation);
		a.put("User/setDistance", this::setDistance);
		a.put("User/getNearlyFri", this::getNearlyFri);
		a.put("User/getMissionStatus", this::getMissionStatus);
		a.put("Way/getHonor", this::getHonor);
		a.put("/portal/appregisterController/mdPassByPhone", this::mdPassByPhone);
		a.put("User/mdPassByEmail", this::mdPassByEmail);
	}

	/** The user whose account, phone or e-mail is the given text. */
	private Map<String, Object> byAccount(String account) {
		if (account.isEmpty()) {
			return null;
		}
		for (Map<String, Object> u : store.table("users")) {
			if (account.equals(Store.str(u, "account")) || account.equals(Store.str(u, "tel"))
					|| account.equals(Store.str(u, "useremail"))) {
				return u;
			}
		}
		return null;
	}

	private Object login(Req r) {
		Map<String, Object> u = byAccount(r.get("user"));
		if (u == null) {
			return fail(301, "用户不存在");
		}
		if (!Store.str(u, "pwd").equals(r.get("pwd"))) {
			return fail(302, "密码错误");
		}
		u.put("udid", r.get("udid"));
		return ok(obj("userid", Store.str(u, "userid")));
	}

	private Object getUserInfo(Req r) {
		Map<String, Object> u = store.user(r.get("userid"));
		if (u == null) {
			return fail(301, "用户不存在");
		}
		Map<String, Object> msg = pick(u, PROFILE);
		msg.put("userimg", r.url(Store.str(u, "userimg")));
		msg.put("hxname", Store.str(u, "account").replace("@", ""));
		return ok(msg);
	}

	/**
	 * type 0: sign-up (phone must be free), type 1: password reset (phone must be known). The code goes
	 * to the phone only: there is no SMS gateway, so it is printed and kept as the phone's last SMS.
	 */
	private Object sendCode(Req r) {
		String mobile = r.get("mobile");
		if (!mobile.matches("\\d{11}")) {
			return fail(302, "手机号码格式不正确");
		}
		boolean known = byAccount(mobile) != null;
		if ("0".equals(r.get("type")) && known) {
			return fail(300, "该手机号已注册");
		}
		if ("1".equals(r.get("type")) && !known) {
			return fail(301, "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.codes.put(r.get("type") + ":" + mobile, code);
		System.out.println("To: " + mobile + "\n验证码：" + code);
		store.sms.put(mobile, code);
		return ok("验证码已发送");
	}

	private Object register(Req r) {
		boolean byPhone = r.has("mobile");
		String account = byPhone ? r.get("mobile") : r.get("email");
		if (account.isEmpty() || r.get("pwd").isEmpty()) {
			return fail(303, "账号和密码不能为空");
		}
		if (byAccount(account) != null) {
			return fail(300, "该账号已被注册");
		}
		if (byPhone && !store.codes.containsKey("0:" + account)) {
			return fail(305, "请先获取验证码");
		}
		if (byPhone && !store.codes.get("0:" + account).equals(r.get("code"))) {
			return fail(306, "验证码错误");
		}
		store.codes.remove("0:" + account);
		Map<String, Object> u = store.insert("users", "userid", "account", account, "pwd", r.get("pwd"),
				"nickname", r.get("name"), "tel", byPhone ? account : "", "useremail", byPhone ? "" : account,
				"sex", "", "distance", "1.0", "addtime", Store.now());
		u.put("userimg", store.putImage("avatar_" + u.get("userid") + ".png", Store.png("avatar_" + u.get("userid"))));
		return ok("注册成功");
	}

	/** Changes the fields sent; refused when nothing changes. userimg is a Base64 picture. */
	private Object setUserInfo(Req r) {
		Map<String, Object> u = store.user(r.get("userid"));
		if (u == null) {
			return fail(301, "用户不存在");
		}
		boolean changed = false;
		for (String f : EDITABLE) {
			if (r.params.containsKey(f) && !r.get(f).equals(Store.str(u, f))) {
				u.put(f, r.get(f));
				changed = true;
			}
		}
		byte[] img = base64Image(r.get("userimg"));
		if (img != null) {
			u.put("userimg", store.putImage("user_" + u.get("userid") + "_" + store.images.size() + ".png", img));
			changed = true;
		}
		return changed ? ok("修改成功") : fail(300, "信息未修改");
	}

	/** Stores the user's position and city; an empty lat/lng takes the user off the map. */
	private Object updateLocation(Req r) {
		Map<String, Object> u = store.user(r.get("userid"));
		if (u == null) {
			return fail(301, "用户不存在");
		}
		u.put("lat", r.get("lat"));
		u.put("lng", r.get("lng"));
		u.put("location", r.get("location"));
		u.put("locatetime", Store.now());
		return ok("位置更新成功");
	}

	/** The radius (km) within which the user sees riders. */
	private Object setDistance(Req r) {
		Map<String, Object> u = store.user(r.get("userid"));
		if (u == null) {
			return fail(301, "用户不存在");
		}
		if (r.getDouble("distance", -1) <= 0) {
			return fail(302, "距离无效");
		}
		u.put("distance", r.get("distance"));
		return ok("设置成功");
	}

	/** Riders with a position within the caller's radius of the caller's position (the caller too). */
	private Object getNearlyFri(Req r) {
		Map<String, Object> me = store.user(r.get("userid"));
		if (me == null) {
			return fail(301, "用户不存在");
		}
		if (Store.str(me, "lat").isEmpty() || Store.str(me, "lng").isEmpty()) {
			return fail(307, "请先开启定位，上传您的位置");
		}
		double radius = Store.dbl(me, "distance") > 0 ? Store.dbl(me, "distance") : 1.0;
		List<Object> riders = new ArrayList<Object>();
		for (Map<String, Object> u : store.table("users")) {
			if (Store.str(u, "lat").isEmpty() || Store.str(u, "lng").isEmpty()) {
				continue;
			}
			double d = Store.km(Store.dbl(me, "lat"), Store.dbl(me, "lng"), Store.dbl(u, "lat"), Store.dbl(u, "lng"));
			if (d <= radius) {
				Map<String, Object> m = pick(u, "userid", "nickname", "sex", "lat", "lng");
				m.put("distance", String.format("%.1f", store.totalKm(Store.str(u, "userid"))));
				m.put("hxname", Store.str(u, "account").replace("@", ""));
				m.put("userimg", r.url(Store.str(u, "userimg")));
				riders.add(m);
			}
		}
		return ok(riders);
	}

	/** All missions, each marked done (1) when the user has done what its kind asks. */
	private Object getMissionStatus(Req r) {
		String userid = r.get("user");
		Map<String, Object> u = store.user(userid);
		if (u == null) {
			return fail(301, "用户不存在");
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : store.table("missions")) {
			Map<String, Object> row = pick(m, "id", "missionname", "jifen");
			row.put("iscomplete", done(Store.str(m, "kind"), u) ? 1 : 0);
			out.add(row);
		}
		return ok(out);
	}

	private boolean done(String kind, Map<String, Object> u) {
		String id = Store.str(u, "userid");
		if ("profile".equals(kind)) {
			return !Store.str(u, "userage").isEmpty() && !Store.str(u, "userjob").isEmpty() && !Store.str(u, "userlive").isEmpty();
		}
		if ("avatar".equals(kind)) {
			return Store.str(u, "userimg").startsWith("/img/user_");
		}
		if ("signup".equals(kind)) {
			return !store.filter("orders", "userid", id).isEmpty();
		}
		if ("ride".equals(kind) || "daily".equals(kind)) {
			for (Map<String, Object> t : store.filter("tracks", "userid", id)) {
				if (kind.equals("daily") == !Store.str(t, "dailytrackhistoryid").isEmpty()) {
					return true;
				}
			}
			return false;
		}
		String table = "live".equals(kind) ? "lives" : "comment".equals(kind) ? "livecomments"
				: "praise".equals(kind) ? "praises" : "help".equals(kind) ? "soscomments" : null;
		return table != null && !store.filter(table, "userid", id).isEmpty();
	}

	/** Honours the user has earned: each is earned when the ridden kilometres reach its km. */
	private Object getHonor(Req r) {
		String userid = r.get("userid");
		if (store.user(userid) == null) {
			return fail(301, "用户不存在");
		}
		awardHonors(store, userid);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> earned : store.filter("userhonors", "userid", userid)) {
			Map<String, Object> h = store.find("honors", "honor", Store.str(earned, "honor"));
			Map<String, Object> row = pick(h, "honor", "honorname", "honorcondition");
			row.put("userid", userid);
			row.put("addtime", Store.str(earned, "addtime"));
			out.add(row);
		}
		return ok(out);
	}

	static void awardHonors(Store store, String userid) {
		double km = store.totalKm(userid);
		for (Map<String, Object> h : store.table("honors")) {
			boolean has = false;
			for (Map<String, Object> e : store.filter("userhonors", "userid", userid)) {
				has |= Store.str(e, "honor").equals(Store.str(h, "honor"));
			}
			if (!has && km >= Store.dbl(h, "km")) {
				store.insert("userhonors", "id", "honor", Store.str(h, "honor"), "userid", userid, "addtime", Store.now());
			}
		}
	}

	/** mobile, newpass, code: sets the password of the phone that was sent this reset code. Answers {status, msg}. */
	private Object mdPassByPhone(Req r) {
		String mobile = r.get("mobile");
		Map<String, Object> u = byAccount(mobile);
		if (u == null) {
			return obj("status", 0, "msg", "该手机号未注册");
		}
		if (r.get("newpass").length() < 6) {
			return obj("status", 0, "msg", "密码不能少于6位");
		}
		if (!store.codes.containsKey("1:" + mobile)) {
			return obj("status", 0, "msg", "请先获取验证码");
		}
		if (!store.codes.get("1:" + mobile).equals(r.get("code"))) {
			return obj("status", 0, "msg", "验证码错误");
		}
		store.codes.remove("1:" + mobile);
		u.put("pwd", r.get("newpass"));
		return obj("status", 1, "msg", "密码修改成功");
	}

	/**
	 * email: the password reset by e-mail. A known address gets a new random password, mailed to it:
	 * there is no mail server, so the mail is printed and kept as the address's last mail.
	 */
	private Object mdPassByEmail(Req r) {
		String email = r.get("email");
		Map<String, Object> u = byAccount(email);
		if (u == null || !email.equals(Store.str(u, "useremail"))) {
			return fail(301, "该邮箱未注册");
		}
		String pwd = String.format("%08d", random.nextInt(100000000));
		u.put("pwd", pwd);
		String mail = "To: " + email + "\n你的新密码：" + pwd;
		System.out.println(mail);
		store.mails.put(email, mail);
		return ok("重置密码的邮件已发送至" + email + "，请查收");
	}
}
