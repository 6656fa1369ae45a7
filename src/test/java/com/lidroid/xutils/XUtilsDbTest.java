package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;

import com.lidroid.xutils.db.sqlite.Selector;
import com.valnelio.service.course.NPCourse;
import com.valnelio.service.course.NPExamProportion;
import com.valnelio.service.course.NPPerformanceEvaluation;
import com.valnelio.service.type.NPCourseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XUtilsDbTest {

    @Test
    public void thriftStructsComeBackAsSavedAndClearEmptiesEveryTable() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "talroro.sqlite", 1, null);
        NPPerformanceEvaluation evaluation = new NPPerformanceEvaluation(7L, 40,
                Arrays.asList(new NPExamProportion(1L, "期中", 20), new NPExamProportion(2L, "期末", 40)));
        db.saveOrUpdate(evaluation);
        evaluation.setHoweWorkProportion(30);
        db.saveOrUpdate(evaluation);
        NPCourse open = new NPCourse();
        open.setUid(1L);
        open.setName("高等数学");
        open.setCourseState(NPCourseState.Started);
        db.saveOrUpdate(open);
        NPCourse other = open.deepCopy();
        other.setUid(2L);
        other.setCourseState(NPCourseState.Finished);
        db.saveOrUpdate(other);

        assertEquals(evaluation, db.findById(NPPerformanceEvaluation.class, 7L));
        assertEquals(1, db.count(NPPerformanceEvaluation.class));
        List<NPCourse> found = db.findAll(Selector.from(NPCourse.class)
                .where("courseState", "=", NPCourseState.Finished).orderBy("uid", true));
        assertEquals(Arrays.asList(other), found);

        db.clearAllTableData();

        assertEquals(0, db.findAll(NPCourse.class).size());
        assertEquals(0, db.findAll(NPPerformanceEvaluation.class).size());
    }
}
