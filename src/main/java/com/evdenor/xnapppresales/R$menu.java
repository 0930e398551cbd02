/*
 * Has no members; the private constructor blocks every attempt at instantiation.
 */
package com.evdenor.xnapppresales;

/**
 * Menu resources
 */
public final class R$menu {
    private R$menu() {}
}
