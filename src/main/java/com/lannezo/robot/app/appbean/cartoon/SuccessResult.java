package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

//成功与否
public class SuccessResult extends Result {
}
