/*
 * Declares no members beyond a private constructor, so it cannot be instantiated.
 */
package com.evdenor.xnapppresales;

/**
 * Integer resources
 */
public final class R$integer {
    private R$integer() {}
}
