/*
 * Drives the 直播 screens under Robolectric against the test backend. Posts and comments are seeded
 * straight through Backend.post. The feed in MainActivity, a post's detail, the publish screen and
 * the success page are then opened and tapped, and what they show is checked against the server's
 * own listing. Every post text ends with the run field, so posts left by other tests never match
 * the assertions. Tests that go offline come back by restoring the tsxz.server property to the
 * address Backend.start returned; tearDown does the same before Screens.closeAll. Loads are
 * asynchronous, so checks on new data wait with Backend.await.
 */
package com.evvatec.tsxz.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.adapter.NearOnlineAdatpter;
import com.evvatec.tsxz.bean.GetLiveListBean;
import com.evvatec.tsxz.customview.MyViewPager;
import com.evvatec.tsxz.customview.xListView.XListView;
import com.evvatec.tsxz.riding.MediaScan;
import com.evvatec.tsxz.ui.BrowActivity;
import com.evvatec.tsxz.ui.Login;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.NearQYFragment;
import com.evvatec.tsxz.ui.PhotoClumb;
import com.evvatec.tsxz.ui.PublishLive;
import com.evvatec.tsxz.ui.PubulishSuccess;
import com.evvatec.tsxz.ui.activity.LiveDetailsInfoActivity;
import com.evvatec.tsxz.util.LoginUserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * 直播: the feed (pull to refresh, load more), liking, deleting one's own post, the picture popup,
 * a post's detail with its comments, publishing and the publish-success page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFeedTest {

	/**
	 * Set by openFeed; kept so a test can pause and resume the main screen.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * The feed list. Its adapter wraps NearOnlineAdatpter, which adapter() unwraps.
	 */
	private XListView feed;
	/** Marks this run's posts, so that posts of other tests don't matter. */
	private final String run = " #" + System.nanoTime();
	/**
	 * The backend address Backend.start returned. Setting tsxz.server back to it is how a test
	 * comes online again after Backend.offline.
	 */
	private String server;

	@Before
	public void setUp() {
		server = Backend.start();
		Screens.login("13800000001", "123456");
	}

	@After
	public void tearDown() throws Exception {
		// The address is restored even if a test ended while offline, so the next test finds the
		// backend.
		System.setProperty("tsxz.server", server);
		Screens.closeAll();
	}

	@Test
	public void feedPullsToRefreshAndLoadsMore() {
		// Eleven posts, so the oldest one, 第1条, falls on the second page.
		for (int i = 1; i <= 11; i++) {
			post("3", "第" + i + "条" + run);
		}
		openFeed();
		// The first page holds ten posts, newest first, so 第11条 is row 0.
		assertEquals(10, adapter().getCount());
		assertEquals("第11条" + run, row(0, R.id.item_online_article));
		assertEquals("老王", row(0, R.id.item_online_nickname));
		// The time is shown as yyyy-MM-dd HH:mm:ss.
		assertTrue(row(0, R.id.item_online_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("0", row(0, R.id.item_online_rl_pre_num));

		// The footer content is the load-more button. The second page is appended after row 9,
		// which puts 第1条 at row 10.
		feed.findViewById(R.id.xlistview_footer_content).performClick();
		Backend.await(() -> adapter().getCount() > 10);
		assertEquals("第1条" + run, row(10, R.id.item_online_article));

		post("2", "新的一条" + run);
		// A post made after the feed loaded appears only after a pull, and the refreshing state
		// has ended by the time it shows.
		pull(feed);
		Backend.await(() -> row(0, R.id.item_online_article).equals("新的一条" + run));
		assertEquals("阿兰", row(0, R.id.item_online_nickname));
		assertEquals(false, feed.ismPullRefreshing());
	}

	@Test
	public void likingAPostCountsOnce() {
		post("3", "求点赞" + run);
		openFeed();
		// One row view is kept and tapped twice, as a user tapping the same heart again would.
		View row = adapter().getView(0, null, feed);
		row.findViewById(R.id.item_online_rl_prefect).performClick();
		Backend.await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// row() builds a fresh view, so this count comes from the adapter's data and not only from
		// the tapped view.
		assertEquals("1", row(0, R.id.item_online_rl_pre_num));

		row.findViewById(R.id.item_online_rl_prefect).performClick();
		// The second like is refused by the server, and the count stays at 1.
		Backend.await(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", row(0, R.id.item_online_rl_pre_num));
	}

	@Test
	public void onlyMyOwnPostCanBeDeleted() {
		// User 1 is the logged-in account. The post by user 3 is newer, so it is row 0 and the own
		// post is row 1.
		post("1", "我的动态" + run);
		post("3", "别人的动态" + run);
		openFeed();
		// Another rider's post hides its delete button.
		assertEquals(View.GONE, adapter().getView(0, null, feed).findViewById(R.id.item_online_rl_delete).getVisibility());
		View mine = adapter().getView(1, null, feed);
		assertEquals("我的动态" + run, ((TextView) mine.findViewById(R.id.item_online_article)).getText().toString());
		mine.findViewById(R.id.item_online_rl_delete).performClick();
		Backend.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("别人的动态" + run, row(0, R.id.item_online_article));
		assertTrue(!row(1, R.id.item_online_article).equals("我的动态" + run));
		// The server's own first page no longer has the post, so the delete reached the backend.
		assertTrue(!Backend.post("Live/getLiveList", "page", "1", "num", "10").toString().contains("我的动态" + run));
	}

	@Test
	public void aPictureShowsLargeInItsPopup() {
		post("3", "看图" + run);
		openFeed();
		adapter().getView(0, null, feed).findViewById(R.id.item_online_pic_cross).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// While the popup shows, the window is dimmed to alpha 0.5; dismissing the popup brings it
		// back to 1.
		assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0);
		MyViewPager pager = (MyViewPager) popup.getContentView().findViewById(R.id.pop_viewpager);
		// The post has one image, so the pager has a single page.
		assertEquals(1, pager.getAdapter().getCount());
		popup.dismiss();
		assertEquals(1f, main.getWindow().getAttributes().alpha, 0);
	}

	@Test
	public void aPostsDetailNeedsLoginAndTakesLikesAndComments() {
		// The detail is first tried with no one logged in.
		Backend.logout();
		JSONObject live = post("3", "详情" + run);
		// A comment by user 2 gives the detail another rider's name and text to show.
		Backend.post("Live/liveComment", "userid", "2", "liveid", live.getString("liveid"), "content", "真漂亮");
		openFeed();
		// Position 1 is the newest post because the list has a header at position 0. Passing null
		// as the view works because only the position is used.
		feed.performItemClick(null, 1, 1);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// Confirming the login prompt starts the Login screen.
		prompt.findViewById(R.id.confirm).performClick();
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// logged in and back on the page, the row opens once the feed has reloaded
		Screens.login("13800000001", "123456");
		// Pausing and resuming the main screen is what coming back from the login screen looks
		// like.
		controller.pause().resume();
		// performItemClick returns true when a listener handled the click. The wait also needs a
		// started intent, because earlier clicks may be handled without opening anything.
		Backend.await(() -> feed.performItemClick(null, 1, 1) && shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		final LiveDetailsInfoActivity detail = Screens.open(Robolectric.buildActivity(LiveDetailsInfoActivity.class, intent)).get();
		assertEquals("老王", text(detail, R.id.live_list_item_userName));
		assertEquals("详情" + run, text(detail, R.id.live_list_item_content));
		final ListView comments = (ListView) detail.findViewById(R.id.add_comment_online);
		// The comments load after the screen opens, so the test waits for the commenter's name
		// before checking the text.
		Backend.await(() -> Screens.rows(comments).contains("阿兰"));
		assertTrue(Screens.rows(comments).contains("真漂亮"));

		detail.findViewById(R.id.praise).performClick();
		// A like raises the shown count from 0 to 1 once the server answers.
		Backend.await(() -> "1".equals(text(detail, R.id.live_list_item_loveNum)));
		((EditText) detail.findViewById(R.id.add_comment_content)).setText("下次带上我");
		detail.findViewById(R.id.add_comment_send).performClick();
		Backend.await(() -> Screens.rows(comments).contains("下次带上我"));
		// The seeded comment plus the new one make 2.
		assertEquals("2", text(detail, R.id.live_list_item_comNum));
		assertTrue(Screens.rows(comments).contains("骑行者阿杰"));
	}

	@Test
	public void publishingWithTextAndPhotoLeadsTheFeed() throws Exception {
		openFeed();
		// The add button sits in the screen's view tree outside the list, so it is looked up from
		// the root view.
		feed.getRootView().findViewById(R.id.xlv_near_addlive).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		// Started from the feed, the publish screen is told that it came from NearQYFragment.
		assertEquals("NearQYFragment", started.getStringExtra("fromWhere"));
		final PublishLive publish = Screens.open(Robolectric.buildActivity(PublishLive.class, started)).get();
		publish.findViewById(R.id.publishbtn).performClick();
		// Empty text is refused first. Text without a photo is refused next.
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.edittext)).setText("今天的风景" + run);
		publish.findViewById(R.id.publishbtn).performClick();
		assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());

		// A 60 by 40 bitmap, saved as PNG and passed through the album and preview steps.
		choosePhoto(publish, Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
		publish.findViewById(R.id.publishbtn).performClick();
		// The screen finishes once the server accepts the post, and then starts the success page
		// with the text.
		Backend.await(() -> publish.isFinishing());
		Intent success = shadowOf(publish).getNextStartedActivity();
		assertEquals(PubulishSuccess.class.getName(), success.getComponent().getClassName());
		assertEquals("今天的风景" + run, success.getStringExtra("liveContent"));
		JSONObject newest = newest();
		assertEquals("今天的风景" + run, newest.getString("livecontent"));
		// A post published from the feed carries track id 0.
		assertEquals("0", newest.getString("trackhistoryid"));
		// The server stored the uploaded image and lists it under an /img/ path.
		assertTrue(newest.getString("liveimg").contains("/img/"));
		pull(feed);
		Backend.await(() -> row(0, R.id.item_online_article).equals("今天的风景" + run));

		// from the riding screens it carries the ride's track id; a large photo (still over 100 KB as the
		// lowest-quality JPEG) goes too
		LoginUserUtil.setTrackhistoryid(42);
		// The publish screen is opened with an empty intent, as the riding screens open it, after
		// track id 42 has been set in LoginUserUtil.
		final PublishLive fromRide = Screens.open(Robolectric.buildActivity(PublishLive.class, new Intent())).get();
		((EditText) fromRide.findViewById(R.id.edittext)).setText("骑完了" + run);
		// 1800 × 1800 gives 3,240,000 pixels of random colour with full alpha. Random noise barely
		// compresses, and seed 1 makes the same picture on every run.
		int[] noise = new int[1800 * 1800];
		Random random = new Random(1);
		for (int i = 0; i < noise.length; i++) {
			noise[i] = 0xff000000 | random.nextInt();
		}
		choosePhoto(fromRide, Bitmap.createBitmap(noise, 1800, 1800, Bitmap.Config.ARGB_8888));
		fromRide.findViewById(R.id.publishbtn).performClick();
		Backend.await(() -> fromRide.isFinishing());
		// The newest post on the server is this one, and it carries the track id that was set.
		assertEquals("42", newest().getString("trackhistoryid"));
	}

	@Test
	public void theSuccessPageSharesAndLeadsToTheFeed() {
		// The main screen is opened first so the last check can see which fragment it shows.
		main = Screens.open(Robolectric.buildActivity(MainActivity.class)).get();
		Intent intent = new Intent(main, PubulishSuccess.class).putExtra("imguri", "/sdcard/p.png")
				.putExtra("fromWhere", "NearQYFragment").putExtra("liveContent", "分享这一刻");
		PubulishSuccess success = Screens.open(Robolectric.buildActivity(PubulishSuccess.class, intent)).get();
		// When the success page comes from NearQYFragment, the back-to-riding button is hidden.
		assertEquals(View.GONE, success.findViewById(R.id.back_to_riding).getVisibility());
		// Each share button starts a chooser wrapping a send intent that carries the text, with
		// the image path as its stream.
		for (int id : new int[] { R.id.share_to_qq_ib, R.id.share_to_wechat_ib, R.id.share_to_weibo_ib }) {
			success.findViewById(id).performClick();
			Intent chooser = shadowOf(success).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("分享这一刻"));
			assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/sdcard/p.png"));
		}
		((ViewGroup) success.findViewById(R.id.back_to_riding).getParent()).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(success.isFinishing());
		// The main screen now shows the feed fragment in its frame.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framlayout) instanceof NearQYFragment);
	}

	@Test
	public void theFeedGoesOnAfterFailedLoads() {
		for (int i = 1; i <= 11; i++) {
			post("3", "第" + i + "条" + run);
		}
		openFeed();
		// Offline, the load-more tap fails, and the footer returns to 加载更多 so it can be tapped
		// again.
		Backend.offline();
		footer(feed).findViewById(R.id.xlistview_footer_content).performClick();
		Backend.await(() -> "加载更多".equals(text(footer(feed), R.id.xlistview_footer_hint)));
		// Back online, the same footer tap loads the second page.
		System.setProperty("tsxz.server", server);
		footer(feed).findViewById(R.id.xlistview_footer_content).performClick();
		Backend.await(() -> adapter().getCount() > 10);
		assertEquals("第1条" + run, row(10, R.id.item_online_article));

		Backend.offline();
		// A failed refresh still ends the refreshing state and keeps the rows already shown, so
		// position 1 still opens the newest post.
		pull(feed);
		Backend.await(() -> !feed.ismPullRefreshing());
		System.setProperty("tsxz.server", server);
		feed.performItemClick(null, 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		// The detail intent carries the post under nearMsg as a serialised GetLiveListBean.Msg.
		assertEquals("第11条" + run, ((GetLiveListBean.Msg) detail.getSerializableExtra("nearMsg")).getLivecontent());
	}

	@Test
	public void aPostsCommentsGoOnAfterFailedLoads() {
		JSONObject live = post("3", "热闹" + run);
		// Fifty-one comments, so the first load doesn't show them all and load more still has
		// older ones to bring in after the failures.
		for (int i = 1; i <= 51; i++) {
			Backend.post("Live/liveComment", "userid", "2", "liveid", live.getString("liveid"), "content", "评论" + i);
		}
		openFeed();
		feed.performItemClick(null, 1, 1);
		LiveDetailsInfoActivity detail = Screens.open(Robolectric.buildActivity(LiveDetailsInfoActivity.class,
				shadowOf(main).getNextStartedActivity())).get();
		final XListView comments = (XListView) detail.findViewById(R.id.add_comment_online);
		// The test waits until the first load is complete before going offline.
		Backend.await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 52);
		Backend.offline();
		pull(comments);
		Backend.await(() -> !comments.ismPullRefreshing());
		footer(comments).findViewById(R.id.xlistview_footer_content).performClick();
		Backend.await(() -> "加载更多".equals(text(footer(comments), R.id.xlistview_footer_hint)));
		System.setProperty("tsxz.server", server);
		footer(comments).findViewById(R.id.xlistview_footer_content).performClick();
		// The text is 评论1 with a space after it, so 评论10 to 评论19 alone can't satisfy the match.
		Backend.await(() -> Screens.rows(comments).contains("评论1 "));
	}

	/** The list's last row: its footer (加载更多). */
	private static View footer(ListView list) {
		// The footer is the adapter's last item; getView builds it afresh.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aPhotoTakenWhileThePublishScreenWasRecreated() throws Exception {
		ActivityController<PublishLive> screen = Screens.open(Robolectric.buildActivity(PublishLive.class, new Intent()));
		// MediaScan is registered as the provider for the media store authority before the camera
		// button is pressed.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		screen.get().findViewById(R.id.takephoto).performClick();
		IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
		// The camera intent names the output file, and the test writes a 64 by 48 JPEG there
		// itself, as a camera would.
		String photo = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The screen is recreated before the result arrives. The result must still lead to the
		// preview with the same photo path.
		screen.recreate();
		shadowOf(screen.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult brow = shadowOf(screen.get()).getNextStartedActivityForResult();
		assertEquals(photo, brow.intent.getStringExtra("imguri"));

		// the watermark can't be saved (the storage is gone): the photo goes on as taken
		File gone = File.createTempFile("storage", null);
		ShadowEnvironment.setExternalStorageDirectory(gone.toPath());
		BrowActivity watermark = Screens.open(Robolectric.buildActivity(BrowActivity.class, brow.intent)).get();
		watermark.findViewById(R.id.complite).performClick();
		// When the watermarked copy can't be written, the preview returns the original path.
		assertEquals(photo, shadowOf(watermark).getResultIntent().getStringExtra("imguri"));
	}

	private void openFeed() {
		// The main screen is opened through the shared helper and then switched to its 直播 tab. The
		// wait ends once the first page has arrived.
		controller = Screens.main(5);
		main = controller.get();
		main.findViewById(R.id.near_online).performClick();
		feed = (XListView) main.findViewById(R.id.xlv_near_online);
		Backend.await(() -> feed.getAdapter() != null && adapter().getCount() > 0);
	}

	private NearOnlineAdatpter adapter() {
		// The list wraps its adapter with header and footer rows, so the rows are read from the
		// wrapped NearOnlineAdatpter.
		return (NearOnlineAdatpter) ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
	}

	/** A text of the feed's row (0 = newest). */
	private String row(int position, int id) {
		// A fresh row view is built on every call, so each read reflects the adapter's current
		// data.
		return ((TextView) adapter().getView(position, null, feed).findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A post published straight to the server (another rider, or me on another device); returns it as listed. */
	private static JSONObject post(String userid, String content) {
		// Every seeded post uses the same place, track id 0 and the same short image string; only
		// the user and the text differ.
		Backend.post("Live/PublishLive", "userid", userid, "livecontent", content, "trackhistoryid", "0", "city", "成都",
				"xian", "武侯区", "livelat", "30.6", "livelng", "104.0", "liveimg", "iVBORw0KGgo=");
		// newest() asks the server for a page of one post, which is the post just made unless
		// another one lands in between.
		return newest();
	}

	private static JSONObject newest() {
		return Backend.post("Live/getLiveList", "page", "1", "num", "1").getJSONArray("msg").getJSONObject(0);
	}

	/** A photo chosen in the album (PhotoClumb) and confirmed in BrowActivity, as the album button leads. */
	private static void choosePhoto(PublishLive publish, Bitmap photo) throws Exception {
		// A file name made unique with nanoTime in the cache directory keeps the photos of
		// different calls apart.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "live" + System.nanoTime() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		publish.findViewById(R.id.gotoclub).performClick();
		IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(PhotoClumb.class.getName(), album.intent.getComponent().getClassName());
		// The album's result carries the file path under imguri, which makes the publish screen
		// start BrowActivity next.
		shadowOf(publish).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("imguri", file.getPath()));
		IntentForResult brow = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(BrowActivity.class.getName(), brow.intent.getComponent().getClassName());
		// BrowActivity's result gives the same path back with index 0, which completes the photo
		// choice.
		shadowOf(publish).receiveResult(brow.intent, Activity.RESULT_OK,
				new Intent().putExtra("imguri", file.getPath()).putExtra("index", 0));
	}

	/** A pull down past the refresh header, let go. */
	static void pull(ListView list) {
		// All events share one timestamp. y starts at 20 and grows by 40 per step to 420 at the
		// release, a 400 px pull in ten steps.
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			// Step 0 is the press, step 10 the release, and the nine steps between are moves.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(now, now, action, 50, 20 + i * 40, 0);
			// onTouchEvent is called directly on the list, without going through the parent's
			// dispatch.
			list.onTouchEvent(ev);
			ev.recycle();
		}
	}
}
