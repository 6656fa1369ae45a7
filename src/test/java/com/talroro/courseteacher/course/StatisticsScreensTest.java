package com.talroro.courseteacher.course;

import static com.talroro.courseteacher.AppHost.call;
import static com.talroro.courseteacher.AppHost.holdBackgroundCalls;
import static com.talroro.courseteacher.AppHost.nextScreen;
import static com.talroro.courseteacher.AppHost.string;
import static com.talroro.courseteacher.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talroro.api.NPAPIStatistics3;
import com.talroro.control.progressbar.NPProgressBar;
import com.talroro.courseteacher.AppHost;
import com.talroro.courseteacher.AppHost.Call;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.MainActivity;
import com.talroro.courseteacher.activity.StudentKonledgeActivity;
import com.talroro.courseteacher.fragment.StatiscalResutlsFragment;
import com.talroro.courseteacher.fragment.StatisticalFragment;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.course.NPClass;
import com.valnelio.service.statistics.NPClassScoreRank;
import com.valnelio.service.statistics.NPStuCourseScoreRank;
import com.valnelio.service.statistics.NPStuCourseScoreRankSummary;
import com.valnelio.service.statistics.NPStuHTEScoreRankSummary;
import com.valnelio.service.statistics.NPStuKPAvgGraspRate;
import com.valnelio.service.statistics.NPStuKPAvgGraspRateSummary;
import com.valnelio.service.statistics.NPStuSecKPGraspRateSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Statistics: course results with ranking and class average, class ranking, one student's results, knowledge grasp. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsScreensTest extends CourseScreens {

	private static void waitForRows(final ListView list, final int count) {
		waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	private static float progress(View bar) throws Exception {
		Field field = NPProgressBar.class.getDeclaredField("mProgress");
		field.setAccessible(true);
		return ((Number) field.get(bar)).floatValue();
	}

	private static NPStuCourseScoreRankSummary results(final long classId) {
		return call(new Call<NPStuCourseScoreRankSummary>() {
			@Override
			public void run(NPOnClientCallback<NPStuCourseScoreRankSummary> callback) {
				NPAPIStatistics3.sharedInstance().getAllStuCourseScoreRank(COURSE_ID, classId, null, callback);
			}
		});
	}

	private static void assertResultsShown(ListView list, NPStuCourseScoreRankSummary summary) {
		waitForRows(list, 1 + summary.stuCourseScoreRankList.size());
		assertTrue(row(list, 0).toString(), row(list, 0).contains(String.format("%1$.2f", summary.classAvg)));
		for (int i = 0; i < summary.stuCourseScoreRankList.size(); i++) {
			NPStuCourseScoreRank rank = summary.stuCourseScoreRankList.get(i);
			assertEquals(Arrays.asList(rank.studentName, rank.studentNo, String.format("%1$.2f", rank.courseScore),
					"" + rank.stuRank), row(list, 1 + i));
		}
	}

	@Test
	public void courseResultsRankTheStudentsUnderTheClassAverageAndOpenClassRankingAndOneStudent() {
		MainActivity main = openCourseTab(R.id.main_statistical_analysis);
		ListView list = list(main);
		NPStuCourseScoreRankSummary all = results(0);
		assertEquals(5, all.stuCourseScoreRankList.size());
		assertResultsShown(list, all);

		// A tap on the class-average header outside its link opens nothing.
		View header = list.getChildAt(0);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, header.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(nextScreen(main));

		// one class only
		AppHost.shown(main, R.id.homework_class_filter).performClick();
		PopupWindow classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView classList = (ListView) classes.getContentView().findViewById(R.id.check_fragment_class_screening_listview);
		NPClass first = (NPClass) classList.getAdapter().getItem(0);
		classList.performItemClick(null, 0, 0);
		NPStuCourseScoreRankSummary oneClass = results(first.uid);
		assertResultsShown(list, oneClass);

		// the class ranking of the course
		list.getAdapter().getView(0, null, list).findViewById(R.id.homework_test_top_class).performClick();
		Activity ranking = next(main);
		List<NPClassScoreRank> ranks = call(new Call<List<NPClassScoreRank>>() {
			@Override
			public void run(NPOnClientCallback<List<NPClassScoreRank>> callback) {
				NPAPIStatistics3.sharedInstance().getClassScoreRank(COURSE_ID, callback);
			}
		});
		ListView rankList = list(ranking);
		waitForRows(rankList, 2);
		for (int i = 0; i < ranks.size(); i++) {
			NPClassScoreRank rank = ranks.get(i);
			assertEquals(i + 1, rank.classRank);
			assertEquals(Arrays.asList("" + rank.classRank, rank.className, "" + rank.studentCount,
					String.format("%1$.2f", rank.classAvg)), row(rankList, i));
		}

		// one student's results
		final NPStuCourseScoreRank student = oneClass.stuCourseScoreRankList.get(0);
		list.performItemClick(null, 1, 1);
		Activity results = next(main);
		NPStuHTEScoreRankSummary summary = call(new Call<NPStuHTEScoreRankSummary>() {
			@Override
			public void run(NPOnClientCallback<NPStuHTEScoreRankSummary> callback) {
				NPAPIStatistics3.sharedInstance().getStuAllHteScoreRank(COURSE_ID, student.uid, callback);
			}
		});
		ListView hteList = list(results);
		waitForRows(hteList, 1 + summary.stuHTEScoreRankList.size());
		assertEquals(student.studentName, ((TextView) results.findViewById(R.id.navitationTitleName)).getText().toString());
		assertEquals(Arrays.asList(String.format("%1$.2f", summary.totalScore), String.format("%1$.2f%%", summary.totalPercentage),
				"" + summary.totalRank), row(hteList, 0).subList(3, 6));
		for (int i = 0; i < summary.stuHTEScoreRankList.size(); i++) {
			List<String> shown = row(hteList, 1 + i);
			assertEquals(summary.stuHTEScoreRankList.get(i).hteName, shown.get(1));
			assertEquals(Arrays.asList(String.format("%1$.2f", summary.stuHTEScoreRankList.get(i).hteScore),
					String.format("%1$.2f%%", summary.stuHTEScoreRankList.get(i).htePercentage),
					"" + summary.stuHTEScoreRankList.get(i).stuRank), shown.subList(5, 8));
		}
	}

	@Test
	public void theActivityRecreatedBringsTheResultsListBackOnce() {
		openCourseTab(R.id.main_statistical_analysis);
		mainScreen.recreate();
		settle();
		int results = 0;
		for (Fragment page : mainScreen.get().getSupportFragmentManager().getFragments())
			if (page instanceof StatisticalFragment)
				for (Fragment child : page.getChildFragmentManager().getFragments())
					results += child instanceof StatiscalResutlsFragment ? 1 : 0;
		assertEquals(1, results);
	}

	@Test
	public void knowledgeGraspOfEachStudentOpensTheClassAndTheStudentBySectionAndPoint() throws Exception {
		MainActivity main = openCourseTab(R.id.main_statistical_analysis);
		main.findViewById(R.id.ask_fragment_radiobtn_collection).performClick();
		settle();
		NPStuKPAvgGraspRateSummary all = call(new Call<NPStuKPAvgGraspRateSummary>() {
			@Override
			public void run(NPOnClientCallback<NPStuKPAvgGraspRateSummary> callback) {
				NPAPIStatistics3.sharedInstance().getAllStuKPGraspRate(COURSE_ID, 0, null, callback);
			}
		});
		ListView list = (ListView) AppHost.shown(main, R.id.listviewkonwledge);
		waitForRows(list, all.stuKPAvgGraspRateList.size());
		assertEquals(all.name, ((TextView) AppHost.shown(main, R.id.txtClassAvg)).getText().toString());
		assertEquals((float) all.kpTotalGraspRate, progress(AppHost.shown(main, R.id.progress_class_avg)), 0.001);
		for (int i = 0; i < all.stuKPAvgGraspRateList.size(); i++) {
			NPStuKPAvgGraspRate rate = all.stuKPAvgGraspRateList.get(i);
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(Arrays.asList(rate.stuName, rate.stuNo), texts(row));
			assertEquals((float) rate.kpGraspRate, progress(row.findViewById(R.id.progresskonwledgeresults)), 0.001);
		}

		AppHost.shown(main, R.id.layout_class_avg).performClick();
		NPStuSecKPGraspRateSummary byClass = call(new Call<NPStuSecKPGraspRateSummary>() {
			@Override
			public void run(NPOnClientCallback<NPStuSecKPGraspRateSummary> callback) {
				NPAPIStatistics3.sharedInstance().getClassKPGraspRate(COURSE_ID, 0, callback);
			}
		});
		assertGraspShown(next(main), all.name, byClass);

		final NPStuKPAvgGraspRate student = all.stuKPAvgGraspRateList.get(0);
		list.performItemClick(null, 0, 0);
		NPStuSecKPGraspRateSummary byStudent = call(new Call<NPStuSecKPGraspRateSummary>() {
			@Override
			public void run(NPOnClientCallback<NPStuSecKPGraspRateSummary> callback) {
				NPAPIStatistics3.sharedInstance().getStuKPGraspRate(COURSE_ID, student.uid, callback);
			}
		});
		assertGraspShown(next(main), student.stuName, byStudent);

		// The class's and the student's screens left before their data answers go cleanly.
		CountDownLatch held = holdBackgroundCalls();
		AppHost.shown(main, R.id.layout_class_avg).performClick();
		list.performItemClick(null, 0, 0);
		for (int i = 0; i < 2; i++) {
			Robolectric.buildActivity(StudentKonledgeActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
		}
		held.countDown();
		settle();
	}

	private static void assertGraspShown(Activity activity, String title, NPStuSecKPGraspRateSummary summary) throws Exception {
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.studentpoint_expandlistview);
		final int sections = summary.stuSecKPAvgGraspRateList.size();
		assertEquals(2, sections);
		waitFor("the sections", () -> list.getExpandableListAdapter().getGroupCount() == sections);
		assertEquals(title, ((TextView) activity.findViewById(R.id.navitationTitleName)).getText().toString());
		assertEquals(summary.name, ((TextView) activity.findViewById(R.id.txt_student_konwledage)).getText().toString());
		assertEquals((int) summary.kpGraspRate, (int) progress(activity.findViewById(R.id.progressbar_student_konwledage)));
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < sections; g++) {
			View group = adapter.getGroupView(g, false, null, list);
			assertEquals(Arrays.asList(summary.stuSecKPAvgGraspRateList.get(g).secIndexName,
					summary.stuSecKPAvgGraspRateList.get(g).secName), texts(group));
			assertEquals((int) summary.stuSecKPAvgGraspRateList.get(g).kpGraspRate,
					(int) progress(group.findViewById(R.id.student_point_progressbar)));
			assertEquals(summary.stuSecKPAvgGraspRateList.get(g).stuKPGraspRateList.size(), adapter.getChildrenCount(g));
			View point = adapter.getChildView(g, 0, false, null, list);
			assertEquals(summary.stuSecKPAvgGraspRateList.get(g).stuKPGraspRateList.get(0).kpName,
					((TextView) point.findViewById(R.id.student_point_knowledge_text)).getText().toString());
			assertEquals((int) summary.stuSecKPAvgGraspRateList.get(g).stuKPGraspRateList.get(0).kpGraspRate,
					(int) progress(point.findViewById(R.id.student_point_progressbar)));
		}
	}
}
