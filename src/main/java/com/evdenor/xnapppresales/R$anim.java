/*
 * Declares no members beyond a private constructor, so it cannot be instantiated.
 */
package com.evdenor.xnapppresales;

/**
 * Anim resources
 */
public final class R$anim {
    private R$anim() {}
}
