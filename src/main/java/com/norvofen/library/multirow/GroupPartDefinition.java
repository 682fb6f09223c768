/*
 * A part made of child parts, which MultiRowAdaptor flattens into rows.
 */
package com.norvofen.library.multirow;

import java.util.List;

public interface GroupPartDefinition<T> extends PartDefinition<T> {
    List<PartDefinition<T>> getPartDefinitions(T t);
}
