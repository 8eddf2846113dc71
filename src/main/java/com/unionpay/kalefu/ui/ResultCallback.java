/*
 * Single-method callback receiving a result string together with a key.
 */
package com.unionpay.kalefu.ui;

public interface ResultCallback {
  public void onResult(String str, String key);
}
