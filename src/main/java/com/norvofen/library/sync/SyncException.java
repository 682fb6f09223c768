/*
 * Checked exception that carries only a message and no cause.
 */
package com.norvofen.library.sync;

public class SyncException extends Exception {
    public SyncException(String message) {
        super(message);
    }
}
