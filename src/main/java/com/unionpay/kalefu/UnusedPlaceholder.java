package com.unionpay.kalefu;

/**
 * Empty final class with no members; it holds no code to run.
 */
public final class UnusedPlaceholder {
}
