/*
 * Has no members; the private constructor blocks every attempt at instantiation.
 */
package com.evdenor.xnapppresales;

/**
 * Styleable resources
 */
public final class R$styleable {
    private R$styleable() {}
}
