/*
 * Has no members; its private constructor prevents creating any instance.
 */
package com.evdenor.xnapppresales;

/**
 * Color resources
 */
public final class R$color {
    private R$color() {}
}
