/*
 * Checks the SOS detail screen under Robolectric against Backend: comment paging, the zoomed
 * picture popup, the hidden comment bar on one seeded SOS, and commenting, which needs a login.
 * openDetail rebuilds the intent a tap on a centre row sends, by fetching the SOS item from
 * Isos/soslist and passing it as the "item" extra. commentIds keeps only comment rows, so header
 * and footer rows are never counted. tearDown reuses SosCentreTest.leave to reset the static user
 * and fragment state.
 */
package com.evvatec.tsxz.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.SosBean;
import com.evvatec.tsxz.bean.Sos_DetailBean;
import com.evvatec.tsxz.ui.SosActivity;
import com.evvatec.tsxz.ui.Sos_Detail;
import com.evvatec.tsxz.util.LoginUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** An SOS's detail: its pictures, its comments page by page, and commenting on it. */
@RunWith(RobolectricTestRunner.class)
public class SosDetailTest {

	@After
	public void tearDown() {
		SosCentreTest.leave();
	}

	@Before
	public void setUp() {
		Backend.start();
		LoginUserUtil.setUserInfo(null);
	}

	/** The detail as a tap on the SOS's row opens it (the row's item in the intent). */
	private static Sos_Detail openDetail(String sosid) {
		// Asks Isos/soslist for one item with sid set to sosid + 1 (for sosid 3 it sends "4") and
		// takes the first entry of msg as the SOS to show.
		String item = Backend.post("Isos/soslist", "num", "1", "sid", String.valueOf(Long.parseLong(sosid) + 1))
				.getJSONArray("msg").getJSONObject(0).toJSONString();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sos_Detail.class);
		// The JSON is parsed into SosBean.Msg, the type the row tap puts under "item".
		intent.putExtra("item", JSON.parseObject(item, SosBean.Msg.class));
		return Robolectric.buildActivity(Sos_Detail.class, intent).setup().get();
	}

	private static List<String> commentIds(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only Sos_DetailBean.Msg items count, which leaves out the list's header and footer
			// rows.
			if (item instanceof Sos_DetailBean.Msg) {
				ids.add(((Sos_DetailBean.Msg) item).getSoscommentid());
			}
		}
		return ids;
	}

	@Test
	public void theCommentsPageByPage() {
		SosCentreTest.postSos("2", "手机没电了，谁有充电宝");
		// An empty sid with num 1 returns the newest SOS, the one just posted.
		String sosid = Backend.post("Isos/soslist", "num", "1", "sid", "").getJSONArray("msg").getJSONObject(0).getString("sosid");
		// Twelve comments are two more than the first page of 10, so load more has exactly two to
		// add.
		for (int i = 1; i <= 12; i++) {
			Backend.post("Isos/soscomment", "sid", sosid, "userid", "1", "soscomment", "第" + i + "条");
		}
		Sos_Detail detail = openDetail(sosid);
		assertEquals("阿兰\u7684\u6c42\u52a9", ((TextView) detail.findViewById(R.id.second_title_tv)).getText().toString());
		final ListView list = (ListView) detail.findViewById(R.id.listview);
		Backend.await(() -> commentIds(list).size() == 10);

		list.findViewById(R.id.xlistview_footer_content).performClick();
		Backend.await(() -> commentIds(list).size() > 10);
		List<String> ids = commentIds(list);
		assertEquals(12, ids.size());
		// Comparing against a set shows that no comment repeats across the two pages.
		assertEquals(12, new HashSet<String>(ids).size());
	}

	@Test
	public void aPictureOpensZoomedOverTheDetail() {
		Sos_Detail detail = openDetail("3");
		assertEquals("在二郎山隧道附近爆胎，没有备胎，求助！", ((TextView) detail.findViewById(R.id.text)).getText().toString());
		final ImageView picture = (ImageView) detail.findViewById(R.id.img1);
		// The picture loads asynchronously; clicking before a bitmap is set would not exercise the
		// zoom.
		Backend.await(() -> picture.getDrawable() instanceof BitmapDrawable);
		picture.performClick();
		PopupWindow zoom = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(zoom.isShowing());
		// shown in the detail's window
		WindowManager.LayoutParams placed = (WindowManager.LayoutParams) zoom.getContentView().getRootView().getLayoutParams();
		// The popup's window token equals the detail's decor view token, so it is attached to the
		// detail's own window.
		assertEquals(detail.getWindow().getDecorView().getWindowToken(), placed.token);
		assertEquals(1, ((ViewPager) zoom.getContentView().findViewById(R.id.pop_viewpager)).getAdapter().getCount());
	}

	@Test
	public void aNoticeCannotBeCommented() {
		Sos_Detail detail = openDetail("1");
		assertEquals("\u653f\u5e9c\u901a\u544a", ((TextView) detail.findViewById(R.id.username)).getText().toString());
		// The comment bar R.id.bom is gone for seeded SOS 1.
		assertEquals(View.GONE, detail.findViewById(R.id.bom).getVisibility());
	}

	@Test
	public void commentingNeedsALoginAndThenListsTheComment() {
		SosCentreTest.postSos("2", "车链断了，有人带链条吗");
		SosActivity centre = SosCentreTest.openCentre(new Intent());
		ListView sosList = SosCentreTest.shownList(centre);
		assertEquals("车链断了，有人带链条吗", SosCentreTest.contents(sosList).get(0));
		// Position 1 is the newest SOS, the one just posted, after the header row.
		sosList.performItemClick(sosList.getChildAt(1), 1, 1);
		Sos_Detail detail = Robolectric.buildActivity(Sos_Detail.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		// the time as the row shows it
		assertEquals(((TextView) sosList.getChildAt(1).findViewById(R.id.sos_item_time)).getText().toString(),
				((TextView) detail.findViewById(R.id.time)).getText().toString());

		EditText text = (EditText) detail.findViewById(R.id.edittext);
		text.setText("我有，在路口等你");
		detail.findViewById(R.id.sendbtn).performClick();
		// Logged out, sending shows a prompt instead of posting.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.dismiss();

		Backend.login("13800000003", "654321");
		text.setText("");
		detail.findViewById(R.id.sendbtn).performClick();
		// After login, an empty text gives a toast and nothing is sent.
		assertEquals("\u53d1\u9001\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());
		text.setText("我有，在路口等你");
		detail.findViewById(R.id.sendbtn).performClick();
		final ListView comments = (ListView) detail.findViewById(R.id.listview);
		// The sent comment becomes the only comment row.
		Backend.await(() -> commentIds(comments).size() == 1);
		assertEquals("\u8bc4\u8bba\u6210\u529f", ShadowToast.getTextOfLatestToast());
		Sos_DetailBean.Msg shown = (Sos_DetailBean.Msg) comments.getAdapter().getItem(1);
		// The row shows the logged-in user's name with the sent text.
		assertEquals("老王 我有，在路口等你", shown.getUsername() + " " + shown.getSoscomment());
	}
}
