/*
 * Gives subclasses one access point to the local database and to the remote service clients. The
 * database handle comes from NPDBConfig, and each service client and the token are fetched from
 * the shared NPSessionStore session on every call. Nothing is cached here, so a change of session
 * is seen on the next call.
 */
package com.talroro.basestore;

import com.talroro.config.NPDBConfig;
import com.talroro.session.NPSessionStore;
import com.lidroid.xutils.DbUtils;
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
import com.valnelio.service.user.UserService;

/**
 * API 基础类
 * 提供数据访问以及WebService访问提供方法
 */
public class NPAPIBaseStore {
	
	/**
	 * Returns the database handle held by NPDBConfig rather than one owned by this object.
	 */
	public DbUtils dbStore(){
		return NPDBConfig.getDbUtils();
	}
	
	public SystemService.Client systemStore(){
		return NPSessionStore.sharedSession().systemStore();
	}

	public UserService.Client userStore(){
		return NPSessionStore.sharedSession().userStore();
	}

	public DictionaryService.Client dictionaryStore(){
		return NPSessionStore.sharedSession().dictionaryStore();
	}

	public EBookService.Client ebookStore(){
		return NPSessionStore.sharedSession().ebookStore();
	}
	
	public CourseService.Client courseStore(){
		return NPSessionStore.sharedSession().courseStore();
	}

    public DiscussService.Client discussStore(){
        return NPSessionStore.sharedSession().discussStore();
    }

	public StatisticsService.Client statisticsStore(){
		return NPSessionStore.sharedSession().statisticsStore();
	}

	public StatisticsService3.Client statisticsStore3(){
		return NPSessionStore.sharedSession().statisticsStore3();
	}

	public NotificationService.Client notificationStore(){
		return NPSessionStore.sharedSession().notificationStore();
	}
	
	public ExerciseService.Client exerciseStore(){
		return NPSessionStore.sharedSession().exerciseStore();
	}
	
	public HteService.Client hteStore(){
		return NPSessionStore.sharedSession().hteStore();
	}
	
	/**
	 * Spelled "classromm" here but forwards to the session's classroomStore, so callers must use
	 * this spelling.
	 */
	public ClassRoomService.Client classrommStore(){
		return NPSessionStore.sharedSession().classroomStore();
	}

	/**
	 * Protected so only subclasses read the session token, which is looked up again on each call
	 * instead of being stored.
	 */
	protected String token(){
        return NPSessionStore.sharedSession().getToken();
    }
}
