/*
 * Has no members; the private constructor blocks every attempt at instantiation.
 */
package com.evdenor.xnapppresales;

/**
 * Attr resources
 */
public final class R$attr {
    private R$attr() {}
}
