package kd.wtc.wtte.common.constants;

/** 异常记录常量 */
public interface ExRecordConstants {
}
