/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package com.unionpay.kalefu.ui;

public interface ThemeMarker {
}
