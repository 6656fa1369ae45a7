/*
 * Robolectric tests of the discussion screens. They cover the topic list in the main screen's ask
 * tab, a topic's screen with its replies, the post screen, and the dashboard's list of questions
 * waiting for an answer. Each test drives the UI, then checks the outcome both on screen and
 * straight from the backend through topic, replies and topics. The expected counts come from the
 * backend's seed data. The course has three topics, and topic 7001 is a question with one reply. A
 * topic screen's list has the topic as row 0, so reply n of the backend is row n + 1. Some tests
 * hold background calls with a latch so that taps land before the data does.
 */
package com.talroro.courseteacher.course;

import static com.talroro.courseteacher.AppHost.answersDelivered;
import static com.talroro.courseteacher.AppHost.call;
import static com.talroro.courseteacher.AppHost.holdBackgroundCalls;
import static com.talroro.courseteacher.AppHost.nextScreen;
import static com.talroro.courseteacher.AppHost.openNext;
import static com.talroro.courseteacher.AppHost.string;
import static com.talroro.courseteacher.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talroro.api.NPAPIDiscuss;
import com.talroro.control.photoalbum.Bimp;
import com.talroro.courseteacher.AppHost;
import com.talroro.courseteacher.AppHost.Call;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.AskThemeActivity;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.fragment.AskFragment;
import com.talroro.courseteacher.uimanager.CourseHomeManager;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utils.imageloader.HexCacheImageLoader;
import com.valnelio.service.discuss.NPDiscussReply;
import com.valnelio.service.discuss.NPDiscussReplyPage;
import com.valnelio.service.discuss.NPDiscussRetValDto;
import com.valnelio.service.discuss.NPDiscussTopic;
import com.valnelio.service.discuss.NPDiscussTopicPage;
import com.valnelio.service.type.NPDiscussType;
import com.valnelio.service.type.NPQueryDate;
import com.valnelio.service.type.NPQueryRange;
import com.valnelio.service.type.NPQuestionState;
import com.valnelio.service.type.NPReplyTag;
import com.valnelio.service.type.NPTopicSortType;
import com.valnelio.service.type.NPTopicType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Discussions: the topic list, a topic with its replies, praise, collect, recommend, reply, a new topic with a photo, delete. */
@RunWith(RobolectricTestRunner.class)
public class DiscussScreensTest extends CourseScreens {

	/**
	 * Topic detail as the backend holds it now, including the signed-in user's praise and collect
	 * flags.
	 */
	private static NPDiscussTopic topic(final long uid) {
		return call(new Call<NPDiscussTopic>() {
			@Override
			public void run(NPOnClientCallback<NPDiscussTopic> callback) {
				NPAPIDiscuss.sharedInstance().topicDetail(uid, callback);
			}
		});
	}

	/**
	 * Passes 1 and 100 as the paging arguments and returns that page's replys, in backend order.
	 */
	private static List<NPDiscussReply> replies(final long uid) {
		return call(new Call<NPDiscussReplyPage>() {
			@Override
			public void run(NPOnClientCallback<NPDiscussReplyPage> callback) {
				NPAPIDiscuss.sharedInstance().listReplysByTopic(uid, 1L, 100L, callback);
			}
		}).replys;
	}

	/**
	 * The course's topics newest first (CreateTimeDESC), up to 20, so get(0) is the topic created
	 * last.
	 */
	private static List<NPDiscussTopic> topics() {
		return call(new Call<NPDiscussTopicPage>() {
			@Override
			public void run(NPOnClientCallback<NPDiscussTopicPage> callback) {
				NPAPIDiscuss.sharedInstance().listDiscuss(COURSE_ID, NPDiscussType.Topic, NPQueryRange.InRelatedCourse,
						NPTopicType.NONE, NPQueryDate.All, NPTopicSortType.CreateTimeDESC, 1, 20, callback);
			}
		}).topics;
	}

	private static void waitForRows(final ListView list, final int count) {
		// Waits for an exact count, so a list that keeps loading past the count also times out.
		waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	private static void waitForText(final Activity activity, final int id, final String text) {
		waitFor(text, () -> text.equals(((TextView) activity.findViewById(id)).getText().toString()));
	}

	@Test
	public void openATopicToPraiseCollectAndRecommendAReplyAsTheAnswer() {
		// The seed gives this list three topics. Row 2 is the question, labelled "提问".
		MainActivity main = openCourseTab(R.id.main_ask_and_discuss);
		ListView list = list(main);
		waitForRows(list, 3);
		List<String> question = row(list, 2);
		assertTrue(question.toString(), question.contains("极限存在的条件是什么？") && question.contains("提问"));

		list.performItemClick(null, 2, 2);
		Activity theme = next(main);
		ListView replies = list(theme);
		waitForRows(replies, 2);
		// The praise count of 1 comes from the seed. Waiting for it also means the topic's detail
		// has answered.
		waitForText(theme, R.id.ask_theme_fragment_praised_text, "1");

		// Praising raises the shown count from 1 to 2 and sets isAgree in the backend.
		theme.findViewById(R.id.ask_theme_fragment_praised_layout).performClick();
		waitForText(theme, R.id.ask_theme_fragment_praised_text, "2");
		assertTrue(topic(7001).userAction.isAgree);
		theme.findViewById(R.id.ask_theme_fragment_collection_layout).performClick();
		settle();
		assertTrue(topic(7001).userAction.isCollect);

		// Adapter row 1 is the first reply, since row 0 is the topic. So the recommendation lands
		// on replies(7001).get(0), and the question becomes Answered.
		replies.getAdapter().getView(1, null, replies).findViewById(R.id.memu_image).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView answer = (TextView) menu.getContentView().findViewById(R.id.ask_theme_popwindow_answer);
		assertEquals(string(R.string.ask_fragment_popwindow_answer), answer.getText().toString());
		answer.performClick();
		settle();
		assertEquals(NPReplyTag.TeacherRecommend, replies(7001).get(0).replyTag);
		assertEquals(NPQuestionState.Answered, topic(7001).questionState);

		// Back finishes the topic screen. The topic list's row 2 then shows the praise count of 2,
		// refreshed from the topic screen.
		theme.findViewById(R.id.navitationLeftBut).performClick();
		settle();
		assertTrue(theme.isFinishing());
		assertTrue(row(list, 2).toString(), row(list, 2).contains("2"));

		// The collection filter lists only the topic collected above.
		AppHost.shown(main, R.id.ask_fragment_radiobtn_collection).performClick();
		waitForRows(list, 1);
		assertTrue(row(list, 0).contains("极限存在的条件是什么？"));
	}

	@Test
	public void tapsBeforeTheFirstAnswersAndAPageWithoutACourse() throws Exception {
		// Brought back without a course (the app's process was gone), the page sets nothing up and goes cleanly.
		Field course = CourseHomeManager.class.getDeclaredField("mCourseInfo");
		// set(null, ...) clears the static field. This stands for a process brought back with no
		// course, and the fragment must get through create, settle and destroy without throwing.
		course.setAccessible(true);
		course.set(null, null);
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AskFragment()).commit();
		settle();
		host.destroy();

		// A filter tapped before the first list answers: the list shows the filter's topics.
		MainActivity main = openCourseTab(R.id.main_course_home);
		// Background answers stay held until countDown. So the tab's first list load and the
		// filter tap both happen before any data arrives, and the one row seen afterwards is the
		// release filter's.
		CountDownLatch held = holdBackgroundCalls();
		main.findViewById(R.id.main_ask_and_discuss).performClick();
		settle();
		AppHost.shown(main, R.id.ask_fragment_radiobtn_release).performClick();
		held.countDown();
		ListView list = list(main);
		waitForRows(list, 1);

		// Praise and comment tapped before the topic's detail answers do nothing.
		list.performItemClick(null, 0, 0);
		// Held before openNext, so the topic screen opens with no detail loaded. The praise and
		// comment taps then meet an empty topic.
		held = holdBackgroundCalls();
		Activity theme = openNext(main);
		theme.findViewById(R.id.ask_theme_fragment_praised_layout).performClick();
		theme.findViewById(R.id.ask_theme_fragment_comment_layout).performClick();
		held.countDown();
		// The count stays at the seed's 1 once the detail answers. The comment tap started no
		// screen, and the backend never recorded a praise.
		waitForText(theme, R.id.ask_theme_fragment_praised_text, "1");
		settle();
		assertEquals(null, nextScreen(theme));
		assertFalse(topic(7001).userAction.isAgree);
	}

	@Test
	public void eachReplyRowShowsItsOwnPhotosAndBadge() {
		// The teacher's replies (tagged as the teacher's answer) come after a student's.
		for (final String photo : new String[] {"a", "b"})
			AppHost.<NPDiscussReply>call(callback -> NPAPIDiscuss.sharedInstance().createReply(7001, 0, "见图" + photo,
					Arrays.asList("photo-" + photo + "1", "photo-" + photo + "2"), callback));
		// Topic 7001 now has three replies: the seeded student's, then photo a's, then photo b's.
		// With the topic row that makes 4 rows, and row 2 is reply a.
		MainActivity main = openCourseTab(R.id.main_ask_and_discuss);
		ListView list = list(main);
		waitForRows(list, 3);
		list.performItemClick(null, 2, 2);
		ListView replies = list(next(main));
		waitForRows(replies, 4);

		View first = replies.getAdapter().getView(2, null, replies);
		// Row 3 is drawn after row 2 so that any state shared between rows would show up in row
		// 2's grid. Row 2 must still give photo-a1 as its first photo.
		replies.getAdapter().getView(3, null, replies);
		String photo = (String) ((GridView) first.findViewById(R.id.ask_list_gridview)).getAdapter().getItem(0);
		assertTrue(photo, photo.contains("photo-a1"));
		// A teacher's row drawn again for the student's reply shows no badge.
		View row = replies.getAdapter().getView(2, null, replies);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ask_fragment_layout_tab).getVisibility());
		replies.getAdapter().getView(1, row, replies);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.ask_fragment_layout_tab).getVisibility());
	}

	/**
	 * Scrolls until the first page's second-to-last row (list position 18) is the last shown, then draws two rows,
	 * as scrolling does, before the next page answers. The screen's own loads (the topic screen asks for the first
	 * page again once its topic answers) are done first.
	 */
	private static void drawTwoRowsAtThePageEnd(ListView list) throws Exception {
		// Lets the screen's own pending loads finish first, so that only the load the scroll
		// triggers is held.
		answersDelivered();
		CountDownLatch held = holdBackgroundCalls();
		// Moves the selection up one position at a time from 18, idling for layout each time,
		// until position 18 is the last visible row. With 20 rows per page (positions 0 to 19), 18
		// is the second to last.
		for (int top = 18; list.getLastVisiblePosition() != 18; top--) {
			list.setSelection(top);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Two rows drawn, as scrolling does, while the next page is still held. A list that asked
		// once per drawn row would load two pages instead of one.
		list.getAdapter().getView(list.getFirstVisiblePosition(), null, list);
		list.getAdapter().getView(list.getFirstVisiblePosition() + 1, null, list);
		held.countDown();
		settle();
	}

	@Test
	public void topicsAndRepliesAskForOneMorePageAtATime() throws Exception {
		// Adds 60 topics to the course and 60 replies to topic 7002, enough for several pages of
		// each.
		for (int i = 0; i < 60; i++) {
			final String text = "话题" + i;
			AppHost.<NPDiscussTopic>call(callback -> NPAPIDiscuss.sharedInstance().createTopic(COURSE_ID, NPTopicType.Discuss, text,
					new java.util.ArrayList<String>(), callback));
			AppHost.<NPDiscussReply>call(callback -> NPAPIDiscuss.sharedInstance().createReply(7002, 0, text,
					new java.util.ArrayList<String>(), callback));
		}
		MainActivity main = openCourseTab(R.id.main_ask_and_discuss);
		ListView list = list(main);
		// First page 20 rows. After two rows drawn at its end, exactly 40, so only one more page
		// was asked for.
		waitForRows(list, 20);
		drawTwoRowsAtThePageEnd(list);
		waitForRows(list, 40);

		// The topic screen is built straight from an intent carrying uid 7002. Its counts add 1
		// for the topic row: 21, then 41.
		ListView replies = list(Robolectric.buildActivity(AskThemeActivity.class, new Intent().putExtra("uid", 7002L)).setup().get());
		waitForRows(replies, 1 + 20);
		drawTwoRowsAtThePageEnd(replies);
		waitForRows(replies, 1 + 40);
	}

	@Test
	public void replyToTheTopicAndToAReply() {
		MainActivity main = openCourseTab(R.id.main_ask_and_discuss);
		ListView list = list(main);
		waitForRows(list, 3);
		// Row 1 is topic 7002. Its 3 rows are the topic and two seeded replies.
		list.performItemClick(null, 1, 1);
		Activity theme = next(main);
		ListView replies = list(theme);
		waitForRows(replies, 3);

		theme.findViewById(R.id.ask_theme_fragment_comment_layout).performClick();
		Activity post = next(theme);
		assertEquals(string(R.string.new_ask_post_title_comment), ((TextView) post.findViewById(R.id.navitationTitleName)).getText().toString());
		// Sending with empty content only shows a toast and posts nothing.
		post.findViewById(R.id.navitationRightTextBut).performClick();
		assertEquals(string(R.string.new_ask_post_content_null), ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.new_ask_post_content)).setText("导数是切线的斜率。");
		post.findViewById(R.id.navitationRightTextBut).performClick();
		// The new comment is the third reply: backend index 2 and list row 4 - 1. The comment
		// count shows 3, and parentId 0 means it answers the topic itself.
		waitForRows(replies, 4);
		assertTrue(post.isFinishing());
		assertEquals("3", ((TextView) theme.findViewById(R.id.ask_theme_fragment_comment_text)).getText().toString());
		NPDiscussReply comment = replies(7002).get(2);
		assertEquals("导数是切线的斜率。", comment.content);
		assertEquals(0, comment.parentId);

		// Replying through row 1's menu answers backend reply 0. The post screen shows "@" plus
		// that reply's author and content.
		replies.getAdapter().getView(1, null, replies).findViewById(R.id.memu_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ask_theme_popwindow_replay).performClick();
		Activity reply = next(theme);
		assertEquals("@张三:切线的斜率。", ((TextView) reply.findViewById(R.id.new_ask_post_reply_to)).getText().toString());
		((EditText) reply.findViewById(R.id.new_ask_post_content)).setText("说得对。");
		reply.findViewById(R.id.navitationRightTextBut).performClick();
		// The fourth reply carries parentId 7102, the uid of the reply it answers.
		waitForRows(replies, 5);
		NPDiscussReply answer = replies(7002).get(3);
		assertEquals("说得对。", answer.content);
		assertEquals(7102, answer.parentId);
	}

	@Test
	public void postANewTopicWithAPhotoThenDeleteIt() throws Exception {
		MainActivity main = openCourseTab(R.id.main_ask_and_discuss);
		ListView list = list(main);
		waitForRows(list, 3);
		// navitationRightBut on the topic list opens the post screen for a new topic.
		AppHost.shown(main, R.id.navitationRightBut).performClick();
		Activity post = next(main);
		assertEquals(string(R.string.new_ask_post_title_topic), ((TextView) post.findViewById(R.id.navitationTitleName)).getText().toString());

		post.findViewById(R.id.new_ask_post_add_photo).performClick();
		// The photo button must start a picker for a result with ACTION_GET_CONTENT.
		ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// An 8x8 PNG is registered under this content URI, so the screen can read real image bytes
		// when the picker result comes back.
		Uri photo = Uri.parse("content://media/external/images/media/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
				new ByteArrayInputStream(png.toByteArray()));
		shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// The picked photo lands in Bimp's static tempSelectBitmap, and the screen shows one
		// preview.
		assertEquals(1, Bimp.tempSelectBitmap.size());
		assertEquals(1, ((LinearLayout) post.findViewById(R.id.new_ask_post_photos)).getChildCount());

		((EditText) post.findViewById(R.id.new_ask_post_content)).setText("第二章的习题有答案吗？");
		// The question toggle makes the topic FQA, not a plain discussion.
		post.findViewById(R.id.new_ask_post_question).performClick();
		post.findViewById(R.id.navitationRightTextBut).performClick();
		waitForRows(list, 4);
		assertTrue(post.isFinishing());
		// Posting finishes the screen and empties tempSelectBitmap, so no photo carries over to
		// the next post. The topic list grows from 3 to 4.
		assertEquals(0, Bimp.tempSelectBitmap.size());
		NPDiscussTopic created = topics().get(0);
		assertEquals("第二章的习题有答案吗？", created.content);
		assertEquals(NPTopicType.FQA, created.topicType);
		assertEquals(1, created.listDiscussAttachment.size());
		assertTrue(row(list, 0).contains("第二章的习题有答案吗？"));

		list.performItemClick(null, 0, 0);
		Activity theme = next(main);
		waitForRows(list(theme), 2);
		// On the topic screen navitationRightBut is delete. It needs the alert confirmed, and
		// afterwards both the list and the backend are back to 3.
		theme.findViewById(R.id.navitationRightBut).performClick();
		confirmDialog();
		waitForRows(list, 3);
		assertTrue(theme.isFinishing());
		assertEquals(3, topics().size());
	}
	@Test
	public void questionsToAnswerFromTheDashboardShowEachQuestionsOwnPhoto() {
		// A new question with one photo key. The dashboard then lists 2 questions: this one,
		// newest, first, then the seeded one.
		call(new Call<NPDiscussTopic>() {
			@Override
			public void run(NPOnClientCallback<NPDiscussTopic> callback) {
				NPAPIDiscuss.sharedInstance().createTopic(COURSE_ID, NPTopicType.FQA, "这张图里的极限怎么求？",
						java.util.Arrays.asList("photo-res-1"), callback);
			}
		});
		MainActivity main = openCourseTab(R.id.main_course_home);
		AppHost.shown(main, R.id.course_home_wait_answer).performClick();
		Activity waiting = next(main);
		ListView list = list(waiting);
		waitForRows(list, 2);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row).contains("这张图里的极限怎么求？"));
		// Reads which URI the image loader was asked to show in row 0's attachment view. It must
		// be this question's photo, not another row's.
		String loading = HexCacheImageLoader.getImageLoader().getLoadingUriForView((ImageView) row.findViewById(R.id.imgAttachment));
		assertTrue(loading, loading.contains("photo-res-1"));
	}
	@Test
	public void aQuestionsMenuActsOnItsOwnQuestion() {
		// A new question with no attachments, and the seeded question collected, so the two rows
		// differ in their collect state.
		call(new Call<NPDiscussTopic>() {
			@Override
			public void run(NPOnClientCallback<NPDiscussTopic> callback) {
				NPAPIDiscuss.sharedInstance().createTopic(COURSE_ID, NPTopicType.FQA, "无穷小怎么比较？", null, callback);
			}
		});
		call(new Call<NPDiscussRetValDto>() {
			@Override
			public void run(NPOnClientCallback<NPDiscussRetValDto> callback) {
				NPAPIDiscuss.sharedInstance().addCollectTopic(7001, callback);
			}
		});
		MainActivity main = openCourseTab(R.id.main_course_home);
		AppHost.shown(main, R.id.course_home_wait_answer).performClick();
		Activity waiting = next(main);
		ListView list = list(waiting);
		waitForRows(list, 2);
		settle();

		// The new question's menu offers to collect it, though the collected one's row was drawn after it.
		list.getChildAt(0).findViewById(R.id.memu_image).performClick();
		// The menu is read from the latest popup window. Its collect item must say collect,
		// matching row 0's question rather than the last row drawn.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(string(R.string.ask_fragment_collection), ((TextView) menu.findViewById(R.id.ask_popwindow_collection)).getText().toString());
		// Another row drawn while the menu is open: delete still removes the new question.
		list.getAdapter().getView(1, null, list);
		menu.findViewById(R.id.ask_popwindow_delete).performClick();
		settle();
		assertEquals(Arrays.asList("第一次作业第二题怎么做？", "本周讨论：导数的几何意义是什么？", "极限存在的条件是什么？"), contents(topics()));
	}

	/**
	 * Keeps the topics' order, so the comparison checks order as well as contents.
	 */
	private static List<String> contents(List<NPDiscussTopic> topics) {
		List<String> contents = new java.util.ArrayList<String>();
		for (NPDiscussTopic topic : topics)
			contents.add(topic.content);
		return contents;
	}

	@Test
	public void deletingAQuestionOpenedFromTheDashboardLeavesTheOtherTopicsInTheDiscussionList() {
		MainActivity main = openCourseTab(R.id.main_ask_and_discuss);
		ListView topics = list(main);
		// The topic list is loaded before the dashboard is opened, so the same list must later
		// drop only the deleted question.
		waitForRows(topics, 3);
		main.findViewById(R.id.main_course_home).performClick();
		settle();
		AppHost.shown(main, R.id.course_home_wait_answer).performClick();
		Activity waiting = next(main);
		ListView questions = list(waiting);
		// The dashboard lists one question, the seeded one.
		waitForRows(questions, 1);
		questions.performItemClick(null, 0, 0);
		Activity theme = next(waiting);
		waitForRows(list(theme), 2);
		theme.findViewById(R.id.navitationRightBut).performClick();
		confirmDialog();
		assertTrue(theme.isFinishing());
		// Two topics remain in the backend. Rows 0 and 1 of the list loaded earlier show exactly
		// those two.
		assertEquals(2, topics().size());
		assertTrue(row(topics, 0).contains("第一次作业第二题怎么做？"));
		assertTrue(row(topics, 1).contains("本周讨论：导数的几何意义是什么？"));
	}
}
