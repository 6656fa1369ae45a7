include "type.thrift"
include "error.thrift"
namespace java com.valnelio.service.user

struct NPUser {
  1: i64 uid,
  2: string userName,
  3: string userPwd,
  4: string name,
  5: string email,
  6: string phone,
  7: string avatarUrl,
  8: i64 birthday,
  9: type.NPSexType sex,
  10: string userDescription,
  11: string studentNo,
  12: type.NPAuthenticateState authenticateState
}

struct NPSession {
  1: NPUser user,
  2: string autoToken
}

struct NPUserBindInfo {
  1: type.NPUserThridBindStatus bindStatus,
  2: string userAccount
}

struct NPUserBindData {
  1: NPUserBindInfo npEmail,
  2: NPUserBindInfo npPhone,
  3: NPUserBindInfo npSinaWeibo,
  4: NPUserBindInfo npQQ,
  5: NPUserBindInfo npRenRen,
  6: NPUserBindInfo npWebChat
}

// Calls without a token argument take the caller from the token header.
service UserService {
  NPSession login(1: string userName, 2: string password, 3: string deviceUuid, 4: type.NPDeviceType deviceType) throws (1: error.NPException e),
  NPUser syncUser(1: NPUser user, 2: string token) throws (1: error.NPException e),
  NPSession CreateAnonymous() throws (1: error.NPException e),
  NPSession BindLocalUser(1: type.NPOAuthServerType serverType, 2: string uId, 3: bool isUseThirdPartyInfo, 4: string uNickName, 5: string uIcon, 6: string localUserName, 7: string password) throws (1: error.NPException e),
  NPSession RegisterAndBind(1: type.NPOAuthServerType serverType, 2: string uId, 3: string localUserName, 4: string password, 5: bool isUseThirdPartyInfo, 6: string uNickName, 7: string uIcon) throws (1: error.NPException e),
  NPSession ssoLogin(1: type.NPOAuthServerType serverType, 2: string uId, 3: string accessToken, 4: i64 expireTime, 5: string refreshToken) throws (1: error.NPException e),
  bool checkPhone(1: string phone) throws (1: error.NPException e),
  bool checkEmail(1: string email) throws (1: error.NPException e),
  bool registerUser(1: string account, 2: string password) throws (1: error.NPException e),
  bool registerUserAndAutoActive(1: string email, 2: string password) throws (1: error.NPException e),
  string getPhoneActivate(1: string phone) throws (1: error.NPException e),
  string getEmailActivate(1: string email) throws (1: error.NPException e),
  bool updateUserName(1: string userName) throws (1: error.NPException e),
  bool updateUserEmail(1: string email, 2: string token) throws (1: error.NPException e),
  bool updateUserPhone(1: string phone, 2: string token) throws (1: error.NPException e),
  bool checkUserName(1: string userName) throws (1: error.NPException e),
  bool checkUserPassWord(1: string pwd) throws (1: error.NPException e),
  bool updateUserPassword(1: string oldPwd, 2: string newPwd, 3: string token) throws (1: error.NPException e),
  bool logout(1: string token) throws (1: error.NPException e),
  bool forgetPassword(1: string email) throws (1: error.NPException e),
  bool SendEmail(1: string title, 2: string content) throws (1: error.NPException e),
  string getSMSValidatedCode(1: string phoneNum) throws (1: error.NPException e),
  bool isBindedPhone() throws (1: error.NPException e),
  bool ApplyForTeacherIdentity(1: string teacherName, 2: string teacherIdCard, 3: type.NPSexType teacherSex, 4: i64 schoolID) throws (1: error.NPException e),
  bool ApplyForTeacherIdentity2(1: string teacherName, 2: string teacherIdCard, 3: type.NPSexType teacherSex, 4: i64 birthdayDatetime, 5: i64 schoolID, 6: type.NPSchoolType schoolType, 7: i64 localId, 8: string schoolName, 9: string identityCardFileMD5, 10: string tutorCardFileMD5, 11: string department) throws (1: error.NPException e),
  bool LocalUserBindSso(1: type.NPOAuthServerType serverType, 2: string uId, 3: bool isUseThirdPartyInfo, 4: string uNickName, 5: string uIcon, 6: string token) throws (1: error.NPException e),
  bool RegisterThirdPartyAndBindLocalUser(1: type.NPOAuthServerType serverType, 2: string uId, 3: string accessToken, 4: i64 expireTime, 5: string refreshToken) throws (1: error.NPException e),
  bool deleteThirdPartyBind(1: type.NPOAuthServerType serverType, 2: string uId) throws (1: error.NPException e),
  NPUserBindData searchUserBindedData() throws (1: error.NPException e),
  bool resendEmailToUser() throws (1: error.NPException e)
}
