/*
 * Empty holder class whose private constructor blocks any instantiation.
 */
package com.dallazo.lastsongofelysian.event;

public final class StealthCompatibilityEvents {
    private StealthCompatibilityEvents() {
    }
}
