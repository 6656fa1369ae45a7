/*
 * Shared constants, used unqualified by classes that implement the interface, such as
 * PersonManager and SettingMange. They cover a preference file name and key, broadcast action
 * strings, drawable ids for default images and navigation bar icons, request and result codes, and
 * relative download paths.
 */
package com.talroro.courseteacher.define;

import com.talroro.courseteacher.R;

public interface IConstants {

	/**
	 * Interface fields are implicitly public static final; this names the preferences file and the
	 * next names a key inside it.
	 */
	String Seting_NAME="com.talroro_preference";
	String Seting_BG_PATH="bg_path";
	/**
	 * Broadcast action strings; each value differs, so a receiver can filter on one event.
	 * REPLAY_SUCCEE and DISCUSS_REPLAY_SUCCEE also differ, "replysucceed.succeed" against
	 * "reply.succeed".
	 */
	String REGISTER_AND_BANDING_NOTIFICATION="com.talroro.loginandbinding.succeed";
	String LOGIN_SUCCEED_NOTIFICATION="com.talroro.login.succeed";
	String BINDING_SUCCEED_NOTIFICATION="com.talroro.bindding.succeed";
	String PUBLISH_SUCCEED="com.talroro.publish.succeed";
	String SETTING_SUCCEED="com.talroro.setting.succeed";
	String UPDATA_USER_INFOR="com.talroro.update.succeed";
	String BROADCAST_CHANGEBG="com.talroro.changebg";
	String BIND_USER_ACCOUNT_SUCCEE="com.talroro.binduseraccount.succeed";
    String REGISTER_AUTO_SUCCEE= "com.talroro.register_auto.succeed";
    String USERINFO_CHANGING_NOTIFICATION="com.talroro.userinfo.changing";
    String USERINFO_EDITPHONT_NOTIFICATION="com.talroro.userinfo.editphoto";
    String REGISTERANDBIND="com.talroro.registerandbind.succeed";
     String SINA_SHARE_SUCCESS="com.talroro.sina.share_success";//微博分享成功
     String BIND_SUCCEE="com.talroro.bind.succeed";//绑定成功

     String REPLAY_SUCCEE ="com.talroro.replysucceed.succeed";//讨论中回复成功
     String DISCUSS_CREATE_SUCCEE="com.talroro.create.succeed";//讨论中创建讨论成功
     String COLLECTION_SUCCEE="com.talroro.collection.succeed";//收藏成功
     String PRAISE_SUCCEE="com.talroro.praise.succeed";//点赞成功
     String DELETE_SUCCEE="com.talroro.delete.succeed";//删除成功
     String DISCUSS_REPLAY_SUCCEE="com.talroro.reply.succeed";//在讨论中回复成功
     /**
      * Drawable ids come from the generated R class, so they follow the app's resources rather
      * than fixed numbers.
      */
     int MYCOURSE_DEFAULT_IMG=R.drawable.mycourse_default_img;
     int USERICON_DEFAULT_IMAG=R.drawable.menu_default_user;
     
     int NAVITATIONBAR_SENDNOTIFY=R.drawable.notification_edited;
     int NAVITATIONBAR_MENU=R.drawable.defind_navbar_menu_icon;
     int NAVITATIONBAR_BACK=R.drawable.back_gray;
     int NAVITATIONBAR_DELETE=R.drawable.ask_theme_fragment_delete;
     
     /**
      * Four distinct codes, 801 to 804, telling which screen started another.
      */
     int START_FROM_COURSEHOME=801;
     int START_FROM_NOTIFICATION=802;
     int START_FROM_SETING=803;
     int START_FROM_PERSONDATA=804;
     
     /**
      * Request and result codes for the question detail screen.
      */
     int QUESTIONS_SINGLEFRAGMENT=9001;//咨询中进入详情
     int QUESTIONS_SINGLEFRAGMENT_RESULT=9002;//回到主页面
     
     int HOMEWROK_REQUESTCODE = 222;// 做作业

  // 忘记密码
  	 int RETRIEVE_PASSWORD_REQUESTCODE = 10001;
  	 /**
  	  * Pairs with the request code 10001 above for the password recovery flow.
  	  */
  	 int RETRIEVE_PASSWORD_RESULTCODE = 10002;
  	 
 	//*** 课程资源下载相对路径，需要拼接服务器地址
 	String WEBDATARESOURSEPATH1 = "/FileProgress/Download2/";
 	/**
 	 * Both paths are relative and need the server address in front; this one ends with
 	 * "resourceID=", so the id is appended right after it.
 	 */
 	String WEBDATARESOURSEPATH2 = "/FileManage/DownLoad?resourceID=";
 	
 	/**
 	 * Extra key under which a caller records where a screen was opened from.
 	 */
 	String FROM="from";
}
