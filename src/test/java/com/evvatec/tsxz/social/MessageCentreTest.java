/*
 * Drives the 我的消息 screen end to end against the test backend. setUp publishes a post as user 1 and
 * has user 3 like it and comment on it through Backend.post. It then sends a chat message as user
 * 3, logs back in as user 1, and opens the message centre from the nearby page's mail button. The
 * tests read the three lists through Screens.rows and use Backend.await while a list loads.
 */
package com.evvatec.tsxz.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evvatec.tsxz.Backend;
import com.evvatec.tsxz.R;
import com.evvatec.tsxz.ui.Activity_MyMessage;
import com.evvatec.tsxz.ui.Activity_PrivateArticle;
import com.evvatec.tsxz.ui.Activity_PublishArticle;
import com.evvatec.tsxz.ui.MainActivity;
import com.evvatec.tsxz.ui.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 我的消息: private messages, likes and comments on my posts, and the two replies from a like or a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	/**
	 * Nanosecond suffix added to every text this test writes, such as " #123456789" after 我的新动态.
	 * Because of it, contains and startsWith only match texts this instance posted, never rows
	 * left on the backend by earlier runs.
	 */
	private final String run = " #" + System.nanoTime();
	private Activity_MyMessage centre;
	private String liveid;

	@Before
	public void setUp() {
		Backend.start();
		Screens.login("13800000001", "123456");
		Backend.post("Live/PublishLive", "userid", "1", "livecontent", "我的新动态" + run, "trackhistoryid", "0",
				"city", "成都", "xian", "武侯区", "livelat", "30.6", "livelng", "104.0", "liveimg", "");
		// The post id is taken from the first entry of Live/getLiveList (page 1, num 1) right
		// after publishing. The like, the comment and the later getLiveComment check all use this
		// id.
		liveid = Backend.post("Live/getLiveList", "page", "1", "num", "1").getJSONArray("msg").getJSONObject(0).getString("liveid");
		Backend.post("Live/livePraise", "userid", "3", "liveid", liveid);
		Backend.post("Live/liveComment", "userid", "3", "liveid", liveid, "content", "赞一个" + run);
		// 老王 writes to me from his phone
		Screens.chatLogin("13800000003");
		// The message is created and sent while chat is logged in as user 3, so it is sent from
		// that account. Logging back in as user 1 is needed before the screens, which act as user
		// 1, are opened.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody("明天一起骑？" + run));
		message.setReceipt("13800000001");
		EMChatManager.getInstance().sendMessage(message, Screens.NOTHING);
		Screens.chatLogin("13800000001");

		MainActivity main = Screens.main(5).get();
		main.findViewById(R.id.near_myemail).performClick();
		// The mail button only starts an intent. The centre is built from that intent and
		// registered through Screens.open, so tearDown detaches it.
		centre = Screens.open(Robolectric.buildActivity(Activity_MyMessage.class, shadowOf(main).getNextStartedActivity())).get();
	}

	@After
	public void tearDown() throws Exception {
		Screens.closeAll();
	}

	@Test
	public void privateMessagesLikesAndComments() {
		ListView emails = (ListView) centre.findViewById(R.id.my_message_email_list);
		// The private message must be the first row: the sender's account, then the body, each
		// followed by a space as Screens.texts joins them.
		assertTrue(Screens.rows(emails).startsWith("13800000003 明天一起骑？" + run + " "));
		emails.performItemClick(null, 0, 0);
		Intent chat = shadowOf(centre).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13800000003", chat.getStringExtra("userId"));

		centre.findViewById(R.id.my_message_praise).performClick();
		final ListView praises = (ListView) centre.findViewById(R.id.my_message_praise_list);
		// The likes list fills only after the tab click, so the test waits for this run's post
		// title before checking the liker's nickname.
		Backend.await(() -> Screens.rows(praises).contains("我的新动态" + run));
		assertTrue(Screens.rows(praises).contains("老王"));

		centre.findViewById(R.id.my_message_comment).performClick();
		final ListView comments = (ListView) centre.findViewById(R.id.my_message_comment_list);
		Backend.await(() -> Screens.rows(comments).contains("赞一个" + run));
		assertTrue(Screens.rows(comments).contains("老王"));
		assertTrue(Screens.rows(comments).contains("我的新动态" + run));
	}

	@Test
	public void aCommentIsAnsweredByACommentAndALikeByAPrivateMessage() {
		centre.findViewById(R.id.my_message_comment).performClick();
		final ListView comments = (ListView) centre.findViewById(R.id.my_message_comment_list);
		Backend.await(() -> Screens.rows(comments).contains("赞一个" + run));
		// Clicking row 1 opens a dialog. Its item 1 must start Activity_PublishArticle, titled
		// with the commenter's nickname.
		comments.performItemClick(null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent intent = shadowOf(centre).getNextStartedActivity();
		final Activity_PublishArticle reply = Screens.open(Robolectric.buildActivity(Activity_PublishArticle.class, intent)).get();
		assertEquals("老王", ((TextView) reply.findViewById(R.id.title)).getText().toString());
		((EditText) reply.findViewById(R.id.publish_content)).setText("谢谢老王" + run);
		reply.findViewById(R.id.publish_send).performClick();
		// The reply screen finishes once sending is done, so the test waits for isFinishing. It
		// then looks for the reply among the post's comments (page 1, up to 10).
		Backend.await(() -> reply.isFinishing());
		assertTrue(Backend.post("Live/getLiveComment", "liveid", liveid, "page", "1", "num", "10").toString().contains("谢谢老王" + run));

		centre.findViewById(R.id.my_message_praise).performClick();
		final ListView praises = (ListView) centre.findViewById(R.id.my_message_praise_list);
		Backend.await(() -> Screens.rows(praises).contains("我的新动态" + run));
		praises.performItemClick(null, 1, 1);
		// For a like, dialog item 0 leads to a private message. The test waits for the started
		// activity because the click does not start it at once.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Backend.await(() -> shadowOf(centre).peekNextStartedActivity() != null);
		intent = shadowOf(centre).getNextStartedActivity();
		final Activity_PrivateArticle message = Screens.open(Robolectric.buildActivity(Activity_PrivateArticle.class, intent)).get();
		assertEquals("老王", ((TextView) message.findViewById(R.id.title)).getText().toString());
		((EditText) message.findViewById(R.id.private_content)).setText("好的，明天见" + run);
		message.findViewById(R.id.private_send).performClick();
		// Sending a private message finishes the screen without any wait. The message is then the
		// last one in the chat conversation with user 3, with user 1 as the sender.
		assertTrue(message.isFinishing());
		EMMessage sent = EMChatManager.getInstance().getConversation("13800000003").getLastMessage();
		assertEquals("好的，明天见" + run, sent.getBody().getMessage());
		assertEquals("13800000001", sent.getFrom());
	}
}
