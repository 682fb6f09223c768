/*
 * Gives each binder, through prepare, a handle on its owning adaptor.
 */
package com.norvofen.library.multirow;

public class BinderContext {
    private MultiRowAdaptor adaptor;

    public BinderContext(MultiRowAdaptor adaptor) {
        this.adaptor = adaptor;
    }

    public MultiRowAdaptor getAdaptor() {
        return adaptor;
    }
}
