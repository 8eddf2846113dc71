/*
 * Declares the swiper operations that SwiperManager implements: start and stop swiping, start a
 * trade or card read, and react when the device is ready.
 */
package com.unionpay.kalefu.lib;

import com.unionpay.kalefu.pojo.AmountRecord;

public abstract interface SwiperCallback
{
  public abstract void startSwipe();

  public abstract void startTrade(int paramInt, String paramString, AmountRecord paramAmountRecord);

  public abstract void startCardReading(String paramString, int paramInt);

  public abstract void stopSwipe();

  public abstract void onDeviceReady();
}
