package com.jaltalor.platform.ui.skin;

/**
 * A view that takes its colours from the current skin.
 */
public interface SkinColorable {
    void updateSkinColor();
}
