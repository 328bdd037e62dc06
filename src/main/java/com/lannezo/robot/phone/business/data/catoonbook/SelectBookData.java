package com.lannezo.robot.phone.business.data.catoonbook;

import com.lannezo.robot.app.appbean.cartoon.MyBookResult;

import java.io.Serializable;
import java.util.List;

/**
 * 绘本书籍封装类
 */
public class SelectBookData implements Serializable{

    /**
     * 包含的书籍信息
     */
    public List<MyBookResult.Book> bookData;

}
