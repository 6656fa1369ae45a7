/*
 * Holds the app-wide session: the signed-in user and one Thrift client per remote service, all on
 * a single instance reached through sharedSession. Each store accessor builds its client on first
 * use. It asks getBinaryProtocolWithHost for a binary protocol over an HTTP transport whose path
 * ends in that service's name, then caches the client in its field so later calls return the same
 * one. A failed build is logged and returns null with the field left empty, so the next call tries
 * again. The user fields feed getUserId, which falls back to a stored id when no user object is
 * set.
 */
package com.talroro.session;

import com.talroro.config.NPServiceConfig;
import com.talroro.domain.NPBaseSessionStore;
import com.lidroid.xutils.util.LogUtils;
import com.valnelio.service.Dictionary.DictionaryService;
import com.valnelio.service.Exercise.ExerciseService;
import com.valnelio.service.Hte.HteService;
import com.valnelio.service.classroom.ClassRoomService;
import com.valnelio.service.course.CourseService;
import com.valnelio.service.discuss.DiscussService;
import com.valnelio.service.ebook.EBookService;
import com.valnelio.service.notification.NotificationService;
import com.valnelio.service.statistics.StatisticsService;
import com.valnelio.service.statistics.StatisticsService3;
import com.valnelio.service.system.SystemService;
import com.valnelio.service.user.NPUser;
import com.valnelio.service.user.UserService;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.THttpClient;

public class NPSessionStore extends NPBaseSessionStore {
	/**
	 * Only sharedSession assigns this, so once it is made, the same store with its cached clients
	 * and user is returned for the rest of the process.
	 */
	private static NPSessionStore _instance = null;
	
	//系统信息
	private SystemService.Client systemClient;
	/**
	 * Each service name becomes the last path segment of its endpoint, e.g. "system" gives
	 * .../ThriftAPI/system.thrift, so changing one of these strings changes which endpoint that
	 * client calls.
	 */
	private String    TALRORO_SYSTEMTHRIFT = "system";
	
	//词典
	private DictionaryService.Client dictionaryClient;
	private String    TALRORO_DICTIONARYTHRIFT = "dictionary";
	
	//用户相关接口
	private UserService.Client userClient;
	private String   TALRORO_USERTHRIFT = "user";
	
	//电子书服务
	private EBookService.Client ebookClient;
	private String   TALRORO_EBOOKTHRIFT = "ebook";
	
	//课程服务
	private CourseService.Client courseClient;
	private String   TALRORO_COURSETHRIFT = "course";
	
	//讨论服务
	private DiscussService.Client discussClient;
	private String   TALRORO_DISCUSSTHRIFT = "discuss";
	
	//统计服务
	private StatisticsService.Client statisticsClient;
	private String TALRORO_STATISTICSTHRIFT = "statistics";
	//统计学习记录服务
	private StatisticsService3.Client statisticsClient3;
	/**
	 * A separate endpoint from "statistics", with its own client field and its own cache.
	 */
	private String TALRORO_STATISTICSTHRIFT3 = "statistics3";
	
	//通知服务
	private NotificationService.Client notificationClient;
	private String TALRORO_NOTIFICATIONTHRIFT = "notification";
	
	//小练列表服务
	private ExerciseService.Client exercisesClient;
	private String TALRORO_EXERCISESTHRIFT = "exercise";

	//HTE
	private HteService.Client hteClient;
	private String TALRORO_HTETHRIFT = "hte";

	//课堂
	private ClassRoomService.Client classroomClitent;
	private String TALRORO_CLASSROOM = "classroom";
	
	/**
	 * When set, its uid takes priority over localUserId in getUserId.
	 */
	private NPUser currentUser;
	/**
	 * Follows the current user's uid; it is -1 after the user is cleared and 0 before anything
	 * sets it.
	 */
	private long localUserId;//保存用户id
	private NPSessionStore() {

	}
	
	public static NPSessionStore sharedSession() {

		if(_instance == null) {
			_instance = new NPSessionStore();
		}
		return _instance;
	
	}
	
	public NPUser getCurrentUser() {
		return currentUser;
	}
	
	/**
	 * Keeps localUserId in step with the user: a user copies its uid there and null resets it to
	 * -1, so after clearing, getUserId gives -1 rather than the previous id.
	 */
	public void setCurrentUser(NPUser user) {
		currentUser = user;
		if(user != null){
			localUserId = user.uid;
		}else{
			localUserId = -1;
		}
	}
	
	/**
	 * Example: setLocalUserId(5) with no user gives 5; setCurrentUser with uid 9 then gives 9;
	 * setCurrentUser(null) afterwards gives -1.
	 */
	public long getUserId(){
		return (currentUser != null)? currentUser.uid:localUserId;
	}
	
	/**
	 * The value shows through getUserId only while no current user is set, and the next
	 * setCurrentUser call overwrites it.
	 */
	public void setLocalUserId(long localId){
		localUserId = localId;
	}
	
	/**
	 * The address joins the configured HTTP prefix, the host and the service name, e.g. host "api"
	 * with "course" gives <prefix>api/ThriftAPI/course.thrift. Any exception is printed and thrown
	 * on, so the store accessor caches no client and tries again on its next call.
	 */
	private TBinaryProtocol getBinaryProtocolWithHost(String apiHost, String serviceName) {
		TBinaryProtocol binprot = null;
		THttpClient thc = null;
		try {
			String httpAddress = NPServiceConfig.getHttpHead() + apiHost + "/ThriftAPI/" + serviceName + ".thrift";
			thc = new THttpClient(httpAddress);
			// The client built on this protocol sends each call through the HTTP transport to the
			// address above.
			binprot = new TBinaryProtocol(thc);
		} catch (TException e) {
    		e.printStackTrace();
    		throw new RuntimeException(e);
    	} catch (Exception e) {
    		e.printStackTrace();
    		throw new RuntimeException(e);
    	} finally {
    		if (thc != null) {
    			thc.close();
    		}
    	}
		return binprot;
	}

	/**
	 * Every store accessor below follows this pattern: build on the first call, cache in the
	 * field, and return the cache afterwards. When building throws, the error is logged and null
	 * is returned, so callers must check for null; the field stays empty and the next call tries
	 * again.
	 */
	public SystemService.Client systemStore() {
		try {
			if (systemClient == null) {
				// The host is read from NPServiceConfig only while the client is being built; a
				// cached client keeps that host even if the configuration changes later.
				TBinaryProtocol binprot = getBinaryProtocolWithHost(NPServiceConfig.getApiHost(), TALRORO_SYSTEMTHRIFT);
				systemClient = new SystemService.Client(binprot);
			}
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return systemClient;
	}
	
	public UserService.Client userStore() {
		try {
			if (userClient == null) {
				TBinaryProtocol binprot = getBinaryProtocolWithHost(NPServiceConfig.getApiHost(), TALRORO_USERTHRIFT);
				userClient = new UserService.Client(binprot);
			}
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return userClient;
	}

	public DictionaryService.Client dictionaryStore() {
		try {
			if (dictionaryClient == null) {
				TBinaryProtocol binprot = getBinaryProtocolWithHost(NPServiceConfig.getApiHost(), TALRORO_DICTIONARYTHRIFT);
				dictionaryClient = new DictionaryService.Client(binprot);
			}
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return dictionaryClient;
	}

	public EBookService.Client ebookStore() {
		try {
			if (ebookClient == null) {
				TBinaryProtocol binprot = getBinaryProtocolWithHost(NPServiceConfig.getApiHost(), TALRORO_EBOOKTHRIFT);
				ebookClient = new EBookService.Client(binprot);
			}
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return ebookClient;
	}

	public CourseService.Client courseStore() {
		try {
			if (courseClient == null) {
				TBinaryProtocol binprot = getBinaryProtocolWithHost(NPServiceConfig.getApiHost(), TALRORO_COURSETHRIFT);
				courseClient = new CourseService.Client(binprot);
			}
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return courseClient;
	}

	public DiscussService.Client discussStore() {
		try {
			if (discussClient == null) {
				TBinaryProtocol binprot = getBinaryProtocolWithHost(NPServiceConfig.getApiHost(), TALRORO_DISCUSSTHRIFT);
				discussClient = new DiscussService.Client(binprot);
			}
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return discussClient;
	}

	public StatisticsService.Client statisticsStore() {
		try {
			if (statisticsClient == null) {
				TBinaryProtocol binprot = getBinaryProtocolWithHost(NPServiceConfig.getApiHost(), TALRORO_STATISTICSTHRIFT);
				statisticsClient = new StatisticsService.Client(binprot);
			}
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return statisticsClient;
	}

	public StatisticsService3.Client statisticsStore3() {
		try {
			if (statisticsClient3 == null) {
				TBinaryProtocol binprot = getBinaryProtocolWithHost(NPServiceConfig.getApiHost(), TALRORO_STATISTICSTHRIFT3);
				statisticsClient3 = new StatisticsService3.Client(binprot);
			}
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return statisticsClient3;
	}

	public NotificationService.Client notificationStore() {
		try {
			if (notificationClient == null) {
				TBinaryProtocol binprot = getBinaryProtocolWithHost(NPServiceConfig.getApiHost(), TALRORO_NOTIFICATIONTHRIFT);
				notificationClient = new NotificationService.Client(binprot);
			}
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return notificationClient;
	}

	public ExerciseService.Client exerciseStore() {
		try {
			if (exercisesClient == null) {
				TBinaryProtocol binprot = getBinaryProtocolWithHost(NPServiceConfig.getApiHost(), TALRORO_EXERCISESTHRIFT);
				exercisesClient = new ExerciseService.Client(binprot);
			}
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return exercisesClient;
	}

	public HteService.Client hteStore() {
		try {
			if (hteClient == null) {
				TBinaryProtocol binprot = getBinaryProtocolWithHost(NPServiceConfig.getApiHost(), TALRORO_HTETHRIFT);
				hteClient = new HteService.Client(binprot);
			}
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return hteClient;
	}

	/**
	 * Same pattern as the accessors above; the cache field here is classroomClitent.
	 */
	public ClassRoomService.Client classroomStore() {
		try {
			if (classroomClitent == null) {
				TBinaryProtocol binprot = getBinaryProtocolWithHost(NPServiceConfig.getApiHost(), TALRORO_CLASSROOM);
				classroomClitent = new ClassRoomService.Client(binprot);
			}
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return classroomClitent;
	}
}
