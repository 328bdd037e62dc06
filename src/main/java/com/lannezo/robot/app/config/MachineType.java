/*
 * Tag strings naming client and hardware types. HardWareType is fixed when the interface
 * initialises, from Task.engine().getBuildModel(): "dooba1" gives DOOBA, "dooba2" gives DOOBA2,
 * and every other model, including Q1, Q3, story and null, gives BANDUBAO.
 */
package com.lannezo.robot.app.config;

import android.text.TextUtils;

import com.lannezo.robot.phone.core.Task;

/**
 * description : 机器类型
 */

public interface MachineType {

    String Android = "AND"; // 客户端

    String TEACHER = "AND_TEACHER"; // 老师端

    String ORG = "AND_HOUSE"; // 机构端

    String Web = "WEB:WEB";

    String IOS = "IOS:IOS";

    String BABY_3Q = "BABY_3Q";// 三代Q

    /**
     * DOOBA's tag value is "NUMEN", not its constant name.
     */
    String DOOBA = "NUMEN";// 一代

    String DOOBA2 = "DOOBA2";// 二代

    String DOOBA_DEMO = "DOOBA_DEMO";// 扫读笔

    String DORAEMON = "DORAEMON"; // 哆啦A梦版

    String BOLO = "BOLO_DOOBA"; //新的一代

    String BANDUBAO = "HUIDU_BABY_AND";

    // 根据设备型号确定硬件类型
    String HardWareType = TextUtils.equals("dooba1", Task.engine().getBuildModel()) ? DOOBA :
            TextUtils.equals("dooba2", Task.engine().getBuildModel()) ? DOOBA2 :
            TextUtils.equals("Q1", Task.engine().getBuildModel()) ? BANDUBAO :
            TextUtils.equals("Q3", Task.engine().getBuildModel())
                    || TextUtils.equals("story", Task.engine().getBuildModel()) ? BANDUBAO : BANDUBAO;

    /**
     * Same string as BANDUBAO, which HardWareType also takes for every model except dooba1 and
     * dooba2.
     */
    String BANDUBAO_TYPE = BANDUBAO;

}
