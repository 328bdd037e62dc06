/*
 * Task states, each holding a display template in which %s marks a title slot; both static helpers
 * resolve a constant by its exact name with valueOf, which throws IllegalArgumentException for an
 * unknown name.
 */
package com.lannezo.robot.app.enums;

public enum TaskStatus implements SystemStatus{
    //任务状态枚举
    none("未初始化"),
    idle("空闲"),
    play_cartoon("宝宝在读《%s》"),
    play_story("宝宝在听《%s》"),
    recording("读消息"),
    menu_selecting("切换功能"),
    menu_mgr_selecting("切换管理功能"),
    sleep("休眠"),
    alarm("闹钟提示"),
    setting("设置wifi"),
    check_update("检查版本"),
    chat("宝宝在和嘟巴聊天"),
    //四个启动任务
    songs("宝宝在听《%s》"),
    chinese("宝宝在听《%s》"),
    english("宝宝在听《%s》"),
    pre_read("有新消息"),
    //即将播放的
    morning("宝宝在听《%s》"),
    night("宝宝在听《%s》");


    private String name;


    TaskStatus(String name) {
        this.name=name;
    }

    public static boolean checkIsIdel(String abConnected) {//检测可能是空闲的时机
        TaskStatus taskStatus = TaskStatus.valueOf(abConnected);
        // Playback, chat and startup content states count as busy; every other state, such as
        // sleep or menu_selecting, counts as possibly idle.
        switch (taskStatus) {
            //故事, 启动任务 中
            case play_cartoon:
            case play_story:
            case chat:
            case songs:
            case chinese:
            case english:
            case morning:
            case night:
                return false;
            default:
                break;
        }
        return true;
    }

    public String getName() {
        return name;
    }

    // 根据任务状态获取到要展示的任务状态
    public static String getNameFromTaskStatus(String abConnected) {
        TaskStatus taskStatus = TaskStatus.valueOf(abConnected);
        // The template comes back unformatted, e.g. play_story keeps its %s placeholder.
        return taskStatus.getName();
    }
}
