/*
 * Builds four list adapters directly and renders rows through getView with a FrameLayout parent.
 * The tests then check the rows' texts, selection state and click callbacks. They share nothing
 * beyond the application context and that parent.
 */
package com.evvatec.tsxz.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.bean.GetCompanyBean;
import com.evvatec.tsxz.bean.RoadLineBean;
import com.evvatec.tsxz.bean.Sos_DetailBean;
import com.evvatec.tsxz.impl.RoadLineListClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
	private Context context = RuntimeEnvironment.getApplication();
	/**
	 * Exists only to be passed as the parent to getView.
	 */
	private FrameLayout parent = new FrameLayout(context);

	/**
	 * Requires the id to name a TextView in the row; otherwise the cast throws.
	 */
	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void roadItemListShowsTheLastListGivenAndKeepsItWhenTheCallerRefills() {
		GetCompanyBean bean = new GetCompanyBean();
		List<GetCompanyBean.Msg> hotels = new ArrayList<GetCompanyBean.Msg>();
		List<GetCompanyBean.Msg> food = new ArrayList<GetCompanyBean.Msg>();
		// A Msg with no fields set fills the first list, which the second addList must replace.
		hotels.add(bean.new Msg());
		for (String name : new String[] { "面馆", "饭店" }) {
			GetCompanyBean.Msg msg = bean.new Msg();
			msg.setCompanyname(name);
			food.add(msg);
		}
		RoadItemListAdapter adapter = new RoadItemListAdapter(context);
		adapter.addList(hotels);
		adapter.addList(food);
		// Clearing the caller's list after addList proves the adapter kept its own entries: both
		// rows remain.
		food.clear();
		assertEquals(2, adapter.getCount());
		assertEquals("饭店", adapter.getAll().get(1).getCompanyname());
		assertEquals("饭店", text(adapter.getView(1, null, parent), R.id.road_item_name));
	}

	@Test
	public void collectPicMarksOnlyTheChosenDay() {
		CollectPicAdapter adapter = new CollectPicAdapter(context);
		assertFalse(adapter.getView(0, null, parent).isSelected());
		// Every row is built fresh with a null convertView, so the selected flag can only come
		// from the adapter's own state.
		adapter.setSelectedItem(0);
		assertTrue(adapter.getView(0, null, parent).isSelected());
		assertFalse(adapter.getView(1, null, parent).isSelected());
	}

	@Test
	public void roadLineRowTapTellsTheListenerItsPosition() {
		List<RoadLineBean> stages = new ArrayList<RoadLineBean>();
		for (int i = 1; i <= 3; i++) {
			RoadLineBean stage = new RoadLineBean();
			stage.setBeginroutename("段" + i);
			stage.setDaynum(i + "");
			stages.add(stage);
		}
		// A one-element array lets the anonymous listener store a result that the test reads
		// afterwards.
		final int[] clicked = { -1 };
		RoadLineListAdapter adapter = new RoadLineListAdapter(context);
		adapter.setListClickPos(new RoadLineListClickListener() {
			@Override
			public void getClickPos(int pos) {
				clicked[0] = pos;
			}
		});
		adapter.addList(stages);
		View row = adapter.getView(2, null, parent);
		assertEquals("段3", text(row, R.id.road_line_item_name));
		// The third row, position 2, is tapped; the listener must receive the position, not the
		// day number 3.
		row.performClick();
		assertEquals(2, clicked[0]);
	}

	@Test
	public void sosCommentReplyTapSendsTheCommentIdToTheHandler() {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		Sos_DetailBean.Msg comment = new Sos_DetailBean.Msg();
		comment.setSoscommentid("42");
		comment.setSoscomment("已联系救援");
		comment.setAddtime("1500000000");
		final int[] what = { -1 };
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		};
		Sos_Detail_Adapter adapter = new Sos_Detail_Adapter(Arrays.asList(comment),
				R.layout.sos_detail_item, context, handler);
		View row = adapter.getView(0, null, parent);
		assertEquals("已联系救援", text(row, R.id.sos_comment_content));
		row.findViewById(R.id.sos_comment_reply).performClick();
		// The reply tap's message reaches the handler only when the main looper runs, so the
		// looper is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		// The comment id string "42" is expected as the message's what, so the id arrives parsed
		// to an int.
		assertEquals(42, what[0]);
	}
}
