// Stand-in for the host platform: the base of list plug-ins; its view is a ListView.
package kd.bos.list.plugin;

import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeExportFileEvent;
import kd.bos.form.events.ExportFileEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.FormPlugin;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.mvc.list.ListView;

public class ListPlugin extends FormPlugin {
    public ListSelectedRowCollection getSelectedRows() {
        return ((ListView) getView()).getSelectedRows();
    }

    public Object getFocusRowPkId() {
        ListSelectedRow focus = ((ListView) getView()).billList.focusRow;
        return focus == null ? null : focus.getPrimaryKeyValue();
    }

    public List<Long> getSelectedMainOrgIds() {
        return ((ListView) getView()).selectedMainOrgIds;
    }

    public void setFilter(SetFilterEvent event) {
    }

    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
    }

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }

    public void packageData(PackageDataEvent event) {
    }

    public void filterContainerInit(FilterContainerInitArgs args) {
    }

    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
    }

    public void listRowClick(ListRowClickEvent event) {
    }

    public void beforeExportFile(BeforeExportFileEvent event) {
    }

    public void afterExportFile(ExportFileEvent event) {
    }
}
