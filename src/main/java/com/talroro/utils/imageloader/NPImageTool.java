/*
 * Turns an image reference into a display URL, sized when a size is known. Strings starting with
 * "http" come back unchanged and null gives null. Other strings are treated as resource ids and
 * passed to NPResourceDefinition.getResourceUrl, with a width and height when both are positive.
 * The ImageView overload measures the view to get that size, and the size overload may replace it
 * with a fixed size for the NPImageType.
 */
package com.talroro.utils.imageloader;

import android.view.View;
import android.widget.ImageView;

import com.talroro.config.NPResourceDefinition;

public class NPImageTool {
	public enum NPImageType{
		UserIcon,//用户Icon
		EBookThum,//电子书的缩略图
		CourseThum,//课程的缩略图
		EBookCover,//电子书的封面
		CourseCover,//课程的封面
		AttachmentThum,//附件缩略图
		AttachmentImage,//图片附件
		AttachmentOriginal,//源文件显示
		Custom,//可以自定尺寸
		ImageViewComputing,//计算尺寸
	}
	
	public static String getCalculateImageUrl(String resouceId,ImageView imageView,NPImageType imageType){
		int width = 0;
		int height = 0;
		if(imageView != null){
			try {
				// UNSPECIFIED on both axes asks for the view's wanted size, not its laid-out one;
				// a null view or a failed measure leaves 0 by 0, which gives the unsized URL.
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);

				imageView.measure(w, h);

				height = imageView.getMeasuredHeight();
				width = imageView.getMeasuredWidth();				
			} catch (Exception e) {
				// measuring failed: keep zero size
			}
		}
		return getCalculateImageUrl(resouceId, width, height, imageType);
	}
	public static String getCalculateImageUrl(String resouceId,int width,int height,NPImageType imageType){
		String ret = null;
		if(resouceId == null || !resouceId.startsWith("http")){
			try {
				// Examples: UserIcon with 300 by 300 asks for 52 by 52; AttachmentImage with 400
				// by 300 asks for 200 by 150; UserIcon with height 0 skips sizing and gets the
				// plain resource URL.
				if(width > 0 && height > 0 && resouceId!=null ){
					if(imageType == NPImageType.UserIcon){
						width = 52;
						height = 52;
					}else if(imageType == NPImageType.EBookThum){
						width = 143;
						height = 205;
					}else if(imageType == NPImageType.CourseThum){
						width = 198;
						height = 139;
					}else if(imageType == NPImageType.EBookCover){
						width = 143;
						height = 205;
					}else if(imageType == NPImageType.CourseCover){
						width = 320;
						height = 205;
					}else if(imageType == NPImageType.AttachmentThum){
						width = 198;
						height = 139;
					}else if(imageType == NPImageType.AttachmentImage){
						width = width/2;
						height  = height/2;
					}else if(imageType == NPImageType.AttachmentOriginal){
						
					}else if(imageType == NPImageType.Custom){
						
					}else if(imageType == NPImageType.ImageViewComputing){
						
					}
										
					width  = (int)(width+0.1);
					height = (int)(height+0.1);
					ret = NPResourceDefinition.getResourceUrl(resouceId, width,height);
				}else if(resouceId != null){
					ret = NPResourceDefinition.getResourceUrl(resouceId);
				}
			} catch (Exception e) {
				// Any failure while building the address gives null, the same result as a null id.
				e.printStackTrace();
				return null;
			}			
		}else{
			ret = resouceId;
		}
		return ret;
	}
	
	/**
	 * Gives what the size overload gives for a 0 size, except that a failure in getResourceUrl
	 * reaches the caller instead of becoming null.
	 */
	public static String getCalculateImageUrl(String resouceId){
		String ret = null;
		if(resouceId == null || !resouceId.startsWith("http")){
			if(resouceId != null ){
				ret = NPResourceDefinition.getResourceUrl(resouceId);	
			}
		}else{
			ret = resouceId;
		}
		return ret;
	}
}
