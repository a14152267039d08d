package com.fenvitra.computer.win10.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.mina.util.Base64;

/**
 * Turns a password into a salted SHA-512 digest encoded as Base64 text.
 */
public
class Sha512Hasher
{
    private static final String SALT = "H\u00a7R&q}9";

    public static
    String encrypt(String password)
    {
        try
        {
            // The fixed salt is appended, so the same password always gives the same result and
            // stored hashes stay comparable.
            byte[] bytes = (password + SALT).getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");

            byte[] array = messageDigest.digest(bytes);

            byte[] encoded = Base64.encodeBase64(array);
            // Base64 output is ASCII, so decoding it as UTF-8 keeps it unchanged; the 64-byte
            // digest gives an 88-character string.
            return new String(encoded, "UTF-8");
        }
        catch ( NoSuchAlgorithmException | UnsupportedEncodingException e )
        {
            // Returns null if SHA-512 or UTF-8 is unavailable, so callers must handle null.
            return null;
        }
    }
}
