// Stand-in for the host platform: the value of a filter that asks for an empty field.
package kd.bos.orm.query;

public class QEmptyValue {
}
