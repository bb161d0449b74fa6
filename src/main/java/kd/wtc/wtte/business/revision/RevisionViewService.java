package kd.wtc.wtte.business.revision;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import kd.bos.orm.query.QFilter;

/** 考勤项目调整界面服务 */
public class RevisionViewService {

    /** 转移考勤项目的表单 */
    public static final Set<String> MOVE_ITEM_SET = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList("wtte_moveiteminfo", "wtte_periodmoveiteminfo")));

    /**
     * Single shared instance; it holds no state.
     */
    private static final RevisionViewService INSTANCE = new RevisionViewService();

    private RevisionViewService() {
    }

    public static RevisionViewService getInstance() {
        return INSTANCE;
    }

    /**
     * 考勤项目F7过滤：已保存且在调整日期前已生效的项目
     */
    public QFilter getItemQFilter(Date startDate, Date endDate, boolean isDayDetail) {
        // Day-detail forms revise every day of the range, so the item must be effective from its start.
        Date effectDate = isDayDetail ? startDate : endDate;
        // E.g. for 03-01..03-31, an item first effective 03-15 passes the non-day-detail filter
        // but not the day-detail one.
        return new QFilter("issave", "=", Boolean.TRUE).and(new QFilter("firstbsed", "<=", effectDate));
    }
}
