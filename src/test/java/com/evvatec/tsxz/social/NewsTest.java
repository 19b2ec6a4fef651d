/*
 * Opens 骑行资讯 from the side menu against the test backend and reads each category page through
 * page(), which joins the texts of that pager page's view. The first test checks the tab titles,
 * the order of titles and times, switching tabs, and that pages return after leaving for another
 * menu item. The second leaves the news page before the offline server answers and expects only
 * the connection-failure toast.
 */
package com.evvatec.tsxz.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 骑行资讯: one tab per category, each page that category's news (title and time), newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@After
	public void tearDown() throws Exception {
		Screens.closeAll();
	}

	@Test
	public void newsByCategoryFromTheSideMenu() {
		Backend.start();
		MainActivity main = Screens.main(4).get();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpger);
		final ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabpageindicator)).getChildAt(0);
		// Both the four tabs and page 0's content load after the menu click, so the test waits for
		// both.
		Backend.await(() -> tabs.getChildCount() == 4 && page(pager, 0).contains("川藏线"));
		assertEquals("骑行资讯", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("路线攻略", ((TextView) tabs.getChildAt(2)).getText().toString());
		// Each item shows its title, then TimeUtil.timeToStr1 of its timestamp, each followed by a
		// space. The item with the larger timestamp comes first.
		assertEquals("成都绿道骑行节本周末开幕 " + TimeUtil.timeToStr1("1765500000") + " 川藏线318国道雅安段恢复通行 "
				+ TimeUtil.timeToStr1("1765400000") + " ", page(pager, 0));

		tabs.getChildAt(2).performClick();
		Backend.await(() -> pager.getCurrentItem() == 2 && page(pager, 2).startsWith("青海湖环湖四日路线推荐"));

		// away to 线路列表 and back: the pages go with the news page and are there again on return
		Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
		Screens.choose(main, 3);
		assertFalse(shown.isResumed());
		Screens.choose(main, 4);
		assertTrue(pager.isShown());
		Backend.await(() -> page(pager, 2).startsWith("青海湖环湖四日路线推荐"));
	}

	@Test
	public void newsLeftBeforeTheServerAnswers() {
		Backend.start();
		MainActivity main = Screens.open(Robolectric.buildActivity(MainActivity.class)).get();
		String server = System.getProperty("tsxz.server");
		// The tsxz.server property is put back in finally, whatever happens in between.
		Backend.offline();
		try {
			// 骑行资讯, then at once 附近骑友, with the network down
			ListView menu = (ListView) main.findViewById(R.id.meunlist);
			// The two clicks come with no idling between them, so the news requests are still
			// pending when the nearby page is chosen.
			menu.performItemClick(menu.getChildAt(4), 4, 4);
			menu.performItemClick(menu.getChildAt(5), 5, 5);
			Backend.await(() -> ShadowToast.showedToast("连接服务器失败，请检查网络！"));
		} finally {
			System.setProperty("tsxz.server", server);
		}
	}

	/** The texts of the page at that position ("" when the page's view is not in the pager). */
	private static String page(ViewPager pager, int position) {
		View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
		// A view that is not a child of the pager counts as empty, so a page kept only in memory
		// cannot satisfy the awaits.
		return view == null || view.getParent() != pager ? "" : Screens.texts(view);
	}
}
