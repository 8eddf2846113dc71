/*
 * Bundles a Transaction, created up front, with application and version char arrays; the
 * constructor sets version from "1.0.0" via ThemeUtils.toCharArrayOrNull.
 */
package com.unionpay.kalefu.pojo;

import com.unionpay.kalefu.ui.skin.ThemeUtils;

public class CupMobile {
    public Transaction transaction = new Transaction();
    public char[] application;
    public char[] version;

    public CupMobile() {
        this.version = ThemeUtils.toCharArrayOrNull("1.0.0");
    }

    /**
     * Getters return the stored arrays and Transaction themselves, so caller edits change this
     * object.
     */
    public char[] getApplication() {
        return application;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public char[] getVersion() {
        return version;
    }

    public void setApplication(char[] application) {
        this.application = application;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public void setVersion(char[] version) {
        this.version = version;
    }
}
