/*
 * An empty interface; implementing it only marks a class's type.
 */
package com.unionpay.kalefu.ui;

public interface EmptyMarkerB {
}
