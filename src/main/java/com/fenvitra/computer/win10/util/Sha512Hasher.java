package com.fenvitra.computer.win10.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.mina.util.Base64;

/**
 * Turns a password into a PBKDF2 (HMAC-SHA-512) digest with its own random salt, kept as
 * "salt:digest" in Base64 text.
 */
public
class Sha512Hasher
{
    private static final int ITERATIONS = 210000;

    public static
    String encrypt(String password)
    {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return encrypt(password, salt);
    }

    /**
     * Whether password gives stored, a result of encrypt, again under stored's salt.
     */
    public static
    boolean matches(String password, String stored)
    {
        String[] parts = stored.split(":");
        String digest = encrypt(password, Base64.decodeBase64(parts[0].getBytes()));
        return digest != null && MessageDigest.isEqual(digest.getBytes(), stored.getBytes());
    }

    private static
    String encrypt(String password, byte[] salt)
    {
        try
        {
            // Each hash has its own salt, so equal passwords give different results, and the
            // iterations make each guess slow.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 512);
            byte[] array = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512").generateSecret(spec).getEncoded();

            // Base64 output is ASCII, so decoding it as UTF-8 keeps it unchanged.
            return new String(Base64.encodeBase64(salt), "UTF-8") + ":" + new String(Base64.encodeBase64(array), "UTF-8");
        }
        catch ( NoSuchAlgorithmException | InvalidKeySpecException | UnsupportedEncodingException e )
        {
            // Returns null if PBKDF2 or UTF-8 is unavailable, so callers must handle null.
            return null;
        }
    }
}
