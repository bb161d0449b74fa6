// Stand-in for the host platform: a list of rows, also the value of a multi-select reference.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    public DynamicObjectCollection() {
    }
}
