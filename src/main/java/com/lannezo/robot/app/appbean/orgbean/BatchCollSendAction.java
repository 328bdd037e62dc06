/*
 * Action data carrying a list of IsbnBookResult.Book entries; the list is not created here, so it
 * stays null until assigned.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;

import java.util.List;

public class BatchCollSendAction extends BaseActionData {

    public List<IsbnBookResult.Book> booklist;


}
