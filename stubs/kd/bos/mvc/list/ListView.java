// Stand-in for the host platform: a list view; its grid "billlistap" holds the selection.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;

public class ListView extends FormView implements IListView {
    public final BillList billList = new BillList();
    public final List<Long> selectedMainOrgIds = new ArrayList<>();

    public ListView(FormShowParameter parameter, IFormView parent) {
        super(parameter, parent);
        controls.put("billlistap", billList);
    }

    public String getBillFormId() {
        return ((ListShowParameter) getFormShowParameter()).getBillFormId();
    }

    @Override
    public String getEntityId() {
        return getBillFormId();
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return billList.getSelectedRows();
    }

    @Override
    public void refresh() {
        billList.refresh();
    }
}
