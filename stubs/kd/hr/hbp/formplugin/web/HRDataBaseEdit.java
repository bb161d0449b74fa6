// Stand-in for the host platform: the plug-in base of a bill edit form.
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.FormPlugin;

public class HRDataBaseEdit extends FormPlugin {
}
