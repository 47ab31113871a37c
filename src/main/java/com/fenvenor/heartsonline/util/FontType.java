/*
 * Maps font styles to fixed integer indexes; parse returns the constant with the given index, or
 * null when none matches.
 */
package com.fenvenor.heartsonline.util;

/**
 * Font types
 */
public enum FontType {
    NORMAL(0),
    BOLD(1);

    private int index;

    FontType(int index) {
        this.index = index;
    }

    public static FontType parse(int value) {
        for (FontType item : FontType.values()) {
            if (item.getIndex() == value)
                return item;
        }

        return null;
    }

    public int getIndex() {
        return index;
    }
}
