/*
 * Exposes a public static array of eight int identifiers in ascending order.
 */
package com.unionpay.kalefu;

public final class AttrIds {
    public static final int[] attrIds = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975 };
}
