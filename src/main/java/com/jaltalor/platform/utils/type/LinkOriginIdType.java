/*
 * Lets an item supply its link origin id string.
 */
package com.jaltalor.platform.utils.type;

/**
 * 扩展
 */
public interface LinkOriginIdType {
    String getLinkOriginId();
}
