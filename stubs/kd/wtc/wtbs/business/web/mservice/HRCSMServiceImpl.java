// Stand-in for the host platform: data rules are rows of perm_datarule (user, app, entity, field, permitem, property, cp, value).
package kd.wtc.wtbs.business.web.mservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRCSMServiceImpl {
    private static final HRCSMServiceImpl INSTANCE = new HRCSMServiceImpl();

    public static HRCSMServiceImpl getInstance() {
        return INSTANCE;
    }

    public QFilter getDataRuleForBdProp(long userId, String appId, String formId, String field, String permItem, Object unused) {
        DynamicObject rule = new HRBaseServiceHelper("perm_datarule").loadDynamicObject(new QFilter("user", "=", userId),
                new QFilter("app", "=", appId), new QFilter("entity", "=", formId), new QFilter("field", "=", field),
                new QFilter("permitem", "=", permItem));
        return rule == null ? null : new QFilter(rule.getString("property"), rule.getString("cp"), rule.get("value"));
    }
}
