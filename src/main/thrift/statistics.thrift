include "type.thrift"
include "error.thrift"
namespace java com.valnelio.service.statistics

struct NPStuCourseScoreRank {
  1: i64 uid,
  2: string studentName,
  3: string studentNo,
  4: double courseScore,
  5: i32 stuRank
}

struct NPStuCourseScoreRankSummary {
  1: double classAvg,
  2: list<NPStuCourseScoreRank> stuCourseScoreRankList
}

struct NPStuKPAvgGraspRate {
  1: i64 uid,
  2: string stuNo,
  3: string stuName,
  4: double kpGraspRate
}

struct NPStuKPAvgGraspRateSummary {
  1: string name,
  2: double kpTotalGraspRate,
  3: list<NPStuKPAvgGraspRate> stuKPAvgGraspRateList
}

struct NPStuKPGraspRate {
  1: string kpName,
  2: double kpGraspRate
}

struct NPStuSecKPAvgGraspRate {
  1: string secIndexName,
  2: string secName,
  3: double kpGraspRate,
  4: list<NPStuKPGraspRate> stuKPGraspRateList
}

struct NPStuSecKPGraspRateSummary {
  1: string name,
  2: double kpGraspRate,
  3: list<NPStuSecKPAvgGraspRate> stuSecKPAvgGraspRateList
}

struct NPStuHTEScoreRank {
  1: string hteName,
  2: string serialNO,
  3: i32 stuRank,
  4: double hteScore,
  5: double htePercentage
}

struct NPStuHTEScoreRankSummary {
  1: double totalPercentage,
  2: double totalScore,
  3: i32 totalRank,
  4: list<NPStuHTEScoreRank> stuHTEScoreRankList
}

// A class's average course score and its rank among the course's classes.
struct NPClassScoreRank {
  1: i64 classId,
  2: string className,
  3: i32 studentCount,
  4: double classAvg,
  5: i32 classRank
}

service StatisticsService {
}

service StatisticsService3 {
  NPStuCourseScoreRankSummary getAllStuCourseScoreRank(1: i64 courseId, 2: i64 classId, 3: type.NPStatisticsOrderBy orderBy) throws (1: error.NPException e),
  NPStuKPAvgGraspRateSummary getAllStuKPGraspRate(1: i64 courseId, 2: i64 classId, 3: type.NPStatisticsOrderBy orderBy) throws (1: error.NPException e),
  NPStuSecKPGraspRateSummary getClassKPGraspRate(1: i64 courseId, 2: i64 classId) throws (1: error.NPException e),
  NPStuSecKPGraspRateSummary getStuKPGraspRate(1: i64 courseId, 2: i64 studentId) throws (1: error.NPException e),
  NPStuHTEScoreRankSummary getStuAllHteScoreRank(1: i64 courseId, 2: i64 studentId) throws (1: error.NPException e),
  list<NPClassScoreRank> getClassScoreRank(1: i64 courseId) throws (1: error.NPException e)
}
