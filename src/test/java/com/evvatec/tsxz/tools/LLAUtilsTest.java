/*
 * Checks LLAUtils.parseTrackset1 against the track format: a string of "lng,lat|" pairs becomes
 * LLAEntity points that, read the way the road book reads them, equal the written points in order.
 * An empty or null string yields an empty list.
 */
package com.evvatec.tsxz.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.LatLng;
import com.evvatec.tsxz.bean.LLAEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A route track written as a route ride writes it ("lng,lat|" per point) and read back as the
 * road book draws it (new LatLng(getLng(), getLat())) gives the same points in the same order.
 */
public class LLAUtilsTest {

	@Test
	public void trackReadsBackAsWrittenPoints() {
		// The third point lies south and east, so negative values must survive the round trip too.
		List<LatLng> ride = Arrays.asList(new LatLng(30.6598, 104.0633), new LatLng(29.6525, 91.1721),
				new LatLng(-33.8688, 151.2093));
		StringBuilder trackset = new StringBuilder();
		for (LatLng item : ride) {
			// Longitude first, then latitude, with a '|' after every point, including the last.
			trackset.append(item.longitude + "," + item.latitude + "|");
		}

		List<LLAEntity> points = LLAUtils.parseTrackset1(trackset.toString());

		List<LatLng> drawn = new ArrayList<LatLng>();
		for (LLAEntity point : points) {
			// The assertion holds only if getLng() yields each point's latitude and getLat() its
			// longitude, since LatLng takes latitude first.
			drawn.add(new LatLng(point.getLng(), point.getLat()));
		}
		assertEquals(ride, drawn);
	}

	@Test
	public void emptyTrackHasNoPoints() {
		// Both an empty string and null give an empty list rather than null or an exception.
		assertTrue(LLAUtils.parseTrackset1("").isEmpty());
		assertTrue(LLAUtils.parseTrackset1(null).isEmpty());
	}
}
