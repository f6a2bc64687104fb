// Stand-in for the platform's ConvertRuleCache: conversion rules are records in the store.
package kd.bos.entity.botp;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ConvertRuleCache {
    /** The entity number of rule records: id, source, target, name, enabled, visible. */
    public static final String ENTITY = "botp_convertrule";

    /** The rules from source to target, enabled or not. */
    public static List<ConvertRuleElement> loadRules(String source, String target) {
        List<ConvertRuleElement> rules = new ArrayList<>();
        for (DynamicObject rule : QueryServiceHelper.query(ENTITY, "id,source,target,name,enabled,visible",
                new QFilter[]{new QFilter("source", QCP.equals, source), new QFilter("target", QCP.equals, target)})) {
            rules.add(new ConvertRuleElement(rule));
        }
        return rules;
    }
}
