/*
 * Exposes classroom, exercise, exercise-group, vote and sign-in operations as asynchronous calls
 * that return void and deliver results only through the typed NPOnClientCallback. Each public
 * method other than sharedInstance builds no request itself. It passes the store from
 * classrommStore(), the caller's callback, a string identical to its own method name, and its own
 * arguments in declaration order to NPAsyncReflector. Only getNPClassroomBySerialNO goes through
 * executeVerifyNetWork; every other method goes through executeVerifyToken. No token or other
 * per-call state is added here, and the one field is the lazily created shared instance.
 */
package com.talroro.api;

import com.talroro.basestore.NPAPIBaseStore;
import com.talroro.reflector.NPAsyncReflector;
import com.talroro.reflector.NPOnClientCallback;
import com.valnelio.service.classroom.NPClassroom;
import com.valnelio.service.classroom.NPExerciseAttachedFile;
import com.valnelio.service.classroom.NPExerciseGroup;
import com.valnelio.service.classroom.NPExerciseVoteRecord;
import com.valnelio.service.classroom.NPExercise_classroom;
import com.valnelio.service.classroom.NPExercise_classroomPage;
import com.valnelio.service.classroom.NPSignature;
import com.valnelio.service.classroom.NPSignaturePage;
import com.valnelio.service.classroom.NPSignatureUserRecord;
import com.valnelio.service.classroom.NPSignatureUserRecordPage;
import com.valnelio.service.classroom.NPStuRefreshDto;
import com.valnelio.service.classroom.NPWaitApproveStudent;
import com.valnelio.service.type.NPAuthentication_Classroom;
import com.valnelio.service.type.NPExerciseTypeEnum;
import com.valnelio.service.type.NPRequistState;

import java.util.List;

/**
 * 教室
 */

public class NPAPIClassroom extends NPAPIBaseStore {

    /**
     * Holds the single instance created by the first sharedInstance call; it stays null until that
     * call.
     */
    private static NPAPIClassroom _instance = null;

    /**
     * Private, so sharedInstance is the only way code outside this class can obtain an object.
     */
    private NPAPIClassroom() {}

    public static NPAPIClassroom sharedInstance() {
        // Because of the null check, the constructor runs on the first call only, and later calls
        // return the same object.
        if (_instance == null) {
            _instance = new NPAPIClassroom();
        }
        return _instance;
    }

    /**
     * 获取当前登录用户老师 创建的教室列表
     */
    public void searchMyCreatedClassroomList(final NPOnClientCallback<List<NPClassroom>> callback){
        // The operation is named by the string literal, which the compiler does not check, so
        // editing the string or the argument list changes what NPAsyncReflector receives without
        // any compile error.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchMyCreatedClassroomList");
    }

    /**
     * 获取当前登录用户学生 注册的教室列表
     */
    public void searchMyRegistedClassroomList(final NPOnClientCallback<List<NPClassroom>> callback){
        // No arguments go past the callback, and the List result arrives through the callback
        // rather than as a return value.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchMyRegistedClassroomList");
    }

    /**
     * 获取可以投票签到 的教室列表
     */
    public void searchMyVoteAndSignClassroomList(final NPOnClientCallback<List<NPClassroom>> callback){
        // Takes no filter arguments; only the operation name differs from the two list calls
        // above.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchMyVoteAndSignClassroomList");
    }

    /**
     * 创建教室
     * @param classroomName
     */
    public void createClassroom(String classroomName,final NPOnClientCallback<NPClassroom> callback){
        // classroomName is forwarded as given, since no null or empty check happens in this class.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"createClassroom",classroomName);
    }

    /**
     * 删除教室
     * @param classroomId
     */
    public void deleteClassroom(long classroomId,final NPOnClientCallback<Boolean> callback){
        // classroomId is a primitive long, so it can never be null here, and a zero or negative
        // value is forwarded unchanged.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"deleteClassroom",classroomId);
    }

    /**
     * 根据教室编号获取教室信息
     */
    public void getNPClassroomBySerialNO(String classroomSeialNo,final NPOnClientCallback<NPClassroom> callback){
        // This is the one method in the class that calls executeVerifyNetWork instead of
        // executeVerifyToken, so moving it to the other helper changes which reflector entry point
        // handles the serial-number lookup.
        NPAsyncReflector.executeVerifyNetWork(this.classrommStore(),callback,"getNPClassroomBySerialNO",classroomSeialNo);
    }

    /**
     * 根据当前登录用户的学生身份[去报名该教室]
     * @param classroomId 教室Id
     * @param userReason 学生要报名该教室的理由
     */
    public void registClassroom(long classroomId,String userReason,final NPOnClientCallback<Boolean> callback){
        // Both values are forwarded in parameter order, classroomId then userReason, and this
        // method does not reject a null reason.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"registClassroom",classroomId,userReason);
    }

    /**
     * 老师获取 当前教室 待批准的学生人数
     * @param classroomId 教室Id
     */
    public void getWaitApprovedStudentCountByClassroomId(long classroomId,final NPOnClientCallback<Integer> callback){
        // The count arrives boxed as an Integer in the callback, and the callback's type parameter
        // is what fixes the result type for callers.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"getWaitApprovedStudentCountByClassroomId",classroomId);
    }

    /**
     * 老师修改教室信息
     * @param classroomId 教室Id
     * @param className 教室名称
     * @param authentication 教室加入验证开关
     * @param allowAnonymous 是否允许匿名
     */
    public void setClassroom(long classroomId,String className,NPAuthentication_Classroom authentication,boolean allowAnonymous,final NPOnClientCallback<NPClassroom> callback){
        // Four values are forwarded in this order: classroomId, className, authentication,
        // allowAnonymous. The enum and the boolean go as given, with no merging with the
        // classroom's current settings in this class.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"setClassroom",classroomId,className,authentication,allowAnonymous);
    }

    /**
     * 获取教室待批准的学生列表
     * @param classroomId 教室编号
     */
    public void getWaitApprovedStudentListByClassroomId(long classroomId, NPRequistState requistState,final NPOnClientCallback<List<NPWaitApproveStudent>> callback){
        // requistState is forwarded next to the id, so one method serves any NPRequistState value
        // the caller chooses, and null is not rejected here.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"getWaitApprovedStudentListByClassroomId",classroomId,requistState);
    }

    /**
     * 老师批准学生请求 加入教室
     * @param classroomId 教室编号
     * @param userIdLst 学生编号
     */
    public void approveStudentRegistClassroom(long classroomId, List<Long> userIdLst,final NPOnClientCallback<Boolean> callback){
        // The whole userIdLst goes in one call, with an empty list or duplicate ids forwarded
        // unchanged, and a single Boolean comes back for the batch.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"approveStudentRegistClassroom",classroomId,userIdLst);
    }

    /**
     * 获取教室 学生总人数
     * @param classroomId
     */
    public void getStudentCountByClassroomId(long classroomId ,final NPOnClientCallback<Integer> callback){
        // This class keeps no cached count, so each call hands a fresh request to
        // NPAsyncReflector.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"getStudentCountByClassroomId",classroomId);
    }

    /**
     * 批量删除教室的学生
     * @param classroomId
     * @param studentIdLst
     */
    public void deleteClassroomStudent(long classroomId,List<Long> studentIdLst,final NPOnClientCallback<Boolean> callback){
        // Removal is batched like approval: one call, one Boolean, and no copy of studentIdLst is
        // made here.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"deleteClassroomStudent",classroomId,studentIdLst);
    }


    /**
     * 练习管理
     */
    /**
     * 获取当前登录用户的练习列表
     * @param pageIndex
     * @param rowsCount
     * @param exerciseGroupId   练习分组
     */
    public void searchExerciseListByUserId(int pageIndex, int rowsCount, long exerciseGroupId,final NPOnClientCallback<NPExercise_classroomPage> callback){
        // Paging values go first and the group id last, in the order pageIndex, rowsCount,
        // exerciseGroupId. Whether pageIndex starts at zero or one is not decided in this class.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchExerciseListByUserId", pageIndex, rowsCount, exerciseGroupId);
    }

    /**
     * 根据习题号 获取该习题的详细信息
     * @param exerciseId
     */
    public void getExerciseById(long exerciseId,final NPOnClientCallback<NPExercise_classroom> callback){
        // One exercise id goes in, and one NPExercise_classroom comes out through the callback.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"getExerciseById",exerciseId);
    }

    /**
     * 获取具有指定类型 的习题信息列表
     * @param exerxistType
     */
    public void searchExerciseListByExerciseType(NPExerciseTypeEnum exerxistType,final NPOnClientCallback<List<NPExercise_classroom>> callback){
        // The type enum is the only filter, and the result is a plain List rather than a page
        // object, so no paging values are sent.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchExerciseListByExerciseType",exerxistType);
    }


    /**
     * 修改习题所属的 习题分组
     * @param exerciseId
     * @param exerciseGroupId
     */
    public void updateExerciseBelongToExerciseGroup(long exerciseId,long exerciseGroupId,final NPOnClientCallback<Boolean> callback){
        // Sends a single group id, whereas the list variant below sends several for the same
        // exercise.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"updateExerciseBelongToExerciseGroup",exerciseId,exerciseGroupId);
    }

    /**
     * 修改习题所属的 多个习题分组
     * @param exerciseId
     * @param exerciseGroupIdLst
     */
    public void updateExerciseBelongToExerciseGroupList(long exerciseId,List<Long> exerciseGroupIdLst,final NPOnClientCallback<Boolean> callback){
        // exerciseId goes first, then the list of group ids. The two update calls differ only in
        // forwarding one group id or a list.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"updateExerciseBelongToExerciseGroupList",exerciseId,exerciseGroupIdLst);
    }

    /**
     * 老师创建一个习题
     * @param name    习题名称
     * @param choiceAnswerOptionList  选择题选项
     * @param choiceRightAnswer    选择题正确答案
     * @param exerciseSubject   习题题目[题干]
     * @param aFileList   附件
     * @param judgeRightAnswer 判断题正确答案
     * @param exerxistType  习题类型
     */
    public void createExercise(String name, List<String> choiceAnswerOptionList, String choiceRightAnswer, String exerciseSubject, List<NPExerciseAttachedFile> aFileList, boolean judgeRightAnswer, NPExerciseTypeEnum exerxistType,final NPOnClientCallback<Boolean> callback){
        // Seven values are forwarded in parameter order. judgeRightAnswer is always sent whatever
        // exerxistType is, because a primitive boolean cannot be left out, and the choice fields
        // are sent alongside it.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"createExercise",name,choiceAnswerOptionList,choiceRightAnswer,exerciseSubject,aFileList,judgeRightAnswer,exerxistType);
    }

    /**
     * 老师修改练习内容
     * @param exerciseId    习题编号
     * @param name    习题名称
     * @param choiceAnswerOptionList  选择题选项
     * @param choiceRightAnswer    选择题正确答案
     * @param exerciseSubject   习题题目[题干]
     * @param aFileList   附件
     * @param judgeExerciseRightAnswer 判断题正确答案
     * @param exerciseType  习题类型
     */
    public void updateExercise(long exerciseId,String name, List<String> choiceAnswerOptionList, String choiceRightAnswer, String exerciseSubject, List<NPExerciseAttachedFile> aFileList, boolean judgeExerciseRightAnswer, NPExerciseTypeEnum exerciseType, final NPOnClientCallback<Boolean> callback){
        // Uses the same layout as createExercise with exerciseId put in front. Each argument
        // reaches NPAsyncReflector only by its position, so the two orders have to stay aligned.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"updateExercise",exerciseId,name,choiceAnswerOptionList,choiceRightAnswer,exerciseSubject,aFileList,judgeExerciseRightAnswer,exerciseType);
    }

    /**
     * 删除练习
     * @param exerciseId
     */
    public void deleteExercise(long exerciseId,final NPOnClientCallback<Boolean> callback){
        // Only the exercise id is sent, and nothing in this class detaches it from any group
        // first.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"deleteExercise",exerciseId);
    }

    /**
     * 根据习题主题 查询练习列表
     * @param subject
     * @param pageIndex
     * @param rowsCount
     */
    public void searchExerciseListByExerciseSubject(String subject,int pageIndex,int rowsCount,final NPOnClientCallback<NPExercise_classroomPage> callback){
        // The subject text leads and paging follows, whereas the group-based search puts the id
        // first; each wrapper fixes its own order for NPAsyncReflector.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchExerciseListByExerciseSubject",subject,pageIndex,rowsCount);
    }

    /**
     * 获取登录用户的习题分组列表
     */
    public void searchExerciseGroupListByUserId(final NPOnClientCallback<List<NPExerciseGroup>> callback){
        // Only the callback is passed, and the groups come back as an unpaged List.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchExerciseGroupListByUserId");
    }

    /**
     * 获取登录用户的习题分组列表 --- 不包括选择和判断的
     */
    public void searchExerciseGroupListByUserIdNoChoiceAndJudgement(final NPOnClientCallback<List<NPExerciseGroup>> callback){
        // Differs from the call above only in the operation name sent, so any exclusion of choice
        // and judgement exercises happens outside this class.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchExerciseGroupListByUserIdNoChoiceAndJudgement");
    }


    /**
     * 创建习题分组
     * @param exerciseGroupName
     */
    public void createExerciseGroup(String exerciseGroupName,final NPOnClientCallback<Boolean> callback){
        // The result is only a Boolean, so the new group's id is not delivered; a caller that
        // needs it can fetch the group list afterwards.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"createExerciseGroup",exerciseGroupName);
    }

    /**
     * 修改习题分组
     * @param exerciseGroupId
     * @param exerciseGroupName
     */
    public void updateExerciseGroup(long exerciseGroupId,String exerciseGroupName,final NPOnClientCallback<Boolean> callback){
        // The id comes first, then the new name, both forwarded as given.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"updateExerciseGroup",exerciseGroupId,exerciseGroupName);
    }

    /**
     * 删除习题分组
     * @param exerciseGroupId
     */
    public void deleteExerciseGroup(long exerciseGroupId,final NPOnClientCallback<Boolean> callback){
        // Only the group id is sent; what becomes of the exercises in the group is decided outside
        // this class.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"deleteExerciseGroup",exerciseGroupId);
    }

    /**
     * 删除习题分组下面的 指定习题
     * @param exerciseGroupId
     * @param exerciseId
     */
    public void deleteExerciseBelongToExerciseGroup(long exerciseGroupId,long exerciseId,final NPOnClientCallback<Boolean> callback){
        // The group id comes first and the exercise id second, the reverse of
        // updateExerciseBelongToExerciseGroup, which takes exerciseId first.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"deleteExerciseBelongToExerciseGroup",exerciseGroupId,exerciseId);
    }

    /**
     * 修改习题分组下面的 指定习题的 顺序
     * @param exerciseGroupId
     * @param exerciseId
     * @param fromSequence
     * @param toSequence
     */
    public void updateExerciseSequenceInExerciseGroup(long exerciseGroupId,long exerciseId,int fromSequence,int toSequence,final NPOnClientCallback<Boolean> callback){
        // fromSequence and toSequence are forwarded unchanged, and equal or out-of-range values
        // are not checked here. For example, moving an exercise from position 3 to position 1
        // sends the two ids, then 3, then 1.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"updateExerciseSequenceInExerciseGroup",exerciseGroupId,exerciseId,fromSequence,toSequence);
    }

    /**
     * 根据习题分组序号 获取该习题分组下 所有的习题
     * @param exerciseGroupId
     * @param pageIndex
     * @param rowsCount
     */
    public void searchExerciseListByExerciseGroupId(long exerciseGroupId,final int pageIndex,final int rowsCount,final NPOnClientCallback<NPExercise_classroomPage> callback){
        // The group id comes first, then the two paging values, and the result arrives as a page
        // object rather than a List.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchExerciseListByExerciseGroupId",exerciseGroupId,pageIndex,rowsCount);
    }

    /**
     * 把 选中的习题 添加到 习题分组下面
     * @param exerciseGroupId
     * @param exericeIdLst
     */
    public void addExerciseToExerciseGroup(long exerciseGroupId,List<Long> exericeIdLst,final NPOnClientCallback<Boolean> callback){
        // The group id comes first and the list of exercise ids second, the opposite shape to
        // updateExerciseBelongToExerciseGroupList, which takes one exercise and many groups.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"addExerciseToExerciseGroup",exerciseGroupId,exericeIdLst);
    }

    /**
     * 开始投票
     * @param classroomId   教室编号
     * @param exerciseId   习题编号
     */
    public void startExerciseVote(long classroomId, long exerciseId,final NPOnClientCallback<Long> callback){
        // The Long delivered through the callback is the only value this class returns from
        // starting a vote, and the vote methods below each take a long exerciseVoteId.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"startExerciseVote",classroomId,exerciseId);
    }

    /**
     * 获取习题内容
     * @param exerciseVoteId    获取习题投票的习题
     */
    public void getExerciseVoteByExerciseVoteId(long exerciseVoteId,final NPOnClientCallback<NPExercise_classroom> callback){
        // Although the argument is a vote id, the callback yields an NPExercise_classroom, the
        // same type getExerciseById returns.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"getExerciseVoteByExerciseVoteId",exerciseVoteId);
    }


    /**
     * 学生投票
     * @param exerciseVoteId    获取习题投票的习题
     * @param rightAnswer   习题的答案
     * @param exerciseId
     */
    public void studentVoteExercise(long exerciseVoteId, String rightAnswer,long exerciseId,final NPOnClientCallback<Boolean> callback){
        // Forwards the vote id, the answer string and the exercise id in that order, and the
        // answer is always a String whatever the exercise type.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"studentVoteExercise",exerciseVoteId,rightAnswer,exerciseId);
    }

    /**
     * 结束投票
     * @param exerciseVoteId
     */
    public void endExerciseVote(long exerciseVoteId,final NPOnClientCallback<Boolean> callback){
        // Only the vote id is sent, with a Boolean outcome through the callback.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"endExerciseVote",exerciseVoteId);
    }

    /**
     * 获取教室下的投票记录
     * @param classroomId   教室编号
     */
    public void searchExerciseVoteRecordList(long classroomId,final NPOnClientCallback<List<NPExerciseVoteRecord>> callback){
        // Returns a List of records for one classroom with no paging values.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchExerciseVoteRecordList",classroomId);
    }

    /**
     * 根据教室和投票时间 获取习题内容
     * @param classroomId
     * @param voteDateTime  投票时间
     */
    public void searchExerciseListByClassroomId(long classroomId, long voteDateTime,final NPOnClientCallback<List<NPExercise_classroom>> callback){
        // voteDateTime is a long passed unchanged, so its unit and epoch are set by the receiving
        // side, not here.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchExerciseListByClassroomId",classroomId,voteDateTime);
    }

    /**
     * 获取进行中的投票
     * @param classroomId
     */
    public void getExerciseVoteIdByClassroomId(long classroomId,final NPOnClientCallback<Long> callback){
        // Delivers a Long through the callback, the same result type as startExerciseVote.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"getExerciseVoteIdByClassroomId",classroomId);
    }

    /**
     * 根据投票ID 判断当前登录用户 是否已经投票
     * @param exerciseVoteId
     */
    public void isVotedExercise(long exerciseVoteId,final NPOnClientCallback<Boolean> callback){
        // Only the vote id is sent, since no user id is passed from this class.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"isVotedExercise",exerciseVoteId);
    }

    /**
     * 签到
     */


    /**
     * 获取签到的消息记录
     * @param signatureId
     */
    public void getNPSignatureById(long signatureId, final NPOnClientCallback<NPSignature> callback){
        // Takes a signature id and yields one NPSignature through the callback.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"getNPSignatureById",signatureId);
    }

    /**
     * 开始签到
     * @param classroomId
     */
    public void startClassroomSign(long classroomId, final NPOnClientCallback<Long> callback){
        // Has the same shape as startExerciseVote: one classroom id in and a Long out, while the
        // sign-in methods below each take a long signatureId.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"startClassroomSign",classroomId);
    }

    /**
     * 学生签到
     * @param signatureId
     */
    public void studentSignClassroom(long signatureId, final NPOnClientCallback<Boolean> callback){
        // Only the signature id is sent, since no user id is passed from this class.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"studentSignClassroom",signatureId);
    }

    /**
     * 结束签到
     * @param signatureId
     */
    public void endClassroomSign(long signatureId, final NPOnClientCallback<Boolean> callback){
        // Only the signature id is sent, with a Boolean outcome through the callback.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"endClassroomSign",signatureId);
    }

    /**
     * 查询教室的签到记录
     * @param classroomId
     */
    public void searchSignatureUserRecordByTime(long classroomId, final NPOnClientCallback<NPSignaturePage> callback){
        // Only classroomId is forwarded, with no time or paging value, and the result arrives as
        // an NPSignaturePage.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchSignatureUserRecordByTime",classroomId);
    }

    /**
     * 根据教室的ID 查询签到记录
     * @param classroomId
     */
    public void searchSignatureUserRecordByClassroom(long classroomId, final NPOnClientCallback<List<NPSignatureUserRecord>> callback){
        // Takes the same input as the call above, but the result is a List of
        // NPSignatureUserRecord instead of a page.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchSignatureUserRecordByClassroom",classroomId);
    }

    /**
     * 根据教室的ID和学生姓名 查询签到记录
     * @param classroomId
     */
    public void searchSignatureUserRecordByStuName(long classroomId, String stuName, final NPOnClientCallback<List<NPSignatureUserRecord>> callback){
        // stuName is forwarded as given after classroomId, and empty or partial names get no
        // special handling here.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchSignatureUserRecordByStuName",classroomId,stuName);
    }

    /**
     * 根据教室的ID和学生ID 查询签到记录
     * @param classroomId
     */
    public void searchSignatureUserRecordByStudent(long classroomId, long studentUserId, final NPOnClientCallback<NPSignatureUserRecordPage> callback){
        // Both ids are longs, classroomId first, and the result is a page object rather than a
        // List.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"searchSignatureUserRecordByStudent",classroomId,studentUserId);
    }

    /**
     * 获取进行中的签到
     * @param classroomId
     */
    public void getSignatureIdByClassroomId(long classroomId, final NPOnClientCallback<Long> callback){
        // Has the same shape as getExerciseVoteIdByClassroomId, but for sign-in rather than votes.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"getSignatureIdByClassroomId",classroomId);
    }

    /**
     * 根据当前登录用户的信息
     * 判断当前登录用户 是否已经签到完毕了
     * @param signatureId   签到Id
     */
    public void isSignedClassrom(long signatureId,final NPOnClientCallback<Boolean> callback){
        // Only the signature id is sent, and the Boolean answer arrives through the callback.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"isSignedClassrom",signatureId);
    }

    /**
     * 学生 根据教室ID 获取该教室下 学生端 能够了解到的最新情况
     * @param classroomId
     */
    public void stuRefreshClassroom(long classroomId, final NPOnClientCallback<NPStuRefreshDto> callback){
        // The whole refresh result arrives as one NPStuRefreshDto from a single call per classroom
        // id.
        NPAsyncReflector.executeVerifyToken(this.classrommStore(),callback,"stuRefreshClassroom",classroomId);
    }
}
