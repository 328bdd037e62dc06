/*
 * Result describing an organization profile: book count, image, name, description, address parts,
 * follower count, phone number and a list of rules.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class OrgInfoResult extends Result {

    public int booknum;
    public String image;
    public String name;
    public String desc;
    public String province;

    public String city;
    public String area;
    public String detail;
    public int follows;
    public String telephone;

    /**
     * Rule is a static nested Serializable class, so AddRuleAction can create and hold Rule
     * instances without any OrgInfoResult.
     */
    public List<Rule> rules;


    /**
     * 状态规则
     */
    public static class Rule implements Serializable {

        public String name;
        public String value;


        /**
         * type: 0 比如是表扬多少次 给图书
         *       1 比如 多写作业 给图书 1天 + 2
         * 目前只有 0 ，1
         */
        public String type;

        public int id;


    }


}
