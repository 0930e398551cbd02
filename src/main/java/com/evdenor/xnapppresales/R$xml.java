/*
 * Declares no members beyond a private constructor, so it cannot be instantiated.
 */
package com.evdenor.xnapppresales;

/**
 * XML resources
 */
public final class R$xml {
    private R$xml() {}
}
