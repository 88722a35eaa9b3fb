/*
 * Lets an item supply its subject type as an int.
 */
package com.jaltalor.platform.utils.type;

/**
 * 专辑-专题
 */
public interface SubjectType {
    int getSubjectType();
}
