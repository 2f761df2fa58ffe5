/*
 * A single shared corruption energy value for the HUD, starting at 0.
 */
package com.dallazo.lastsongofelysian.client;

public class CorruptionHudData {
    public static int corruptionEnergy = 0;
}
