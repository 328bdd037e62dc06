/*
 * Request data holding a list of OrgInfoResult.Rule entries, created empty so callers can append
 * without a null check.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.ArrayList;
import java.util.List;

public class AddRuleAction extends BaseActionData {


    public List<OrgInfoResult.Rule> rules = new ArrayList<OrgInfoResult.Rule>();









}
