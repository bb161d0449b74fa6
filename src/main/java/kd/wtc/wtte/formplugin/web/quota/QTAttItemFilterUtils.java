/*
 * Builds query filters and save-time checks for quota attendance items. getQTConfigItemFilter
 * narrows items to the DUTATION data type whose firstbsed is not after a given date, and
 * checkFirstBSED reports which referenced items on an entity take effect after its bsed.
 */
package kd.wtc.wtte.formplugin.web.quota;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.web.attitem.AttItemFilterHelper;
import kd.wtc.wtbs.wtbd.common.attitem.AttItmeDataTypeEnum;

/**
 * 定额考勤项目过滤条件组装工具类
 */
public class QTAttItemFilterUtils {
    public static QFilter getQTConfigItemFilter(Date date) {
        // A candidate item must pass all four conditions, so a date earlier than an item's
        // firstbsed hides that item.
        return AttItemFilterHelper.dataTypeFilter(Collections.singletonList(AttItmeDataTypeEnum.DUTATION.typeVal))
                .and("isorginattitem", "=", false)
                .and(new QFilter("issave", "=", Boolean.TRUE))
                .and("firstbsed", "<=", date);
    }

    /**
     * Holds the entity property key (number) under which checkFirstBSED reads a referenced item,
     * and the display name (name) used in its message.
     */
    public static class QTControlInfo {
        private final String number;
        private final String name;

        public QTControlInfo(String number, String name) {
            this.number = number;
            this.name = name;
        }
    }

    public static String checkFirstBSED(DynamicObject dataEntity, QTControlInfo[] arr) {
        Date startDate = dataEntity.getDate("bsed");
        // Unset references are skipped. A reference whose firstbsed is even a day after bsed is
        // flagged as 【name】. The flagged names are joined with a full-width comma into one
        // message, and null means nothing was flagged.
        List<String> errName = Arrays.stream(arr).filter(ctrl -> null != (dataEntity.getDynamicObject(ctrl.number)) && dataEntity.getDynamicObject(ctrl.number).getDate("firstbsed").after(startDate)).map(ele -> "【" + ele.name + "】").collect(Collectors.toList());
        if (errName.isEmpty()) {
            return null;
        }
        String errNameMsg = String.join("，", errName);
        return ResManager.loadKDString("%s的最早生效时间需早于“定额明细记录使用结束时间”。", "QTAttItemFilterUtils_2", "wtc-wtte-formplugin", errNameMsg);
    }
}
