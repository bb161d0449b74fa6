// Stand-in for the host platform: the plug-in base of a dynamic list.
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.ListPlugin;

public class HRDynamicListBasePlugin extends ListPlugin {
}
