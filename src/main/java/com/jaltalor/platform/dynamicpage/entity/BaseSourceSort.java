package com.jaltalor.platform.dynamicpage.entity;

/**
 * A view (rather than an entity) that carries its sort value, so header views can be ordered
 * among the entities.
 */
public interface BaseSourceSort extends SourceSort {

    void setSourceSort(int sourceSort);
}
