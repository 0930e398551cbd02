/*
 * Declares no members beyond a private constructor, so it cannot be instantiated.
 */
package com.evdenor.xnapppresales;

/**
 * Bool resources
 */
public final class R$bool {
    private R$bool() {}
}
