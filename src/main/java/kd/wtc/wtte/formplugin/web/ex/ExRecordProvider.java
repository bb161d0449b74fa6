package kd.wtc.wtte.formplugin.web.ex;

import kd.bos.mvc.list.ListDataProvider;

/** 异常记录列表数据提供者 */
public class ExRecordProvider extends ListDataProvider {
}
