/*
 * Two kinds of property change: a value set or deleted.
 */
package cn.xt800.dialog;

public enum PropertyEvent {
	property_set, property_deleted;
}
