// Stand-in for the host platform: attendance files are rows of wtp_attfilebase; orgs are granted by rows of perm_userorg (user, org).
package kd.wtc.wtbs.business.web.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.attfile.AttFileF7QueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

public class AttFileQueryServiceImpl {
    private static final AttFileQueryServiceImpl INSTANCE = new AttFileQueryServiceImpl();
    private final HRBaseServiceHelper files = new HRBaseServiceHelper("wtp_attfilebase");

    public static AttFileQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    public List<DynamicObject> queryAttFiles(AttFileQueryParam param) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(param.getqFilter());
        if (param.getUsableStatus() != null) {
            filters.add(new QFilter("usablestatus", "in", param.getUsableStatus()));
        }
        if (param instanceof AttFileF7QueryParam && ((AttFileF7QueryParam) param).getSetBoIds() != null) {
            filters.add(new QFilter("boid", "in", ((AttFileF7QueryParam) param).getSetBoIds()));
        }
        if (!Boolean.FALSE.equals(param.getAuthCheck())) {
            filters.add(new QFilter("org", "in", permOrgIds()));
        }
        return Arrays.asList(files.query(param.getProperties(), filters.toArray(new QFilter[0])));
    }

    public DynamicObject queryOneAttFile(String fields, long boId) {
        DynamicObject[] rows = files.query(fields, new QFilter[]{new QFilter("boid", "=", boId)}, null, 1);
        return rows.length == 0 ? null : rows[0];
    }

    public void setFileF7OrgPerm(FormShowParameter parameter, String formId, String appId) {
        parameter.setCustomParam("permorgids", permOrgIds());
    }

    private static List<Long> permOrgIds() {
        QFilter user = new QFilter("user", "=", RequestContext.get().getCurrUserId());
        return Arrays.stream(new HRBaseServiceHelper("perm_userorg").query("org", new QFilter[]{user}))
                .map(row -> row.getLong("org")).collect(Collectors.toList());
    }
}
