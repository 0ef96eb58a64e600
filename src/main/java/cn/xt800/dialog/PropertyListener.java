/*
 * Marker interface that declares no methods at all.
 */
package cn.xt800.dialog;

public interface PropertyListener {

}
