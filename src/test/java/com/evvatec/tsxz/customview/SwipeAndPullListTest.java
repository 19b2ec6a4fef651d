/*
 * Drives two list views with synthetic touches inside a Robolectric activity. The first is
 * XListView, with a pull-to-refresh header and a footer you click to load more. The second is
 * ZListView, whose ZSwipeItem rows slide open from the right to reveal a delete view. show puts a
 * list in a fixed 480 by 800 frame and lays it out by hand. layout must be repeated after anything
 * that moves child views. touch sends one MotionEvent; drag sends a down, ten evenly spaced moves
 * and an up, so each gesture has a steady speed.
 */
package com.evvatec.tsxz.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.customview.xListView.XListView;
import com.evvatec.tsxz.customview.zListView.adapter.BaseSwipeAdapter;
import com.evvatec.tsxz.customview.zListView.enums.DragEdge;
import com.evvatec.tsxz.customview.zListView.enums.ShowMode;
import com.evvatec.tsxz.customview.zListView.widget.ZListView;
import com.evvatec.tsxz.customview.zListView.widget.ZSwipeItem;

@RunWith(RobolectricTestRunner.class)
public class SwipeAndPullListTest {

	private static final int WIDTH = 480;
	/**
	 * Fixed row height in pixels, which lets the test compute the y of a given row.
	 */
	private static final int ROW = 80;
	/**
	 * The adapter returns this id from getSwipeLayoutResourceId, and generateView puts it on each
	 * ZSwipeItem, so every row's swipe item can be found by the same id.
	 */
	private static final int SWIPE_ID = View.generateViewId();

	/**
	 * Listener events in arrival order, shared by the XListView test's assertions.
	 */
	private final List<String> calls = new ArrayList<String>();

	private final XListView.IXListViewListener listener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			calls.add("refresh");
		}

		@Override
		public void onLoadMore() {
			calls.add("more");
		}
	};

	private Activity activity;

	@Before
	public void startActivity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void show(ListView list) {
		FrameLayout root = new FrameLayout(activity);
		root.addView(list, new FrameLayout.LayoutParams(WIDTH, 800));
		activity.setContentView(root);
		layout(list);
	}

	private void layout(View list) {
		// Idling the main looper first runs work that setContentView posted, before the hand-made
		// measure and layout.
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, WIDTH, 800);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The event is taken from the MotionEvent pool and recycled once dispatched, so it must
		// not be kept.
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private static void drag(View view, float x0, float y0, float x1, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		// Each step covers a tenth of the way. For example, a drag from y 100 to 100+h moves h/10
		// per step.
		for (int i = 1; i <= 10; i++) {
			touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		}
		touch(view, MotionEvent.ACTION_UP, x1, y1);
	}

	@Test
	public void pullingPastTheHeaderRefreshesAndTheFooterLoadsMore() {
		XListView list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		list.setXListViewListener(listener);
		list.setPullLoadEnable(true);
		show(list);
		int header = list.getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);

		// Releasing before the header has opened far enough must not start a refresh, so no call
		// is recorded and the list is not refreshing.
		drag(list, 100, 100, 100, 100 + header); // opens the header to about half its height
		assertEquals(0, calls.size());
		assertFalse(list.ismPullRefreshing());

		// A pull of three header heights passes the threshold, so the release fires onRefresh
		// once. The list then reports refreshing until stopRefresh.
		drag(list, 100, 100, 100, 100 + header * 3);
		assertEquals(Arrays.asList("refresh"), calls);
		assertTrue(list.ismPullRefreshing());
		list.stopRefresh();
		assertFalse(list.ismPullRefreshing());

		list.findViewById(R.id.xlistview_footer_content).performClick();
		// A click while loading is ignored, so only one "more" is recorded.
		list.findViewById(R.id.xlistview_footer_content).performClick(); // still loading
		assertEquals(Arrays.asList("refresh", "more"), calls);
		list.stopLoadMore();
		// After stopLoadMore the footer accepts a click again, giving the second "more".
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(Arrays.asList("refresh", "more", "more"), calls);

		// With both features off, neither the footer click nor a long pull reaches the listener,
		// so the count stays at 3.
		list.setPullLoadEnable(false);
		list.setPullRefreshEnable(false);
		list.stopLoadMore();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		drag(list, 100, 100, 100, 100 + header * 3);
		assertEquals(3, calls.size());
	}

	@Test
	public void aRowDraggedLeftShowsItsDeleteWhichCallsTheCaller() {
		final List<String> rows = new ArrayList<String>(Arrays.asList("r0", "r1", "r2"));
		final List<Integer> deleted = new ArrayList<Integer>();
		final List<Integer> opened = new ArrayList<Integer>();
		final ZListView list = new ZListView(activity);
		// Each row is a ZSwipeItem whose child 0 is a 120-pixel-wide delete view and whose child 1
		// is a full-width text. fillValues makes the row pull out from the right edge and wires
		// the delete to remove that row.
		final BaseSwipeAdapter adapter = new BaseSwipeAdapter() {
			@Override
			public int getCount() {
				return rows.size();
			}

			@Override
			public Object getItem(int position) {
				return rows.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getSwipeLayoutResourceId(int position) {
				return SWIPE_ID;
			}

			@Override
			public View generateView(int position, ViewGroup parent) {
				ZSwipeItem item = new ZSwipeItem(parent.getContext());
				item.setId(SWIPE_ID);
				TextView delete = new TextView(parent.getContext());
				delete.setText("删除");
				item.addView(delete, new FrameLayout.LayoutParams(120, ROW));
				item.addView(new TextView(parent.getContext()), new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ROW));
				return item;
			}

			@Override
			public void fillValues(final int position, View convertView) {
				ZSwipeItem item = (ZSwipeItem) convertView.findViewById(SWIPE_ID);
				item.setShowMode(ShowMode.PullOut);
				item.setDragEdge(DragEdge.Right);
				item.addSwipeListener(null);
				((TextView) item.getChildAt(1)).setText(rows.get(position));
				item.getChildAt(0).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is fixed when the row is filled. Removing the row and calling
						// notifyDataSetChanged makes the list refill its rows, so the click
						// listeners follow the new positions.
						deleted.add(position);
						rows.remove(position);
						notifyDataSetChanged();
					}
				});
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				opened.add(position);
			}
		});
		show(list);
		// 80 + 40 = 120, the vertical middle of the second row.
		float y = ROW + ROW / 2; // the second row, r1

		// a tap where the delete will appear only clicks the row (position 2: row 0 is the header)
		touch(list, MotionEvent.ACTION_DOWN, WIDTH - 40, y);
		touch(list, MotionEvent.ACTION_UP, WIDTH - 40, y);
		// Idling for a second lets the list's delayed tap handling run before the assertions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList(2), opened);
		assertTrue(deleted.isEmpty());

		// A 200-pixel drag to the left is more than the delete's 120-pixel width, so the row
		// slides fully open.
		drag(list, WIDTH - 20, y, WIDTH - 220, y);
		// Lays the list out again, so the opened row's delete view sits under the tap position.
		layout(list);
		// x = WIDTH - 40 = 440 lies inside the rightmost 120 pixels (360 to 480), where the open
		// delete now is.
		touch(list, MotionEvent.ACTION_DOWN, WIDTH - 40, y);
		touch(list, MotionEvent.ACTION_UP, WIDTH - 40, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList(1), deleted);
		assertEquals(Arrays.asList("r0", "r2"), rows);
		// The tap went to the delete view, so no further row click is recorded.
		assertEquals(Arrays.asList(2), opened);
	}
}
