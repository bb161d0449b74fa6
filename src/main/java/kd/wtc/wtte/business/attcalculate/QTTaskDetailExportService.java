/*
 * Fixes the column order and the hidden columns for four views of quota calculation details: all
 * persons, succeeded, failed and not calculated. Every list and set is wrapped unmodifiable, so a
 * caller that tries to change one gets UnsupportedOperationException. Every order starts with
 * operate, tiestatus, attperson.name and attperson.number. Only the success order leaves out
 * exinfo.
 */
package kd.wtc.wtte.business.attcalculate;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 定额核算明细列表的列顺序与隐藏列 */
public class QTTaskDetailExportService {

    /** 全部核算人员：展示所有列 */
    public static final List<String> accountOrder = Collections.unmodifiableList(Arrays.asList(
            "operate", "tiestatus", "attperson.name", "attperson.number", "exinfo"));

    /** 核算成功人员：无异常信息列 */
    public static final List<String> successOrder = Collections.unmodifiableList(Arrays.asList(
            "operate", "tiestatus", "attperson.name", "attperson.number"));

    /** 核算失败人员 */
    public static final List<String> failOrder = Collections.unmodifiableList(Arrays.asList(
            "operate", "tiestatus", "attperson.name", "attperson.number", "exinfo"));

    /** 未核算人员 */
    public static final List<String> notAccountOrder = Collections.unmodifiableList(Arrays.asList(
            "operate", "tiestatus", "attperson.name", "attperson.number", "exinfo"));

    /**
     * The all-persons view hides nothing, so it is the only one of the four that shows the
     * tiestatus column.
     */
    public static final Set<String> accountHideFiled = Collections.emptySet();

    /** The status column stays in the list for export but is hidden in the single-status views. */
    public static final Set<String> successHideFiled = Collections.unmodifiableSet(new HashSet<>(
            Collections.singletonList("tiestatus")));

    /**
     * Holds the same single column as successHideFiled, but in a set of its own.
     */
    public static final Set<String> failHideFiled = Collections.unmodifiableSet(new HashSet<>(
            Collections.singletonList("tiestatus")));

    /**
     * Holds the same single column as successHideFiled, but in a set of its own.
     */
    public static final Set<String> notAccountHideFiled = Collections.unmodifiableSet(new HashSet<>(
            Collections.singletonList("tiestatus")));
}
