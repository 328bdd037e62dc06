/*
 * Result for course content that reuses BookRecommendResult's nested Recommend type for its book
 * list instead of declaring its own.
 */
package com.lannezo.robot.app.appbean.course;

import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;

import java.util.List;

public class GetCourseContentResult extends Result {


    public List<BookRecommendResult.Recommend> booklist;

}
