/*
 * Declares nothing but a private constructor, so no instance can exist.
 */
package com.evdenor.xnapppresales;

/**
 * Layout resources
 */
public final class R$layout {
    private R$layout() {}
}
