package com.jaltalor.platform.ui.base.adapter;

/**
 * An entry of a multi-style list; the style is its view type.
 */
public interface BaseStyle {
    int getStyleType();
}
