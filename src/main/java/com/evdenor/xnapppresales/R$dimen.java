/*
 * Declares nothing but a private constructor, so no instance can exist.
 */
package com.evdenor.xnapppresales;

/**
 * Dimen resources
 */
public final class R$dimen {
    private R$dimen() {}
}
