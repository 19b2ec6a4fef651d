/*
 * Feeds the road-book store text shaped like a Way/getWayBook answer: stage builds one stage's
 * JSON, and download joins the stages, parses them with fastjson into a GetWayBookBean, turns that
 * into WayBook rows with WayBookUtil and stores them all at once. The test then reads a way back
 * by wayid and turns the rows into a bean again.
 */
package com.evvatec.tsxz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.evvatec.tsxz.bean.GetWayBookBean;
import com.evvatec.tsxz.dao.waybook.WayBook;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline road book as RoadBookActivity downloads it and the road book screens read it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilForWayBookTest {

	/**
	 * All stages share one track and one pair of cities; only the ids, daynum and name change. The
	 * name fills both beginroutename and the description title, and routedescid is 9 put before
	 * the routeid, e.g. 612 gives 9612. Values go in unescaped, so none may hold a quote.
	 */
	private static String stage(String wayid, String routeid, String daynum, String name) {
		return "{\"routeid\":\"" + routeid + "\",\"wayid\":\"" + wayid + "\",\"daynum\":\"" + daynum
				+ "\",\"beginroutename\":\"" + name + "\",\"trackset\":\"104.06,30.65|103.00,29.98|\","
				+ "\"begincity\":\"成都\",\"endcity\":\"雅安\",\"beginlng\":\"104.06\",\"beginlat\":\"30.65\","
				+ "\"routedesc\":{\"routedescid\":\"9" + routeid + "\",\"routeid\":\"" + routeid
				+ "\",\"title\":\"" + name + "\",\"content\":\"<p>" + name + "</p>\"}}";
	}

	/** Stores the answer of Way/getWayBook the way the download button does. */
	private static void download(DatabaseUtilForWayBook db, String... stages) {
		// Joins the stages with commas inside msg under code 200; with no stages msg is an empty
		// array.
		StringBuilder json = new StringBuilder("{\"code\":200,\"msg\":[");
		for (int i = 0; i < stages.length; i++) {
			json.append(i > 0 ? "," : "").append(stages[i]);
		}
		json.append("]}");
		GetWayBookBean bean = JSON.parseObject(json.toString(), GetWayBookBean.class);
		db.insertWayBookForAll(WayBookUtil.getWayBookBeanToWayBook(bean));
	}

	@Test
	public void roadBookComesBackInStageOrderAndADownloadAgainReplacesIt() {
		DatabaseUtilForWayBook db = DatabaseUtilForWayBook.getInstance(RuntimeEnvironment.getApplication());
		// Before any download a wayid gives an empty list, not null.
		assertTrue(db.getWayBookByWayid("61").isEmpty());
		// Way 62 goes in first, so the check below shows that storing way 61 leaves it alone.
		download(db, stage("62", "621", "1", "西宁—黑马河"));
		download(db, stage("61", "611", "1", "成都—雅安"), stage("61", "612", "2", "雅安—天全"),
				stage("61", "613", "3", "天全—泸定"));
		// The same three stages again must replace the first copy: three rows come back, not six.
		download(db, stage("61", "611", "1", "成都—雅安"), stage("61", "612", "2", "雅安—天全"),
				stage("61", "613", "3", "天全—泸定"));

		List<WayBook> book = db.getWayBookByWayid("61");
		assertEquals(3, book.size());
		// Rows come back in stage order, 611 to 613, and the track text stays as sent, trailing
		// bar included.
		assertEquals("611", book.get(0).getRouteid());
		assertEquals("612", book.get(1).getRouteid());
		assertEquals("613", book.get(2).getRouteid());
		assertEquals("天全—泸定", book.get(2).getTitle());
		assertEquals("104.06,30.65|103.00,29.98|", book.get(0).getTrackset());
		assertEquals(1, db.getWayBookByWayid("62").size());

		// Turning the rows back into a bean keeps each stage's HTML description; index 1 is stage
		// 2.
		GetWayBookBean back = WayBookUtil.wayBookToGetWayBookBean(book);
		assertEquals("<p>雅安—天全</p>", back.getMsg().get(1).getRoutedesc().getContent());
	}

}
