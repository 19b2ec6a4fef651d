package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The stand-in's data, in memory: one list of records per table (users, ways, routes, companies,
 * orders, tracks, lives, livecomments, praises, sos, soscomments, honors, userhonors, missions,
 * newscates, news, weather), seeded from data.json. Records are JSON objects with string values.
 * Images (seeded placeholders and uploads) are kept as bytes under their "/img/..." path.
 */
public class Store {

	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** SMS codes handed out, per "type:mobile". */
	final Map<String, String> codes = new HashMap<String, String>();
	/** The code of the last SMS sent to each phone. */
	final Map<String, String> sms = new HashMap<String, String>();
	/** The last mail sent to each address. */
	final Map<String, String> mails = new HashMap<String, String>();

	@SuppressWarnings("unchecked")
	Store(String json) {
		Map<String, Object> data = (Map<String, Object>) Json.parse(json);
		for (Map.Entry<String, Object> e : data.entrySet()) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Object row : (List<Object>) e.getValue()) {
				rows.add((Map<String, Object>) row);
			}
			tables.put(e.getKey(), rows);
		}
		placeholders(data);
	}

	/** Reads the data file: the system property tsxz.data, else stubs/server/data.json, else data.json beside the class. */
	static Store load() throws IOException {
		File file = new File(System.getProperty("tsxz.data", "stubs/server/data.json"));
		if (file.isFile()) {
			return new Store(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		}
		InputStream in = Store.class.getResourceAsStream("data.json");
		if (in == null) {
			throw new IOException("data file not found: " + file.getAbsolutePath());
		}
		return new Store(new String(Req.readAll(in), StandardCharsets.UTF_8));
	}

	List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			tables.put(name, rows);
		}
		return rows;
	}

	Map<String, Object> find(String table, String field, String value) {
		for (Map<String, Object> row : table(table)) {
			if (value.equals(str(row, field))) {
				return row;
			}
		}
		return null;
	}

	List<Map<String, Object>> filter(String table, String field, String value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (value.equals(str(row, field))) {
				out.add(row);
			}
		}
		return out;
	}

	/** Adds a row with the next free id in idField and returns it. */
	Map<String, Object> insert(String table, String idField, Object... fields) {
		long max = 0;
		for (Map<String, Object> row : table(table)) {
			max = Math.max(max, num(row, idField));
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put(idField, String.valueOf(max + 1));
		for (int i = 0; i + 1 < fields.length; i += 2) {
			row.put((String) fields[i], fields[i + 1]);
		}
		table(table).add(row);
		return row;
	}

	static String str(Map<String, Object> row, String field) {
		Object v = row == null ? null : row.get(field);
		return v == null ? "" : v.toString();
	}

	static long num(Map<String, Object> row, String field) {
		try {
			return (long) Double.parseDouble(str(row, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double dbl(Map<String, Object> row, String field) {
		try {
			return Double.parseDouble(str(row, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	Map<String, Object> user(String userid) {
		return find("users", "userid", userid);
	}

	/** Kilometres the user has ridden: route tracks and daily exercises. */
	double totalKm(String userid) {
		double km = 0;
		for (Map<String, Object> t : filter("tracks", "userid", userid)) {
			km += dbl(t, "totalmileage");
		}
		return km;
	}

	/** Stores an image and returns the path it is served under. */
	String putImage(String name, byte[] data) {
		String path = "/img/" + name;
		images.put(path, data);
		return path;
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static final Pattern IMG = Pattern.compile("/img/[A-Za-z0-9_.-]+");

	/** Every "/img/..." path named in the data gets a generated one-colour PNG. */
	private void placeholders(Object data) {
		Matcher m = IMG.matcher(Json.write(data));
		while (m.find()) {
			if (!images.containsKey(m.group())) {
				images.put(m.group(), png(m.group()));
			}
		}
	}

	/** A 64x48 PNG of one colour taken from the name. */
	static byte[] png(String name) {
		int h = name.hashCode();
		int w = 64, ht = 48;
		byte[] raw = new byte[ht * (1 + w * 3)];
		for (int y = 0, p = 0; y < ht; y++) {
			raw[p++] = 0;
			for (int x = 0; x < w; x++) {
				raw[p++] = (byte) (64 + (h & 0x7f));
				raw[p++] = (byte) (64 + ((h >> 8) & 0x7f));
				raw[p++] = (byte) (64 + ((h >> 16) & 0x7f));
			}
		}
		try {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			DeflaterOutputStream d = new DeflaterOutputStream(z);
			d.write(raw);
			d.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) ht, 8, 2, 0, 0, 0 });
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4((int) crc.getValue()));
	}

	private static byte[] int4(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}
}
