/*
 * Has no members; the private constructor blocks every attempt at instantiation.
 */
package com.evdenor.xnapppresales;

/**
 * Drawable resources
 */
public final class R$drawable {
    private R$drawable() {}
}
