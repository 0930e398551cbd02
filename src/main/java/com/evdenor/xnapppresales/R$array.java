/*
 * Declares nothing but a private constructor, so no instance can exist.
 */
package com.evdenor.xnapppresales;

/**
 * Array resources
 */
public final class R$array {
    private R$array() {}
}
