package kd.wtc.wtte.formplugin.web.ex;

import kd.bos.mvc.list.ListDataProvider;

/** 异常记录历史列表数据提供者 */
public class ExHisRecordProvider extends ListDataProvider {
}
