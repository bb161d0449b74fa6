/*
 * Checks each quota detail component against the quota types configured on its attendance file,
 * marking the components that fail. One query loads every file row for the components' boids. The
 * type ids of all rows sharing a boid are merged into one set. Each component then gets err_qttype
 * and a message when its type is not in its file's set, or when no file row was found.
 */
package kd.wtc.wtte.business.quota;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtp.business.cumulate.trading.model.QTLineDetailComponent;

/** 定额明细生成校验 */
public class QuotaImportHelper {

    private static final String ERR_QT_TYPE = "err_qttype";

    /**
     * 实时生成校验：考勤档案的定额类型中须包含明细的定额类型，否则标记错误
     */
    public static List<QTLineDetailComponent> queryLineDetailComponent(List<QTLineDetailComponent> components) {
        // A set is used, so components that share a file put its boid into the query only once.
        Set<Long> boIds = components.stream().map(QTLineDetailComponent::getAttFileBoId).collect(Collectors.toSet());
        DynamicObject[] attFiles = new HRBaseServiceHelper("wtp_attfilebase")
                .loadDynamicObjectArray(new QFilter[]{new QFilter("boid", "in", boIds)});
        // Quota types per file boid, taken over every row (version) of the file.
        Map<Long, Set<Long>> qtTypeMap = new HashMap<>(attFiles.length);
        for (DynamicObject attFile : attFiles) {
            // computeIfAbsent merges all rows with the same boid, so a type configured on any row
            // of that file counts.
            Set<Long> qtTypeIds = qtTypeMap.computeIfAbsent(attFile.getLong("boid"), boId -> new HashSet<>(16));
            for (DynamicObject qtType : attFile.getDynamicObjectCollection("qttypes")) {
                // Each entry of qttypes yields its fbasedataid, which is compared against the
                // components' quota type ids.
                qtTypeIds.add(qtType.getLong("fbasedataid"));
            }
        }
        for (QTLineDetailComponent component : components) {
            Set<Long> qtTypeIds = qtTypeMap.get(component.getAttFileBoId());
            // For example, if file boid 5 has types 11 and 12, a component with type 13 is marked,
            // one with type 11 is left alone, and one whose boid has no file row is also marked.
            if (qtTypeIds == null || !qtTypeIds.contains(component.getQtTypeId())) {
                component.setErrorCode(ERR_QT_TYPE);
                component.setErrMsg(ResManager.loadKDString("考勤档案未配置该定额类型。", "QuotaImportHelper_0",
                        "wtc-wtte-business"));
            }
        }
        // The same list is returned, changed in place; components that pass keep their previous
        // error fields.
        return components;
    }
}
