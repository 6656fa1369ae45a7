/*
 * State of the backend replacement (see BackendServer): accounts, sessions, codes, uploads,
 * regions and schools, courses with their classes, applies, knowledge points, homework/tests,
 * answers and topics, and notifications. Read from the JSON data file; changed by the handlers.
 */
package com.talroro.stubserver;

import com.valnelio.service.Dictionary.NPRegion;
import com.valnelio.service.Dictionary.NPSchool;
import com.valnelio.service.course.NPExamProportion;
import com.valnelio.service.error.NPException;
import com.valnelio.service.type.NPAuthenticateState;
import com.valnelio.service.type.NPCourseState;
import com.valnelio.service.type.NPExerciseTypeEnum;
import com.valnelio.service.type.NPNotificationType;
import com.valnelio.service.type.NPOAuthServerType;
import com.valnelio.service.type.NPQuestionState;
import com.valnelio.service.type.NPReplyTag;
import com.valnelio.service.type.NPSchoolType;
import com.valnelio.service.type.NPSexType;
import com.valnelio.service.type.NPTopicType;
import com.valnelio.service.user.NPUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class Store {

	static class Account {
		NPUser user = new NPUser();
		String password;
		boolean emailActive = true;
		Map<NPOAuthServerType, String> binds = new EnumMap<NPOAuthServerType, String>(NPOAuthServerType.class);
	}

	static class Clazz {
		long uid;
		String name;
		List<Long> students = new ArrayList<Long>();
	}

	static class Apply {
		long uid, userId, classId, applyTime;
	}

	static class Point {
		long uid;
		String name;
	}

	static class Section {
		long uid;
		String index, name;
		List<Point> points = new ArrayList<Point>();
	}

	/** An exercise, or a part of a compute exercise. */
	static class Exercise {
		long uid, kpId;
		int sequence;
		NPExerciseTypeEnum type;
		String subject, correctAnswer;
		double fullscore;
		List<Exercise> parts = new ArrayList<Exercise>();
	}

	/** A student's answer to an exercise, or to a part of one. */
	static class Answer {
		long uid, exerciseId, studentId;
		String text, remark;
		double score;
		boolean judged;
		List<Answer> parts = new ArrayList<Answer>();
	}

	static class Hte {
		long uid, publishDateTime, endDateTime, preTaskId;
		String name, serialNo;
		boolean isPublish, isOnline, isStudentTip;
		Course course;
		List<Exercise> exercises = new ArrayList<Exercise>();
		List<Answer> answers = new ArrayList<Answer>();
	}

	static class Reply {
		Topic topic;
		long uid, parentId, userId, createTime;
		String content;
		List<String> attachments = new ArrayList<String>();
		NPReplyTag tag = NPReplyTag.None;
		Set<Long> agrees = new LinkedHashSet<Long>();
	}

	static class Topic {
		long uid, userId, createTime;
		Course course;
		String content;
		NPTopicType type;
		NPQuestionState state = NPQuestionState.ToAnswer;
		List<String> attachments = new ArrayList<String>();
		Set<Long> agrees = new LinkedHashSet<Long>(), collects = new LinkedHashSet<Long>();
		List<Reply> replies = new ArrayList<Reply>();
	}

	static class Course {
		long uid, teacherId, startDateTime, endDateTime;
		String name, serialNumber, coverUrl, description;
		NPCourseState state;
		int homeworkProportion;
		List<NPExamProportion> exams = new ArrayList<NPExamProportion>();
		List<Clazz> classes = new ArrayList<Clazz>();
		List<Apply> applies = new ArrayList<Apply>();
		Set<Long> approved = new LinkedHashSet<Long>();
		List<Section> sections = new ArrayList<Section>();
		List<Hte> htes = new ArrayList<Hte>();
		List<Topic> topics = new ArrayList<Topic>();
	}

	static class Notice {
		long uid, createUserId, createTime, activitiesTime;
		String title, addressee, content;
		NPNotificationType type;
		boolean isActivities;
		boolean toAll;
		List<String> attachments = new ArrayList<String>();
		Set<Long> recipients = new LinkedHashSet<Long>(), removedBy = new LinkedHashSet<Long>();
	}

	static class Upload {
		byte[] data;
		String contentType;
	}

	final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
	final Map<String, Long> sessions = new HashMap<String, Long>();
	final Map<String, Long> emailCodes = new HashMap<String, Long>();
	final Map<String, Upload> uploads = new HashMap<String, Upload>();
	final List<NPRegion> regions = new ArrayList<NPRegion>();
	final List<NPSchool> schools = new ArrayList<NPSchool>();
	final List<Course> courses = new ArrayList<Course>();
	final List<Notice> notices = new ArrayList<Notice>();
	private final Random random = new Random();
	/**
	 * id() counts up from here, one value per call; it supplies exam proportion ids and ids for
	 * answers loaded without a uid, and serves any later call too. The data file's uids are never
	 * compared with it.
	 */
	private long nextId = 100000;
	/** The token of the call being served (null when none came). */
	String caller;
	/** Where the server listens, for the links it mails. */
	String baseUrl = "";

	Store(String json) {
		try {
			load(new JSONObject(json));
		} catch (JSONException e) {
			throw new IllegalArgumentException("bad data file: " + e.getMessage(), e);
		}
	}

	private void load(JSONObject data) throws JSONException {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			Account a = new Account();
			a.user.uid = u.getLong("uid");
			a.user.email = u.optString("email", null);
			a.user.phone = u.optString("phone", null);
			a.user.userName = u.optString("userName", a.user.email != null ? a.user.email : a.user.phone);
			a.password = u.getString("password");
			a.user.name = u.optString("name", "");
			a.user.sex = u.has("sex") ? NPSexType.valueOf(u.getString("sex")) : null;
			a.user.birthday = u.optLong("birthday");
			a.user.avatarUrl = u.optString("avatarUrl", null);
			a.user.userDescription = u.optString("userDescription", "");
			a.user.studentNo = u.optString("studentNo", null);
			a.user.authenticateState = NPAuthenticateState.valueOf(u.optString("authenticateState", "UnApply"));
			accounts.put(a.user.uid, a);
		}
		JSONArray provinces = data.getJSONArray("regions");
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject p = provinces.getJSONObject(i);
			regions.add(new NPRegion(p.getLong("uid"), p.getString("name"), 0));
			JSONArray cities = p.getJSONArray("cities");
			for (int j = 0; j < cities.length(); j++) {
				JSONObject c = cities.getJSONObject(j);
				regions.add(new NPRegion(c.getLong("uid"), c.getString("name"), p.getLong("uid")));
				JSONArray list = c.getJSONArray("schools");
				for (int k = 0; k < list.length(); k++) {
					JSONObject s = list.getJSONObject(k);
					schools.add(new NPSchool(s.getLong("uid"), s.getString("name"), c.getLong("uid"),
							NPSchoolType.valueOf(s.getString("schoolType"))));
				}
			}
		}
		JSONArray courseList = data.getJSONArray("courses");
		for (int i = 0; i < courseList.length(); i++) {
			courses.add(course(courseList.getJSONObject(i)));
		}
		JSONArray noticeList = data.getJSONArray("notifications");
		for (int i = 0; i < noticeList.length(); i++) {
			JSONObject o = noticeList.getJSONObject(i);
			Notice n = new Notice();
			n.uid = o.getLong("uid");
			n.title = o.getString("title");
			n.content = o.getString("content");
			n.type = NPNotificationType.valueOf(o.getString("type"));
			n.createUserId = o.getLong("createUserId");
			n.createTime = o.getLong("createTime");
			n.isActivities = o.optBoolean("isActivities");
			n.activitiesTime = o.optLong("activitiesTime");
			n.addressee = o.getString("addressee");
			n.attachments = strings(o.optJSONArray("attachments"));
			// A notice with no recipients key counts as sent to everyone, while an empty
			// recipients array names no one.
			n.toAll = !o.has("recipients");
			for (String r : strings(o.optJSONArray("recipients"))) {
				n.recipients.add(Long.parseLong(r));
			}
			notices.add(n);
		}
	}

	private Course course(JSONObject o) throws JSONException {
		Course c = new Course();
		c.uid = o.getLong("uid");
		c.teacherId = o.getLong("teacherId");
		c.name = o.getString("name");
		c.serialNumber = o.getString("serialNumber");
		c.coverUrl = o.optString("coverUrl", null);
		c.description = o.optString("description", "");
		c.state = NPCourseState.valueOf(o.getString("courseState"));
		c.startDateTime = o.optLong("startDateTime");
		c.endDateTime = o.optLong("endDateTime");
		c.homeworkProportion = o.getInt("homeworkProportion");
		JSONArray exams = o.getJSONArray("exams");
		for (int i = 0; i < exams.length(); i++) {
			c.exams.add(new NPExamProportion(id(), exams.getJSONObject(i).getString("name"),
					exams.getJSONObject(i).getInt("proportion")));
		}
		JSONArray classes = o.getJSONArray("classes");
		for (int i = 0; i < classes.length(); i++) {
			Clazz k = new Clazz();
			k.uid = classes.getJSONObject(i).getLong("uid");
			k.name = classes.getJSONObject(i).getString("name");
			for (String s : strings(classes.getJSONObject(i).getJSONArray("students"))) {
				k.students.add(Long.parseLong(s));
			}
			c.classes.add(k);
		}
		JSONArray applies = o.getJSONArray("applies");
		for (int i = 0; i < applies.length(); i++) {
			Apply a = new Apply();
			a.uid = applies.getJSONObject(i).getLong("uid");
			a.userId = applies.getJSONObject(i).getLong("userId");
			a.classId = applies.getJSONObject(i).getLong("classId");
			a.applyTime = applies.getJSONObject(i).getLong("applyTime");
			c.applies.add(a);
		}
		JSONArray sections = o.getJSONArray("sections");
		for (int i = 0; i < sections.length(); i++) {
			JSONObject s = sections.getJSONObject(i);
			Section section = new Section();
			section.uid = s.getLong("uid");
			section.index = s.getString("index");
			section.name = s.getString("name");
			JSONArray points = s.getJSONArray("points");
			for (int j = 0; j < points.length(); j++) {
				Point p = new Point();
				p.uid = points.getJSONObject(j).getLong("uid");
				p.name = points.getJSONObject(j).getString("name");
				section.points.add(p);
			}
			c.sections.add(section);
		}
		JSONArray htes = o.getJSONArray("htes");
		for (int i = 0; i < htes.length(); i++) {
			JSONObject h = htes.getJSONObject(i);
			Hte hte = new Hte();
			hte.course = c;
			hte.uid = h.getLong("uid");
			hte.name = h.getString("name");
			hte.serialNo = h.getString("serialNo");
			hte.isPublish = h.optBoolean("isPublish");
			hte.isOnline = h.optBoolean("isOnline");
			hte.publishDateTime = h.optLong("publishDateTime");
			hte.endDateTime = h.optLong("endDateTime");
			hte.preTaskId = h.optLong("preTaskId");
			JSONArray exercises = h.getJSONArray("exercises");
			for (int j = 0; j < exercises.length(); j++) {
				hte.exercises.add(exercise(exercises.getJSONObject(j)));
			}
			JSONArray answers = h.getJSONArray("answers");
			for (int j = 0; j < answers.length(); j++) {
				hte.answers.add(answer(answers.getJSONObject(j), answers.getJSONObject(j).getLong("studentId")));
			}
			c.htes.add(hte);
		}
		JSONArray topics = o.getJSONArray("topics");
		for (int i = 0; i < topics.length(); i++) {
			JSONObject t = topics.getJSONObject(i);
			Topic topic = new Topic();
			topic.course = c;
			topic.uid = t.getLong("uid");
			topic.userId = t.getLong("userId");
			topic.createTime = t.getLong("createTime");
			topic.content = t.getString("content");
			topic.type = NPTopicType.valueOf(t.getString("topicType"));
			topic.state = NPQuestionState.valueOf(t.optString("questionState", "ToAnswer"));
			topic.attachments = strings(t.optJSONArray("attachments"));
			for (String s : strings(t.optJSONArray("agrees"))) {
				topic.agrees.add(Long.parseLong(s));
			}
			JSONArray replies = t.getJSONArray("replies");
			for (int j = 0; j < replies.length(); j++) {
				JSONObject r = replies.getJSONObject(j);
				Reply reply = new Reply();
				reply.topic = topic;
				reply.uid = r.getLong("uid");
				reply.parentId = r.optLong("parentId");
				reply.userId = r.getLong("userId");
				reply.createTime = r.getLong("createTime");
				reply.content = r.getString("content");
				reply.tag = NPReplyTag.valueOf(r.optString("replyTag", "None"));
				topic.replies.add(reply);
			}
			c.topics.add(topic);
		}
		return c;
	}

	private Exercise exercise(JSONObject o) throws JSONException {
		Exercise e = new Exercise();
		e.uid = o.getLong("uid");
		e.sequence = o.getInt("sequence");
		e.type = o.has("type") ? NPExerciseTypeEnum.valueOf(o.getString("type")) : null;
		e.subject = o.getString("subject");
		e.correctAnswer = o.optString("correctAnswer", "");
		e.fullscore = o.optDouble("fullscore", 0);
		e.kpId = o.optLong("kpId");
		JSONArray parts = o.optJSONArray("parts");
		for (int i = 0; parts != null && i < parts.length(); i++) {
			Exercise part = exercise(parts.getJSONObject(i));
			e.parts.add(part);
			// A compute exercise's full score is its own fullscore plus those of its parts, which
			// the recursive call has already totalled: own 0 with parts of 4 and 6 gives 10.
			e.fullscore += part.fullscore;
		}
		return e;
	}

	/** An answer: {exerciseId, text, score (absent while unmarked)} or {exerciseId, parts:[...]}. */
	private Answer answer(JSONObject o, long studentId) throws JSONException {
		Answer a = new Answer();
		a.uid = o.has("uid") ? o.getLong("uid") : id();
		a.studentId = studentId;
		a.exerciseId = o.getLong("exerciseId");
		a.text = o.optString("text", "");
		a.judged = o.has("score");
		a.score = o.optDouble("score", 0);
		JSONArray parts = o.optJSONArray("parts");
		for (int i = 0; parts != null && i < parts.length(); i++) {
			a.parts.add(answer(parts.getJSONObject(i), studentId));
		}
		if (!a.parts.isEmpty()) {
			// With parts, sumParts replaces the score and judged read above. Parts scored 3
			// (judged) and one unmarked (score defaults to 0) give score 3 and judged false.
			sumParts(a);
		}
		return a;
	}

	private static List<String> strings(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	// ---- helpers for the handlers ----

	long id() {
		return nextId++;
	}

	String code() {
		// Always six digits, zero-padded: a draw of 42 gives "000042".
		return String.format("%06d", random.nextInt(1000000));
	}

	String newToken(long uid) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, uid);
		return token;
	}

	/** What a real server sends by SMS or mail, printed for a person to read. */
	void send(String channel, String to, String text) {
		System.out.println("[" + channel + " -> " + to + "] " + text);
	}

	static NPException fail(String tip) {
		return new NPException("10000", tip, tip);
	}

	/** The signed-in caller, from the token header. */
	Account me() throws NPException {
		// Nothing in Store expires a session: a token made by newToken keeps resolving for as long
		// as it stays in sessions.
		Long uid = caller == null ? null : sessions.get(caller);
		if (uid == null || !accounts.containsKey(uid)) {
			throw new NPException("10001", "not signed in", "请先登录");
		}
		return accounts.get(uid);
	}

	Account account(long uid) {
		return accounts.get(uid);
	}

	/** The account an e-mail, a phone number or a user name names, or null. */
	Account findAccount(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (Account a : accounts.values()) {
			// E-mail is compared ignoring case, while phone and user name must match exactly; the
			// first match in load order wins, since accounts is a LinkedHashMap.
			if (name.equalsIgnoreCase(a.user.email) || name.equals(a.user.phone) || name.equals(a.user.userName)) {
				return a;
			}
		}
		return null;
	}

	Account findBinding(NPOAuthServerType type, String uId) {
		for (Account a : accounts.values()) {
			if (uId != null && uId.equals(a.binds.get(type))) {
				return a;
			}
		}
		return null;
	}

	/** A copy of an account's user for answers (no password). */
	NPUser userOf(long uid) {
		Account a = accounts.get(uid);
		if (a == null) {
			return null;
		}
		NPUser u = new NPUser(a.user);
		u.userPwd = null;
		return u;
	}

	Course course(long courseId) throws NPException {
		for (Course c : courses) {
			if (c.uid == courseId) {
				return c;
			}
		}
		throw fail("课程不存在");
	}

	/** A course the caller teaches. */
	Course myCourse(long courseId) throws NPException {
		Course c = course(courseId);
		if (c.teacherId != me().user.uid) {
			throw fail("您不是该课程的教师");
		}
		return c;
	}

	/** Whether the caller teaches or attends the course. */
	boolean inCourse(Course c, long uid) {
		return c.teacherId == uid || students(c, 0).contains(uid);
	}

	/** The course, when the caller teaches or attends it. */
	Course checkInCourse(Course c) throws NPException {
		if (!inCourse(c, me().user.uid)) {
			throw fail("您不在该课程中");
		}
		return c;
	}

	/** Students of one class, or of the whole course when classId is 0. */
	List<Long> students(Course c, long classId) {
		List<Long> list = new ArrayList<Long>();
		for (Clazz k : c.classes) {
			if (classId == 0 || k.uid == classId) {
				for (Long s : k.students) {
					if (!list.contains(s)) {
						list.add(s);
					}
				}
			}
		}
		return list;
	}

	Clazz clazz(Course c, long classId) throws NPException {
		for (Clazz k : c.classes) {
			if (k.uid == classId) {
				return k;
			}
		}
		throw fail("班级不存在");
	}

	String className(Course c, long studentId) {
		for (Clazz k : c.classes) {
			if (k.students.contains(studentId)) {
				return k.name;
			}
		}
		return "";
	}

	Hte hte(long hteId) throws NPException {
		for (Course c : courses) {
			for (Hte h : c.htes) {
				if (h.uid == hteId) {
					return h;
				}
			}
		}
		throw fail("作业或测试不存在");
	}

	/** A hte of a course the caller teaches. */
	Hte myHte(long hteId) throws NPException {
		Hte h = hte(hteId);
		myCourse(h.course.uid);
		return h;
	}

	Topic topic(long topicId) throws NPException {
		for (Course c : courses) {
			for (Topic t : c.topics) {
				if (t.uid == topicId) {
					return t;
				}
			}
		}
		throw fail("帖子不存在或已删除");
	}

	static void sumParts(Answer a) {
		a.score = 0;
		a.judged = true;
		for (Answer p : a.parts) {
			a.score += p.score;
			a.judged &= p.judged;
		}
	}

	String saveUpload(byte[] data, String contentType) {
		Upload u = new Upload();
		u.data = data;
		u.contentType = contentType;
		String id = UUID.randomUUID().toString().replace("-", "");
		uploads.put(id, u);
		return id;
	}

	boolean activateEmail(String code) {
		// remove makes each activation code usable once; a second try with the same code returns
		// false.
		Long uid = code == null ? null : emailCodes.remove(code);
		if (uid == null || !accounts.containsKey(uid)) {
			return false;
		}
		accounts.get(uid).emailActive = true;
		return true;
	}

	/** Mails an activation link for the account's e-mail. */
	void mailActivation(Account a) {
		String code = UUID.randomUUID().toString().replace("-", "");
		emailCodes.put(code, a.user.uid);
		a.emailActive = false;
		send("邮件", a.user.email, "请打开链接激活邮箱: " + baseUrl + "/Account/Activate?code=" + code);
	}
}
