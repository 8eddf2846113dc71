/*
 * Holds one mutable String; getValue returns whatever setValue last stored, initially null.
 */
package com.unionpay.kalefu.pojo;

public final class ValueHolder {
    private String value;

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
