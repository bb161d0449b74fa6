package kd.wtc.wtte.common.constants;

/** 考勤核算常量 */
public interface IAttCalculateConstants {
}
