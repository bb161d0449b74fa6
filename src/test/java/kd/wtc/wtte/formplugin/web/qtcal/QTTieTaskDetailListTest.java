/*
 * Drives the quota calculation task detail list through a host list view opened from a task view
 * form. The constructor seeds one task with four details, each tied to an attendance file, plus a
 * detail of another task. The tests check column layout and row filtering per showtype, the detail
 * link with its permission and state checks, and how selection is mirrored into the parent's page
 * cache. They also check the export file name per tab and the hiding of the id column in the
 * exported workbook.
 */
package kd.wtc.wtte.formplugin.web.qtcal;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.io.*;
import java.util.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.events.*;
import kd.bos.form.plugin.FormPlugin;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.events.*;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.wtc.wtte.Host;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/** Jobs of the quota task detail list. */
class QTTieTaskDetailListTest {
    QTTieTaskDetailList p = new QTTieTaskDetailList();
    /**
     * The parent form supplies calVersion and receives the selection cache.
     */
    FormView parent = Host.form(new FormPlugin(), "wtte_tietaskview", null);
    ListView v = Host.list(p, "wtte_qttietaskdetail", parent);
    FormShowParameter sp = v.getFormShowParameter();

    QTTieTaskDetailListTest() {
        Host.login(70190, 1);
        // The user's org is 70150; file 2 is put in 70151 to fall outside it.
        Host.save("perm_userorg", "id", 70190L, "user", 70190L, "org", 70150L);
        Host.save("wtte_qttie", "id", 70100L, "calstartdate", new Date(1), "calenddate", new Date(2));
        for (int i = 1; i < 5; i++) {
            // Details 1 to 4 get tie statuses 1, 2, 9 and 1, and only detail 1 has its own
            // calculation dates. Files are boid 70111+, and file 4 is marked -1 (discarded).
            Host.save("wtte_qttietaskdetail", "id", 70100L + i, "taskid", 70100L, "attfileboid", 70110L + i, "tiestatus", "1291".substring(i - 1, i),
                    "realcalstartdate", i == 1 ? new Date(3) : null, "realcalenddate", i == 1 ? new Date(4) : null);
            Host.save("wtp_attfilebase", "id", 70120L + i, "boid", 70110L + i, "name", "N" + i, "usablestatus", i == 4 ? "-1" : "0",
                    "org", i == 2 ? 70151L : 70150L);
        }
        // Same file as detail 1 but another task, so it must never appear in this task's rows.
        Host.save("wtte_qttietaskdetail", "id", 70105L, "taskid", 70200L, "attfileboid", 70111L, "tiestatus", "1");
        parent.getFormShowParameter().setCustomParam("calVersion", "V1");
        sp.setCustomParam("taskid", 70100L);
    }

    /**
     * Encodes each column as key plus F if fixed plus H if hidden. Without a showtype the columns
     * stay untouched; otherwise they are reordered and "x" is dropped.
     */
    String cols(String type) {
        sp.setCustomParam("showtype", type);
        BeforeCreateListColumnsArgs a = new BeforeCreateListColumnsArgs(List.of("exinfo", "x", "attperson.number", "tiestatus", "attperson.name", "operate").stream().<IListColumn>map(ListColumn::new).toList());
        p.beforeCreateListColumns(a);
        return a.getListColumns().stream().map(c -> (ListColumn) c)
                .map(c -> c.getListFieldKey() + (c.fixed ? "F" : "") + (c.visible == 0 ? "H" : "")).collect(joining(","));
    }

    /**
     * Runs setFilter and then reads through the provider the plugin creates, which must fill the
     * operate text on every row. Ids are printed modulo 100.
     */
    String rows(String type) {
        sp.setCustomParam("showtype", type);
        SetFilterEvent e = new SetFilterEvent(new ArrayList<>());
        p.setFilter(e);
        BeforeCreateListDataProviderArgs a = new BeforeCreateListDataProviderArgs();
        p.beforeCreateListDataProvider(a);
        ListDataProvider d = a.getListDataProvider();
        d.setQuery("wtte_qttietaskdetail", e);
        List<DynamicObject> r = d.getData(0, 99);
        assertTrue(r.stream().allMatch(o -> "查看核算详情".equals(o.get("operate"))));
        return r.stream().map(o -> o.getLong("id") % 100 + "").collect(joining(","));
    }

    @Test
    void columnsAndRows() {
        assertEquals("exinfo,x,attperson.number,tiestatus,attperson.name,operate", cols(null));
        assertEquals("operateF,tiestatusH,attperson.nameF,attperson.numberF", cols("1"));
        assertEquals("operateF,tiestatusH,attperson.nameF,attperson.numberF,exinfoF", cols("2"));
        assertEquals(cols("2"), cols("3"));
        assertEquals("operateF,tiestatusF,attperson.nameF,attperson.numberF,exinfo", cols("4"));
        assertEquals(cols("4"), cols("7"));
        // Showtype 1 gives the status-1 details, 2 status 2 and 3 status 9. Showtype 4 gives
        // statuses 1 and 2, so 70103 (status 9) and 70105 (another task) are left out.
        assertEquals("1,4", rows("1"));
        assertEquals("2", rows("2"));
        assertEquals("3", rows("3"));
        assertEquals("1,2,4", rows("4"));
    }

    /**
     * Returns null when the click opened nothing, which is the refused case.
     */
    FormShowParameter open(long id) {
        v.shownForms.clear();
        p.billListHyperLinkClick(new HyperLinkClickArgs("operate", new BillListHyperLinkClickEvent(new ListSelectedRow(id))));
        return v.shownForms.isEmpty() ? null : v.shownForms.get(0);
    }

    @Test
    void detailLink() {
        FormShowParameter f = open(70101L);
        assertEquals("wtte_qtevadetails", f.getFormId());
        assertEquals("定额核算详情-N1", f.getCaption());
        // Only the task's files in the user's org that are not discarded are visible: 70112 is in
        // another org and 70114 is discarded.
        assertEquals(List.of(70111L, 70113L), f.getCustomParam("CUS_PARAM_VISIBLE_ATT_FILE_BO_ID_LIST"));
        assertEquals(List.of(new Date(3), new Date(4), 70100L), List.of(f.getCustomParam("CUS_PARAM_BEGIN_DATE"),
                f.getCustomParam("CUS_PARAM_END_DATE"), f.getCustomParam("CUS_PARAM_TASK_ID")));
        // The page id joins the list page id and the file boid, so each file's detail gets its own
        // page.
        assertEquals(v.getPageId() + "_70111", f.getPageId());
        f = open(70103L);
        // Detail 3 has no own dates, so the task's calculation dates are used.
        assertEquals(List.of(new Date(1), new Date(2)), List.of(f.getCustomParam("CUS_PARAM_BEGIN_DATE"), f.getCustomParam("CUS_PARAM_END_DATE")));
        assertNull(open(70102L));
        assertNull(open(70104L));
        assertNull(open(70999L));
        // The refusals come in the order of the clicks: out of org, discarded file, then an
        // unknown detail id.
        assertEquals(List.of("error: 当前查看的考勤档案对象不在您的权限范围内。请重新打开页面查看。", "error: 考勤档案已废弃，无法操作。",
                "error: 数据已更新，请重新打开页面。"), v.notifications);
    }

    /**
     * Reads the JSON that the plugin stores under "idset" in the parent's page cache.
     */
    String idset() {
        JSONObject o = JSON.parseObject(parent.getPageCache().get("idset"));
        return o.getString("entity") + o.getString("ids");
    }

    @Test
    void selection() {
        p.registerListener(new EventObject(v));
        v.billList.select(70101L, 70102L);
        p.listRowClick(new ListRowClickEvent());
        // Row click, select-all and clear-selection each rewrite the cache with the current
        // selection under wtte_qttie.
        assertEquals("wtte_qttie[70101,70102]", idset());
        v.billList.select(70103L);
        v.billList.selectAllListeners.forEach(l -> l.listRowSelectAll(new ListRowSelectAllEvent()));
        assertEquals("wtte_qttie[70103]", idset());
        v.billList.select();
        v.billList.clearSelectionListeners.forEach(l -> l.clearSelection(new ClearSelectionEvent()));
        assertEquals("wtte_qttie[]", idset());
    }

    @Test
    void export() throws Exception {
        BeforeExportFileEvent e = new BeforeExportFileEvent();
        p.beforeExportFile(e);
        // Without a tabap parameter the file name is left unset.
        assertNull(e.getFileName());
        sp.setCustomParam("tabap", "failaccounttab");
        p.beforeExportFile(e);
        assertEquals("定额核算明细_V1_核算失败人员", e.getFileName());
        // Rebinding the same plugin to the data-collection detail entity changes the name prefix,
        // and tabap picks the suffix.
        Host.list(p, "wtte_qtdctietaskdetail", parent).getFormShowParameter().setCustomParam("tabap", "accounttab");
        p.beforeExportFile(e);
        assertEquals("定额核算数据采集明细_V1_全部核算人员", e.getFileName());
        File file = File.createTempFile("qtx", ".xlsx");
        file.deleteOnExit();
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            // A one-cell workbook whose first column heads "id"; after export that column must be
            // hidden.
            wb.createSheet().createRow(0).createCell(0).setCellValue("id");
            wb.write(out);
        }
        p.afterExportFile(new ExportFileEvent(file));
        try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(file))) {
            assertTrue(wb.getSheetAt(0).isColumnHidden(0));
        }
    }
}
