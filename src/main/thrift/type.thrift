// Enums and small structs shared by the services.
namespace java com.valnelio.service.type

enum NPDeviceType { Android = 1, IOS = 2 }

enum NPSexType { Male = 1, Female = 2 }

// Review state of a teacher application.
enum NPAuthenticateState { UnApply = 0, Reviewing = 1, Reviewed = 2 }

enum NPOAuthServerType { QQ = 1, SinaWeibo = 2, RenRen = 3, WebChat = 4 }

enum NPUserThridBindStatus { Unbind = 0, BindAndUnActive = 1, Actived = 2 }

enum NPSchoolType { PrimarySchool = 1, MiddleSchool = 2, TechnicalSecondarySchool = 3, University = 4 }

enum NPCourseState { Unpublished = 0, ComingSoon = 1, Registing = 2, Started = 3, Finished = 4 }

enum NPDiscussType { Topic = 1, ToAnswered = 2, RelatedMe = 3, MyCollected = 4 }

enum NPQueryRange { InCourse = 1, InRelatedCourse = 2 }

enum NPTopicType { NONE = 0, FQA = 1, HomeWork = 2, Discuss = 3 }

enum NPQueryDate { All = 0 }

enum NPTopicSortType { CreateTimeDESC = 0 }

enum NPQuestionState { ToAnswer = 0, Answered = 1 }

enum NPReplyTag { None = 0, TeacherAnswer = 1, TeacherRecommend = 2 }

enum NPExerciseTypeEnum { ShortAnswer = 1, ComputeExercise = 2 }

enum NPNotificationType { System = 1, Teacher = 2 }

enum NPStatisticsOrderBy { studentNoAsc = 0, ScoreAsc = 1, ScoreDesc = 2, MasterAsc = 3, MasterDesc = 4 }

// Paging of a list answer (the .page member of the *Page structs).
struct NPPageInfo {
  1: i64 pageIndex,
  2: i64 pageRows,
  3: i64 totalPagesCount,
  4: i64 totalRowsCount
}
