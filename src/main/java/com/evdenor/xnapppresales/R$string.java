/*
 * Has no members; its private constructor prevents creating any instance.
 */
package com.evdenor.xnapppresales;

/**
 * String resources
 */
public final class R$string {
    private R$string() {}
}
