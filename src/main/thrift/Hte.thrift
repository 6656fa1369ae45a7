include "type.thrift"
include "error.thrift"
include "user.thrift"
include "Exercise.thrift"
namespace java com.valnelio.service.Hte

// A homework or test of a course.
struct NPHte {
  1: i64 uid,
  2: i64 courseId,
  3: string name,
  4: string serialNo,
  5: i64 publishDateTime,
  6: i64 endDateTime,
  7: i32 submittedStuCount,
  8: i32 totalStuCount,
  9: bool isPublish,
  10: bool isHasPreTask,
  11: bool isOnline,
  12: i64 preTaskId,
  13: bool isStudentTip,
  14: list<Exercise.NPWaitJudgementExercise> waitJudgementExerciseList
}

struct NPStudentHteScore {
  1: user.NPUser student,
  2: double score,
  3: i32 rank
}

struct NPStudentHteScoreSummary {
  1: double scoreAvg,
  2: list<NPStudentHteScore> studentHteScoreList
}

service HteService {
  list<NPHte> searchHteSubmissionListForHteHP(1: i64 courseId) throws (1: error.NPException e),
  // the course's published htes with the exercises still waiting for marks
  list<NPHte> searchHteListPaging(1: i64 courseId) throws (1: error.NPException e),
  // htes of the course that can be set as the pre-task of hteId
  list<NPHte> searchPretaskList(1: i64 courseId, 2: i64 hteId) throws (1: error.NPException e),
  // classId 0 = all classes; orderBy may be unset
  NPStudentHteScoreSummary searchStudentHteScoreListPaging(1: i64 courseId, 2: i64 classId, 3: i64 hteId, 4: i32 pageIndex, 5: i32 pageRows, 6: type.NPStatisticsOrderBy orderBy) throws (1: error.NPException e),
  // publishes the hte with these times
  bool setHte(1: i64 hteId, 2: i64 startDateTime, 3: i64 endDateTime, 4: i64 preTaskId, 5: bool isStudentTip) throws (1: error.NPException e),
  bool removeHte(1: i64 hteId) throws (1: error.NPException e),
  // turns publication on or off
  bool publishHte(1: i64 hteId) throws (1: error.NPException e)
}
