/*
 * Shows and exports the detail rows of one tie task, driven by the custom parameters "showtype"
 * and "taskid" that the opener passes in. The showtype value chooses which columns appear, in what
 * order, which are pinned or hidden, and which tiestatus values pass the filter. Clicking the
 * operate link checks that the row's attendance file is permitted and not discarded, then opens
 * the detail form with the task dates and the list of usable files. Row clicks, select-all and
 * clear-selection each write the current selection as JSON to the parent page cache under "idset".
 * Export renames the file from parent parameters and hides the first sheet column.
 */
package kd.wtc.wtte.formplugin.web.qtcal;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeExportFileEvent;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ExportFileEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskEntity;
import kd.wtc.wtbs.business.caltask.common.tie.TieDetailStatus;
import kd.wtc.wtbs.business.helper.WTCTaskServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileF7QueryParam;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtte.business.attcalculate.QTTaskDetailExportService;
import kd.wtc.wtte.business.attcalculate.TieTaskExportService;
import kd.wtc.wtte.common.constants.IAttCalculateConstants;
import kd.wtc.wtte.formplugin.web.attcalculate.PersonCalculateCacheHelper;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class QTTieTaskDetailList extends HRDataBaseList implements IAttCalculateConstants {

	private static final Log LOGGER = LogFactory.getLog(QTTieTaskDetailList.class);

	/**
	 * Pinned columns for any showtype other than 1, 2 or 3, such as 4; only this set also pins
	 * tiestatus.
	 */
	private static final Set<String> accountFixField = Collections.unmodifiableSet(new HashSet<>(
			Arrays.asList("operate", "tiestatus", "attperson.name", "attperson.number")));

	private static final Set<String> successFixFiled = Collections
			.unmodifiableSet(new HashSet<>(Arrays.asList("operate", "attperson.name", "attperson.number")));

	private static final Set<String> failFixFiled = Collections
			.unmodifiableSet(new HashSet<>(Arrays.asList("operate", "exinfo", "attperson.name", "attperson.number")));

	/**
	 * This is the same set instance as failFixFiled, so the unmatched and mismatched views pin the
	 * same columns.
	 */
	private static final Set<String> notAccountFixFiled = failFixFiled;

	/**
	 * 创建列表列之前，按展示类型调整列顺序、固定列和隐藏列
	 */
	@Override
	public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
		super.beforeCreateListColumns(args);

		String showType = (String) getView().getFormShowParameter().getCustomParam("showtype");
		// Without a showtype, the columns stay as the framework built them.
		if (showType == null) {
			return;
		}
		// 所有的列
		List<IListColumn> list = args.getListColumns();
		List<IListColumn> result = new ArrayList<>(list.size());
		// Columns are indexed by list field key; if two columns share a key, the later one wins.
		Map<String, IListColumn> map = new HashMap<>(list.size());
		for (IListColumn col : list) {
			map.put(col.getListFieldKey(), col);
		}

		// These defaults apply to "4" and to any other unlisted value.
		List<String> listOrder = QTTaskDetailExportService.accountOrder;
		Set<String> hideCol = QTTaskDetailExportService.accountHideFiled;
		Set<String> fixCol = accountFixField;

		switch (showType) {
			case "1":// 已匹配
				listOrder = QTTaskDetailExportService.successOrder;
				hideCol = QTTaskDetailExportService.successHideFiled;
				fixCol = successFixFiled;
				break;
			case "2":// 不匹配
				listOrder = QTTaskDetailExportService.failOrder;
				hideCol = QTTaskDetailExportService.failHideFiled;
				fixCol = failFixFiled;
				break;
			case "3": // 未匹配
				listOrder = QTTaskDetailExportService.notAccountOrder;
				hideCol = QTTaskDetailExportService.notAccountHideFiled;
				fixCol = notAccountFixFiled;
				break;
			default:
				break;
		}
		// The result holds only columns named in the order list, in that list's order. Names with
		// no matching column are skipped, and columns not in the list are dropped rather than
		// hidden. Example: order [operate, attperson.name] with columns attperson.name, foo,
		// operate gives operate, attperson.name, and foo is gone.
		for (String field : listOrder) {
			IListColumn col = map.get(field);
			if (col != null) {

				if (fixCol.contains(field)) {
					col.setFixed(true);
				}

				if (hideCol.contains(field)) {
					// A hidden column stays in the result, so it keeps its place in the order.
					col.setVisible(0);
				}

				result.add(col);
			}
		}

		args.setListColumns(result);
	}

	/**
	 * 过滤数据
	 */
	@Override
	public void setFilter(SetFilterEvent event) {
		super.setFilter(event);

		Long taskId = (Long) getView().getFormShowParameter().getCustomParam("taskid");
		String showType = (String) getView().getFormShowParameter().getCustomParam("showtype");
		// Without a taskid no custom filter is added, so showtype is ignored as well.
		if (taskId == null) {
			return;
		}
		QFilter qFilter = new QFilter("taskid", "=", taskId);

		if (showType != null) {
			switch (showType) {
				case "1":// 已匹配
					qFilter.and(new QFilter("tiestatus", "=", TieDetailStatus.SUCCESS.code));
					break;
				case "2":// 不匹配
					qFilter.and(new QFilter("tiestatus", "=", TieDetailStatus.FAIL.code));
					break;
				case "4": // 查看全部
					// View-all keeps only rows whose tiestatus is one of the legal codes.
					qFilter.and(new QFilter("tiestatus", "in", TieDetailStatus.allLegalStatusCode()));
					break;
				case "3":
					// Unmatched is the complement of view-all: a tiestatus outside the legal
					// codes.
					qFilter.and(new QFilter("tiestatus", "not in", TieDetailStatus.allLegalStatusCode()));
					break;
				// An unknown showtype filters by task only.
				default:

			}

		}

		event.addCustomQFilter(qFilter);
	}

	@Override
	public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {

		super.beforeCreateListDataProvider(args);
		// The provider sets the localized operate text on each page of rows as it loads, so every
		// row shows the link label.
		args.setListDataProvider(new ListDataProvider() {
			@Override
			public DynamicObjectCollection getData(int start, int limit) {
				DynamicObjectCollection rows = super.getData(start, limit);
				// 填充操作列的显示文本
				for (DynamicObject row : rows) {
					row.set("operate", ResManager.loadKDString("查看核算详情", "TieTaskDetailList_2",
							"wtc-wtte-formplugin", new Object[0]));
				}
				return rows;
			}
		});

	}

	@Override
	public void billListHyperLinkClick(HyperLinkClickArgs args) {

		// Cancelling before super suppresses the framework's default link action; only the operate
		// field opens a form here.
		args.setCancel(true);
		super.billListHyperLinkClick(args);
		BillListHyperLinkClickEvent clickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
		Long detailId = (Long) clickEvent.getCurrentRow().getPrimaryKeyValue();
		String fieldName = args.getFieldName();
		if (HRStringUtils.equalsIgnoreCase(fieldName, "operate")) {
			FormShowParameter parameter = new FormShowParameter();
			parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			parameter.setFormId("wtte_qtevadetails");
			// 核算明细对象
			WTCCalTaskDetailEntity detail =
					WTCTaskServiceHelper.loadWTCCalTaskDetailEntity("wtte_qttie", detailId);
			// The detail no longer loads, so the list is stale.
			if (detail == null) {
				getView().showErrorNotification(ResManager.loadKDString("数据已更新，请重新打开页面。",
						"QTTieTaskDetailList_0", "wtc-wtte-formplugin", new Object[0]));
				return;
			}
			// 获取核算明细列表
			List<DynamicObject> detailList = WTCTaskServiceHelper.batchLoadTaskDetailDyn("wtte_qttie",
					"attfileboid", detail.getTaskId(), 0L, null, null);
			// 从明细列表中提取考勤档案BOID，用于查询档案
			List<Long> attFileBoIdSet =
					detailList.stream().map(ele -> ele.getLong("attfileboid")).collect(Collectors.toList());
			// The map holds only permitted files with status 0 or -1, so a missing key means the
			// file is not available to this user.
			Map<Long, String> attFileMap = getAttFileMap(new HashSet<>(attFileBoIdSet));

			// 首先查询考勤档案是否存在，该明细对应员工不存在考勤档案，则提示：当前查看的考勤档案对象不在您的权限范围内。请重新打开页面查看。
			String currentUsableStatus = attFileMap.get(detail.getAttFileBoId());
			if (currentUsableStatus == null) {
				getView().showErrorNotification(ResManager.loadKDString("当前查看的考勤档案对象不在您的权限范围内。请重新打开页面查看。",
						"QTTieTaskDetailList_1", "wtc-wtte-formplugin", new Object[0]));
				return;
			}
			// 然后判断档案状态，如果档案-已删除，则提示：考勤档案已废弃，无法操作。
			if (WTCStringUtils.equals(currentUsableStatus, "-1")) {
				getView().showErrorNotification(ResManager.loadKDString("考勤档案已废弃，无法操作。",
						"QTTieTaskDetailList_2", "wtc-wtte-formplugin", new Object[0]));
				return;
			}

			parameter.setCustomParam("CUS_PARAM_CURRENT_ATT_FILE_BO_ID", detail.getAttFileBoId());

			DynamicObject attFileDy = AttFileQueryServiceImpl.getInstance()
					.queryOneAttFile("name", detail.getAttFileBoId());
			FormConfig formConfig = FormMetadataCache.getFormConfig("wtte_qtevadetails");
			if (attFileDy != null && formConfig != null) {
				// The caption is the form caption, a dash, then the file name, for example
				// "Caption-Name". It is set only when both lookups succeed.
				parameter.setCaption(formConfig.getCaption().getLocaleValue() + "-" + (attFileDy.getString("name")));
			}

			// 去掉无权限及已废弃的档案
			List<Long> usableAttFileBoIds = attFileBoIdSet.stream()
					.filter(boId -> {
						String usableStatus = attFileMap.get(boId);
						if (null == usableStatus) {
							return Boolean.FALSE;
						}
						if (WTCStringUtils.equals(usableStatus, "-1")) {
							return false;
						}
						return true;
					})
					.collect(Collectors.toList());
			parameter.setCustomParam("CUS_PARAM_VISIBLE_ATT_FILE_BO_ID_LIST", usableAttFileBoIds);

			Date realCalStartDate = detail.getRealCalStartDate();

			Date realCalEndDate = detail.getRealCalEndDate();
			// If either date is missing, both are taken from the task's calculation range.
			// Example: a start date with a null end date means both are replaced.
			if (realCalStartDate == null || realCalEndDate == null) {
				WTCCalTaskEntity taskInfo =
						WTCTaskServiceHelper.loadTaskByTaskId("wtte_qttie", detail.getTaskId(), null);
				realCalStartDate = taskInfo.getCalStartDate();
				realCalEndDate = taskInfo.getCalEndDate();
			}

			parameter.setCustomParam("CUS_PARAM_BEGIN_DATE", realCalStartDate);
			parameter.setCustomParam("CUS_PARAM_END_DATE", realCalEndDate);
			parameter.setCustomParam("CUS_PARAM_TASK_ID", detail.getTaskId());

			// 指定页面Id
			parameter.setPageId(PersonCalculateCacheHelper.getQtCalDetailPageId(this.getView().getPageId(),
					detail.getAttFileBoId()));
			getView().showForm(parameter);
		}
	}

	@Override
	public void listRowClick(ListRowClickEvent evt) {
		super.listRowClick(evt);

		// The same idset update also runs in the select-all and clear-selection listeners, so the
		// parent cache follows every selection change.
		Object[] rows = getSelectedRows().getPrimaryKeyValues();
		getView().getParentView().getPageCache()
				.put("idset", JSONObject.toJSONString(TieTaskExportService.buildRowToMap(rows, "wtte_qttie")));
	}

	@Override
	public void beforeExportFile(BeforeExportFileEvent env) {

		super.beforeExportFile(env);
		// The file is renamed only when the tabap parameter is present; the version comes from the
		// parent's calVersion parameter.
		Object targetKey = this.getView().getFormShowParameter().getCustomParam("tabap");
		if (null != targetKey) {
			String formId = ((ListView) getView()).getBillFormId();
			String version =
					(String) this.getView().getParentView().getFormShowParameter().getCustomParam("calVersion");

			// The dc detail form uses its own naming rule.
			if ("wtte_qtdctietaskdetail".equals(formId)) {
				env.setFileName(TieTaskExportService.getQtDcFileName(version, targetKey.toString()));
			} else {
				env.setFileName(TieTaskExportService.getQtFileName(version, targetKey.toString()));
			}
		}
	}

	@Override
	public void afterExportFile(ExportFileEvent env) {
		// 隐藏首列
		File file = env.getFile();
		// Rewrites the exported xlsx in place. The whole workbook is read into memory, column 0 of
		// the first sheet is hidden, and the workbook is written back to the same file. Any
		// failure is logged, and super is still called afterwards.
		if (file != null) {
			try (FileInputStream fis = new FileInputStream(file)) {
				Workbook wb = new XSSFWorkbook(fis);
				Sheet sheet = wb.getSheetAt(0);
				sheet.setColumnHidden(0, true);
				// The output stream is opened only after the workbook is fully read, because
				// opening it truncates the file.
				FileOutputStream out = new FileOutputStream(file);
				wb.write(out);
				wb.close();
				out.close();
			} catch (Throwable throwable) {
				LOGGER.error("export file error", throwable);
			}
		}
		super.afterExportFile(env);
	}

	/**
	 * 按BOID查询有权限的考勤档案，返回BOID到可用状态的映射。
	 */
	private Map<Long, String> getAttFileMap(Set<Long> attFileBoIdSet) {

		AttFileF7QueryParam attFileF7QueryParam = new AttFileF7QueryParam();
		attFileF7QueryParam.setProperties("id,boid,number,usablestatus");
		// Restricts the query to the given BOIDs. The other settings scope the permission check to
		// this app, form and the attfile field.
		attFileF7QueryParam.setSetBoIds(attFileBoIdSet);// 设置过滤参数

		attFileF7QueryParam.setFormId("wtte_qttietaskdetail");
		attFileF7QueryParam.setAppId("wtte");
		attFileF7QueryParam.setPermField("attfile");
		// Only statuses 0 and -1 are requested, so no other status can appear in the returned map.
		Set<String> usableStatus = Sets.newHashSetWithExpectedSize(2);
		usableStatus.add("0");
		usableStatus.add("-1");
		attFileF7QueryParam.setUsableStatus(usableStatus);
		List<DynamicObject> attFileBoDyList =
				AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileF7QueryParam);

		// If a BOID comes back more than once, the last row's status wins.
		Map<Long, String> attFileMap = Maps.newHashMapWithExpectedSize(attFileBoIdSet.size());
		for (DynamicObject attFileDy : attFileBoDyList) {
			attFileMap.put(attFileDy.getLong("boid"), attFileDy.getString("usablestatus"));
		}

		return attFileMap;
	}

	@Override
	public void registerListener(EventObject env) {
		super.registerListener(env);

		// The select-all and clear-selection listeners refresh idset the same way as a row click,
		// because those actions do not raise a row click.
		BillList billList = this.getControl("billlistap");

		billList.addListRowSelectAllListeners(listRowSelectAllEvent -> {
			Object[] rows = getSelectedRows().getPrimaryKeyValues();
			getView().getParentView().getPageCache()
					.put("idset", JSONObject.toJSONString(TieTaskExportService.buildRowToMap(rows, "wtte_qttie")));
		});
		billList.addClearSelectionListener(clearSelectionEvent -> {
			Object[] rows = getSelectedRows().getPrimaryKeyValues();
			getView().getParentView().getPageCache()
					.put("idset", JSONObject.toJSONString(TieTaskExportService.buildRowToMap(rows, "wtte_qttie")));
		});

	}
}
