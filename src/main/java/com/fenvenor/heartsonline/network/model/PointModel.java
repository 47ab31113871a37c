/*
 * Carries one xp count; there is no setter, so it is read-only here.
 */
package com.fenvenor.heartsonline.network.model;

import java.io.Serializable;

public class PointModel implements Serializable {
    private int xp;

    public int getXp() {
        return xp;
    }
}
