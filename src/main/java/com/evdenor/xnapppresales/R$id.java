package com.evdenor.xnapppresales;

/**
 * Id resources
 */
public final class R$id {
    /**
     * Private constructor prevents instances of this resource holder class.
     */
    private R$id() {}
}
