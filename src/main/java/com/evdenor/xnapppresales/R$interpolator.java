/*
 * Has no members; its private constructor prevents creating any instance.
 */
package com.evdenor.xnapppresales;

/**
 * Interpolator resources
 */
public final class R$interpolator {
    private R$interpolator() {}
}
