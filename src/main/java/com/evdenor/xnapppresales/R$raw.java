/*
 * Declares no members beyond a private constructor, so it cannot be instantiated.
 */
package com.evdenor.xnapppresales;

/**
 * Raw resources
 */
public final class R$raw {
    private R$raw() {}
}
