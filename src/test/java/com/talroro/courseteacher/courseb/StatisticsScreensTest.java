package com.talroro.courseteacher.courseb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.SwipePullToRefreshListView;
import com.talroro.api.NPAPIStatistics3;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.activity.ClassResultsActivity;
import com.talroro.courseteacher.activity.StudentKonledgeActivity;
import com.talroro.courseteacher.activity.StudentResultsActivity;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.statistics.NPClassScoreRank;
import com.valnelio.service.statistics.NPStuHTEScoreRankSummary;
import com.valnelio.service.statistics.NPStuSecKPGraspRateSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** Statistics: course results, class ranking, knowledge grasp by class and by student, one student's results. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsScreensTest extends CoursebScreens {

	private static ListAdapter rows(Activity activity) {
		SwipePullToRefreshListView list = (SwipePullToRefreshListView) activity.findViewById(R.id.listViewContro);
		return ((ListView) list.getRefreshableView()).getAdapter();
	}

	private static List<String> row(Activity activity, int position) {
		ListView list = (ListView) ((SwipePullToRefreshListView) activity.findViewById(R.id.listViewContro)).getRefreshableView();
		return texts(list.getAdapter().getView(position, null, list));
	}

	private static void waitForRows(final Activity activity, final int count) {
		waitFor(count + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(activity).getCount() == count;
			}
		});
	}

	private static float progress(View bar) throws Exception {
		Field field = bar.getClass().getDeclaredField("mProgress");
		field.setAccessible(true);
		return ((Number) field.get(bar)).floatValue();
	}

	@Test
	public void oneStudentsResultsShowTheScoresAndRanksTheBackendComputed() {
		NPStuHTEScoreRankSummary summary = call(new Call<NPStuHTEScoreRankSummary>() {
			@Override
			public void run(NPOnClientCallback<NPStuHTEScoreRankSummary> callback) {
				NPAPIStatistics3.sharedInstance().getStuAllHteScoreRank(COURSE_ID, 11, callback);
			}
		});
		Intent intent = new Intent().putExtra("studentName", "张三").putExtra("courseId", COURSE_ID).putExtra("studentId", 11L);
		Activity activity = Robolectric.buildActivity(StudentResultsActivity.class, intent).setup().get();
		int headers = 1;
		waitForRows(activity, headers + summary.stuHTEScoreRankList.size());

		assertEquals("张三", ((TextView) activity.findViewById(R.id.navitationTitleName)).getText().toString());
		List<String> head = row(activity, 0);
		assertTrue(head.toString(), head.contains(String.format("%1$.2f", summary.totalScore)));
		assertTrue(head.toString(), head.contains(String.format("%1$.2f%%", summary.totalPercentage)));
		assertTrue(head.toString(), head.contains("" + summary.totalRank));
		for (int i = 0; i < summary.stuHTEScoreRankList.size(); i++) {
			List<String> shown = row(activity, headers + i);
			assertTrue(shown.toString(), shown.contains(summary.stuHTEScoreRankList.get(i).hteName));
			assertTrue(shown.toString(), shown.contains(String.format("%1$.2f", summary.stuHTEScoreRankList.get(i).hteScore)));
			assertTrue(shown.toString(), shown.contains("" + summary.stuHTEScoreRankList.get(i).stuRank));
		}
	}

	@Test
	public void classRankingListsEachClassWithItsAverageAndRank() {
		List<NPClassScoreRank> ranks = call(new Call<List<NPClassScoreRank>>() {
			@Override
			public void run(NPOnClientCallback<List<NPClassScoreRank>> callback) {
				NPAPIStatistics3.sharedInstance().getClassScoreRank(COURSE_ID, callback);
			}
		});
		assertEquals(2, ranks.size());
		Activity activity = Robolectric.buildActivity(ClassResultsActivity.class,
				new Intent().putExtra("courseId", COURSE_ID)).setup().get();
		waitForRows(activity, ranks.size());

		for (int i = 0; i < ranks.size(); i++) {
			NPClassScoreRank rank = ranks.get(i);
			assertEquals("" + (i + 1), "" + rank.classRank);
			assertEquals(java.util.Arrays.asList("" + rank.classRank, rank.className, "" + rank.studentCount,
					String.format("%1$.2f", rank.classAvg)), row(activity, i));
		}
	}

	@Test
	public void knowledgeGraspByClassAndByStudentShowsEachSectionAndPoint() throws Exception {
		NPStuSecKPGraspRateSummary byClass = call(new Call<NPStuSecKPGraspRateSummary>() {
			@Override
			public void run(NPOnClientCallback<NPStuSecKPGraspRateSummary> callback) {
				NPAPIStatistics3.sharedInstance().getClassKPGraspRate(COURSE_ID, 2001, callback);
			}
		});
		Intent classIntent = new Intent().putExtra("konwledgeType", 1).putExtra("courseId", COURSE_ID)
				.putExtra("className", "数学一班").putExtra("classId", 2001L);
		assertGraspShown(Robolectric.buildActivity(StudentKonledgeActivity.class, classIntent).setup().get(), "数学一班", byClass);

		NPStuSecKPGraspRateSummary byStudent = call(new Call<NPStuSecKPGraspRateSummary>() {
			@Override
			public void run(NPOnClientCallback<NPStuSecKPGraspRateSummary> callback) {
				NPAPIStatistics3.sharedInstance().getStuKPGraspRate(COURSE_ID, 11, callback);
			}
		});
		Intent studentIntent = new Intent().putExtra("konwledgeType", 2).putExtra("courseId", COURSE_ID)
				.putExtra("studentName", "张三").putExtra("studentId", 11L);
		assertGraspShown(Robolectric.buildActivity(StudentKonledgeActivity.class, studentIntent).setup().get(), "张三", byStudent);
	}

	private static void assertGraspShown(Activity activity, String title, NPStuSecKPGraspRateSummary summary) throws Exception {
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.studentpoint_expandlistview);
		final int sections = summary.stuSecKPAvgGraspRateList.size();
		waitFor("the sections", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getExpandableListAdapter().getGroupCount() == sections;
			}
		});
		assertEquals(title, ((TextView) activity.findViewById(R.id.navitationTitleName)).getText().toString());
		assertEquals(summary.name, ((TextView) activity.findViewById(R.id.txt_student_konwledage)).getText().toString());
		assertEquals((int) summary.kpGraspRate, (int) progress(activity.findViewById(R.id.progressbar_student_konwledage)));
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < sections; g++) {
			View group = adapter.getGroupView(g, false, null, list);
			assertEquals(summary.stuSecKPAvgGraspRateList.get(g).secName,
					((TextView) group.findViewById(R.id.student_point_chapter_name)).getText().toString());
			assertEquals((int) summary.stuSecKPAvgGraspRateList.get(g).kpGraspRate,
					(int) progress(group.findViewById(R.id.student_point_progressbar)));
			assertEquals(summary.stuSecKPAvgGraspRateList.get(g).stuKPGraspRateList.size(), adapter.getChildrenCount(g));
			View point = adapter.getChildView(g, 0, false, null, list);
			assertEquals(summary.stuSecKPAvgGraspRateList.get(g).stuKPGraspRateList.get(0).kpName,
					((TextView) point.findViewById(R.id.student_point_knowledge_text)).getText().toString());
		}
	}
}
