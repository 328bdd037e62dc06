/*
 * Data model for one robot action command: a CommandType, a name, a list of pose steps and a list
 * of light steps. Each pose step holds a run type, a name, a time and PartInfo entries for body
 * parts. Each light step holds timing values, a style, a light target and color strings. Callers
 * fill the two lists through the setters or the add methods, which create a list on first use. The
 * static velocity functions turn a PartInfo's state angle and speech into a pair of left and right
 * values.
 */
package com.lannezo.robot.phone.business.data.push;

import java.util.ArrayList;
import java.util.List;

public class RobotAction {

    public enum CommandType {                   //优先级
        defAndUpdate,           //添加默认状态并更新当前状态
        runWhenFree,            //(队列)动作完成执行此动作
        runNow                  //(队列)立刻停止并执行此动作
    }

    public enum PartName {
        head,
        neck,
        body,
        foot
    }

    public enum LightStyle {
        keep_bright,
        twkinle,
        ab_shadow,
        down_up_shadow,
        up_down_shadow,
        out_inside_shadow,
        inside_out_shadow,
        idle
    }

    public enum LightType {
        leftAndRight,
        left,
        right,
        center,
        all,
    }

    //灯光模式：执行一次(once)，循环执行(circulate)，执行多次(times)
    public enum LightRunType {
        once,
        circulate,
        times,
    }

    //每个部位移动速度有两个值
    public static class PartInfo {
        /**
         * Each entry describes one body part move. Its state and speech feed getLeftVelocity and
         * getRightVelocity.
         */
        private PartName partName;

        //(例如：头部  state：方向左转（0~180） 方向 right)
        //(例如：身体  state：左转 方向right 右转 方向left)
        private int state;
        private int relativeState;//相对位移，为正右转，为负左转。
        /**
         * Starts at -1, which is neither of the codes 1 or 2, until it is set.
         */
        private int relativeIndexState = -1;  //1是向上(左) 2，向下(右))

        //移动速度speech
        private int speech;

        public PartName getPartName() {
            return partName;
        }

        public void setPartName(PartName partName) {
            this.partName = partName;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getRelativeState() {
            return relativeState;
        }

        public void setRelativeState(int relativeState) {
            this.relativeState = relativeState;
        }

        public int getRelativeIndexState() {
            return relativeIndexState;
        }

        public void setRelativeIndexState(int relativeIndexState) {
            this.relativeIndexState = relativeIndexState;
        }

        public int getSpeech() {
            return speech;
        }

        public void setSpeech(int speech) {
            this.speech = speech;
        }

        /**
         * Same as getMoveLeftVelocity(state, speech). With state 90 and speech 10 the result is
         * 20.
         */
        public double getLeftVelocity() {
            return getMoveLeftVelocity(state, speech);
        }

        /**
         * Same as getMoveRightVelocity(state, speech). With state 90 and speech 10 the result is
         * 0.
         */
        public double getRightVelocity() {
            return getMoveRightVelocity(state, speech);
        }

        @Override
        public String toString() {
            return "PartInfo{" +
                    "partName=" + partName +
                    ", state=" + state +
                    ", speech=" + speech +
                    '}';
        }
    }

    public static class ActionStateInfo {

        /**
         * Pose steps reuse the light run enum, so they take the values once, circulate or times.
         */
        private LightRunType runType;
        private String name;
        private long time;

        /**
         * Null until set, because this class never creates the list itself.
         */
        private List<PartInfo> partInfos;

        public LightRunType getRunType() {
            return runType;
        }

        public void setRunType(LightRunType runType) {
            this.runType = runType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public List<PartInfo> getPartInfos() {
            return partInfos;
        }

        public void setPartInfos(List<PartInfo> partInfos) {
            this.partInfos = partInfos;
        }

        @Override
        public String toString() {
            return "ActionStateInfo{" +
                    "runType=" + runType +
                    ", name='" + name + '\'' +
                    ", time=" + time +
                    ", partInfos=" + partInfos +
                    '}';
        }
    }

    public static class LightStateInfo {
        private LightRunType runType;
        private String name;
        private long time;
        private long overTime;

        private int purTime;
        private LightStyle style;
        private LightType lightType;
        //颜色  FF00FF 带#色的值。如果多种颜色，用，隔开 .如 #FF00FF,#FF00FF
        private String color1;
        private String color2;

        public LightRunType getRunType() {
            return runType;
        }

        public void setRunType(LightRunType runType) {
            this.runType = runType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getOverTime() {
            return overTime;
        }

        public void setOverTime(long overTime) {
            this.overTime = overTime;
        }

        public int getPurTime() {
            return purTime;
        }

        public void setPurTime(int purTime) {
            this.purTime = purTime;
        }

        public LightStyle getStyle() {
            return style;
        }

        public void setStyle(LightStyle style) {
            this.style = style;
        }

        public String getColor1() {
            return color1;
        }

        public void setColor1(String color1) {
            this.color1 = color1;
        }

        public String getColor2() {
            return color2;
        }

        public void setColor2(String color2) {
            this.color2 = color2;
        }

        public LightType getLightType() {
            return lightType;
        }

        public void setLightType(LightType lightType) {
            this.lightType = lightType;
        }

        /**
         * Leaves out lightType, color1 and color2.
         */
        @Override
        public String toString() {
            return "LightStateInfo{" +
                    "runType=" + runType +
                    ", name='" + name + '\'' +
                    ", time=" + time +
                    ", overTime=" + overTime +
                    ", purTime=" + purTime +
                    ", style=" + style +
                    '}';
        }
    }

    /**
     * Neither list exists until its add method or setter is called, so getPoseList and
     * getLightList may return null.
     */
    private CommandType commandType;
    private List<ActionStateInfo> poseList;//头部状态信息
    private List<LightStateInfo> lightList;//灯光状态信息
    private String actionName;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public void setCommandType(CommandType commandType) {
        this.commandType = commandType;
    }

    public List<ActionStateInfo> getPoseList() {
        return poseList;
    }

    public void setPoseList(List<ActionStateInfo> poseList) {
        this.poseList = poseList;
    }

    public List<LightStateInfo> getLightList() {
        return lightList;
    }

    public void setLightList(List<LightStateInfo> lightList) {
        this.lightList = lightList;
    }

    //添加灯光动作
    public boolean addLightAction(LightStateInfo lightStateInfo) {
        // Creates the list lazily so a new RobotAction accepts lights without a setter call. The
        // result is whatever the list's add returns, which is true for the ArrayList made here.
        if (this.lightList == null) {
            lightList = new ArrayList<>();
        }
        return this.lightList.add(lightStateInfo);
    }

    //添加头部等状动作
    public boolean addPoseAction(ActionStateInfo actionStateInfo) {
        // Uses the same lazy creation as for lights. A list passed earlier through setPoseList is
        // appended to in place, so the caller's list changes too.
        if (this.poseList == null) {
            poseList = new ArrayList<>();
        }
        return this.poseList.add(actionStateInfo);
    }


    /**
     * k is -1 for angles strictly between 90 and 270, and 1 otherwise, including exactly 90 and
     * 270. The result is (k + sin of state in degrees) * speech. With speech 10: state 0 gives 10,
     * 45 gives about 17.07, 90 gives 20, 135 gives about -2.93, 180 gives about -10 and 270 gives
     * 0.
     */
    public static double getMoveLeftVelocity(int state, int speech) {
        int k = state > 90 && state < 270 ? -1 : 1;
        // The angle is not normalised, so -90 behaves like 270 and 450 like 90.
        return (k + Math.sin(state * Math.PI / 180)) * speech;
    }

    /**
     * Mirrors the left value with the sine subtracted, so left minus right is 2 * sin(state) *
     * speech and left plus right is 2 * k * speech. With speech 10: state 0 gives 10, 45 gives
     * about 2.93, 90 gives 0, 180 gives about -10 and 270 gives 20.
     */
    public static double getMoveRightVelocity(int state, int speech) {
        int k = state > 90 && state < 270 ? -1 : 1;
        return (k - Math.sin(state * Math.PI / 180)) * speech;
    }

    /**
     * The nested lists print through each element's own toString.
     */
    @Override
    public String toString() {
        return "RobotAction{" +
                "actionName='" + actionName + '\'' +
                ", commandType=" + commandType +
                ", poseList=" + poseList +
                ", lightList=" + lightList +
                '}';
    }
}
