/*
 * Each constant is a distinct int from 1 to 5, so a category's numeric type can be matched by
 * equality.
 */
package com.lannezo.robot.phone.business.data.content;

/**
 * 幼教的分类类型
 */
public interface ContentType {
	int CONTENT_FAMILY_CULTURE  = 1 ;       //亲子课程
	int CONTENT_STORY = 2;                  //睡前故事
	int CONTENT_RHYME = 3;                  //唐诗宋词
	int CONTENT_FLASH = 4;                  //动画
	int CONTENT_DRAWW_BOOK = 5;             //绘本
}
