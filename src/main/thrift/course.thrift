include "type.thrift"
include "error.thrift"
namespace java com.valnelio.service.course

struct NPCourse {
  1: i64 uid,
  2: string name,
  3: string serialNumber,
  4: string coverUrl,
  5: type.NPCourseState courseState,
  6: string description,
  7: string teacherName,
  8: i64 startDateTime,
  9: i64 endDateTime,
  10: i32 studentCount,
  11: i32 classCount
}

struct NPCoursePage {
  1: type.NPPageInfo page,
  2: list<NPCourse> courses
}

struct NPClass {
  1: i64 uid,
  2: string name,
  3: i64 courseId,
  4: i32 studentCount
}

struct NPExamProportion {
  1: i64 uid,
  2: string name,
  3: i32 examProportion
}

// Weights of a course's grading; uid is the course id.
struct NPPerformanceEvaluation {
  1: i64 uid,
  2: i32 howeWorkProportion,
  3: list<NPExamProportion> examProportions
}

// A student's application to join a course.
struct NPStudentApply {
  1: i64 uid,
  2: i64 userId,
  3: string userName,
  4: string studentNo,
  5: string avatarUrl,
  6: type.NPSexType userSex,
  7: i64 classId,
  8: string className,
  9: i64 applyTime
}

// What waits for the teacher in a course.
struct NPCourseTodo {
  1: i32 toAnswerCount,
  2: i32 toJudgeCount,
  3: i32 toApproveCount
}

service CourseService {
  list<NPCourse> listTeacherCreatedCourses() throws (1: error.NPException e),
  list<NPClass> listCourseClasses(1: i64 courseId) throws (1: error.NPException e),
  list<NPClass> listTeacherClasses() throws (1: error.NPException e),
  NPPerformanceEvaluation getCoursePerformance(1: i64 courseId) throws (1: error.NPException e),
  // Approves the given applies, then answers the applies still waiting.
  list<NPStudentApply> courseStudentApplys(1: list<NPStudentApply> applys, 2: i64 courseId) throws (1: error.NPException e),
  NPCourse getCourseInfo(1: i64 courseId) throws (1: error.NPException e),
  NPCourseTodo getCourseTodo(1: i64 courseId) throws (1: error.NPException e)
}
