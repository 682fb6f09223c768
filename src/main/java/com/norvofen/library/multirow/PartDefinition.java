package com.norvofen.library.multirow;

/**
 * Describes how an item becomes rows: a SinglePartDefinition gives one row, a GroupPartDefinition
 * expands into child definitions. isNeeded tells whether the part applies to the item.
 */
public interface PartDefinition<T> {
    default boolean isNeeded(T t) {
        return true;
    }
}
