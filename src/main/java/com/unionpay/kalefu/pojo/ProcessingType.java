/*
 * Enumerates four processing kinds; copyValues returns a cloned array of them.
 */
package com.unionpay.kalefu.pojo;

public enum ProcessingType {

    DOWNLOAD, CHANGE_THEME, DELETE, NO_PROCESSING;

    public static ProcessingType[] copyValues() {
        return values().clone();
    }

}
