/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.unionpay.kalefu.ui.skin;

public interface Shareable {
}
