/*
 * A SecretKey that reports the AES algorithm and RAW format and exposes the bytes it was given.
 */
package de.pellatec.truth;

import javax.crypto.SecretKey;

/**
 * Raw AES key backed by the given bytes.
 */
public final class AesSecretKey implements SecretKey {
    public final byte[] keyBytes;

    @Override
    public final String getAlgorithm() {
        return "AES";
    }

    @Override
    public final String getFormat() {
        return "RAW";
    }

    @Override
    public final byte[] getEncoded() {
        // Returns the stored array itself, so a caller that changes it changes this key.
        return keyBytes;
    }

    public AesSecretKey(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

}
