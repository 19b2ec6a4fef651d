/*
 * Turns the stored track text into a list of LLAEntity points.
 */
package com.evvatec.tsxz.tools;

import com.evvatec.tsxz.bean.LLAEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹字符串解析
 */
public class LLAUtils {

	/**
	 * Parses a route track "a,b|a,b|..." (a route ride writes "lng,lat|" per point, the last
	 * point also ends with '|') into points in the same order. The first number of each pair goes
	 * to lat and the second to lng, so for a "lng,lat" track the entity's lat holds the longitude:
	 * the road book draws each point as new LatLng(getLng(), getLat()). A null or empty track
	 * gives an empty list.
	 */
	public static List<LLAEntity> parseTrackset1(String trackset) {
		List<LLAEntity> list = new ArrayList<LLAEntity>();
		if (trackset == null || trackset.length() == 0) {
			return list;
		}
		for (String point : trackset.split("\\|")) {
			// String.split drops trailing empty strings, so the closing '|' gives no element; this
			// skip covers empty pieces elsewhere, as in "1,2||3,4".
			if (point.length() == 0) {
				continue;
			}
			// Each piece needs two numbers: one with no comma, or with text that is not a number,
			// throws, and no list is returned.
			String[] values = point.split(",");
			LLAEntity entity = new LLAEntity();
			entity.setLat(Double.parseDouble(values[0].trim()));
			entity.setLng(Double.parseDouble(values[1].trim()));
			list.add(entity);
		}
		return list;
	}
}
