/*
 * Computes a fresh MD5 digest on each call. The checked missing-algorithm exception is rethrown as
 * an unchecked IllegalStateException, so callers need no catch.
 */
package com.norvofen.library.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a byte array.
 */
public class MD5 {

    public byte[] digest(byte[] input) {
        try {
            return MessageDigest.getInstance("MD5").digest(input);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
