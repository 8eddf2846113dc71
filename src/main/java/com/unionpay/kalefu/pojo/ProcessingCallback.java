/*
 * Receives a ProcessingType through onProcess, the single method implementers supply.
 */
package com.unionpay.kalefu.pojo;

public interface ProcessingCallback {

    void onProcess(ProcessingType processingType);

}
