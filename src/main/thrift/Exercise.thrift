include "type.thrift"
include "error.thrift"
include "user.thrift"
namespace java com.valnelio.service.Exercise

struct NPWaitJudgementExercise {
  1: i64 uid,
  2: type.NPExerciseTypeEnum exerciseType,
  3: string subject,
  4: i32 waitJudgementCount
}

struct NPExercise {
  1: i64 uid,
  2: string hteSerialNO,
  3: string exerciseTypeAlias,
  4: string hteName,
  5: string subject,
  6: string correctAnswer,
  7: double fullscore,
  8: i32 sequence,
  9: type.NPExerciseTypeEnum exerciseType
}

struct NPStudentAnswer {
  1: i64 uid,
  2: i64 exerciseId,
  3: double fullscore,
  4: string studentAnswer,
  5: i32 sequence,
  6: double score,
  7: bool isJudged
}

// One student's answer to an exercise; uid is the answer's id to mark.
struct NPStudentAnswerAndUser {
  1: i64 uid,
  2: user.NPUser student,
  3: string className,
  4: NPStudentAnswer npStudentAnswer
}

struct NPExerciseAndStudentAnswer {
  1: NPExercise npExercise,
  2: list<NPStudentAnswerAndUser> npStudentAnswerAndUserList
}

struct NPComputerExercise {
  1: i64 uid,
  2: i32 sequence,
  3: string exerciseTypeAlias,
  4: string subject,
  5: list<NPExercise> subExerciseList
}

// One student's answers to the parts of a compute exercise.
struct NPComputerStudentAnswer {
  1: i64 uid,
  2: user.NPUser student,
  3: string className,
  4: list<NPStudentAnswer> npStudentAnswerList
}

struct NPComputerExerciseAndComputerStudentAnswer {
  1: NPComputerExercise npComputerExercise,
  2: list<NPComputerStudentAnswer> npComputerStudentAnswerList
}

// Score of one part answer (uid = NPStudentAnswer.uid).
struct NPMarkStuScore {
  1: i64 uid,
  2: double score
}

service ExerciseService {
  NPExerciseAndStudentAnswer getNPExerciseByExerciseId(1: i64 courseId, 2: i64 hteId, 3: i64 exerciseId) throws (1: error.NPException e),
  NPComputerExerciseAndComputerStudentAnswer getNPComputerExerciseByExerciseId(1: i64 courseId, 2: i64 hteId, 3: i64 exerciseId) throws (1: error.NPException e),
  bool markStudentScore(1: i64 studentAnswerId, 2: double score, 3: string teacherRemark, 4: bool shareToDiscuss) throws (1: error.NPException e),
  bool markStudentScoreComputer(1: i64 computerStudentAnswerId, 2: list<NPMarkStuScore> scores, 3: string teacherRemark, 4: bool shareToDiscuss) throws (1: error.NPException e)
}
