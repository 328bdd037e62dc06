/*
 * Request naming one class by id; classid stays 0 until it is set.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class ClassMateAction extends BaseActionData {

    public int classid;

    public ClassMateAction() {
    }
}
