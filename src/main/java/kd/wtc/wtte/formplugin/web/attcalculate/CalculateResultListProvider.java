package kd.wtc.wtte.formplugin.web.attcalculate;

import kd.bos.mvc.list.ListDataProvider;

/** 考勤核算结果列表数据提供者 */
public class CalculateResultListProvider extends ListDataProvider {
}
