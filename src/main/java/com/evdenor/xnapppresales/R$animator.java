/*
 * Has no members; its private constructor prevents creating any instance.
 */
package com.evdenor.xnapppresales;

/**
 * Animator resources
 */
public final class R$animator {
    private R$animator() {}
}
