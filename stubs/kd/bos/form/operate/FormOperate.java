// Stand-in for the host platform: an operation being run on a form or list.
package kd.bos.form.operate;

import kd.bos.entity.datamodel.ListSelectedRow;

public class FormOperate {
    private final String operateKey;
    private final ListSelectedRow listFocusRow;

    public FormOperate(String operateKey, ListSelectedRow listFocusRow) {
        this.operateKey = operateKey;
        this.listFocusRow = listFocusRow;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public ListSelectedRow getListFocusRow() {
        return listFocusRow;
    }
}
