/*
 * Declares nothing but a private constructor, so no instance can exist.
 */
package com.evdenor.xnapppresales;

/**
 * Style resources
 */
public final class R$style {
    private R$style() {}
}
