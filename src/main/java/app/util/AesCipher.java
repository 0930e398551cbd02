/*
 * Turns text into a sealed string and back under a pair of keys. generateKey makes the key pair,
 * and encode and buildKey convert it to and from its stored text. decryptText encrypts with a new
 * IV and attaches a MAC. encryptText checks that MAC before it decrypts. PlainText carries the
 * three parts between these calls, and its String constructor and toString convert them to and
 * from the stored form. A text opens only under the same key pair that sealed it.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC with an HMAC-SHA256 over IV and cipher text. A key is stored as
 * "base64(aesKey):base64(hmacKey)" and a sealed text as "base64(iv):base64(mac):base64(cipher)".
 * The callers' names run the other way round: decryptText seals a plain text, and encryptText
 * opens a sealed text held in a PlainText. CryptoUtils and FileLogger rely on that pairing.
 */
public class AesCipher {

    /**
     * Every seal and open needs both keys: aesKey encrypts and decrypts, and hmacKey signs and
     * checks. The fields are public and can be replaced after construction.
     */
    public static class Keys {
        public SecretKey aesKey;
        public SecretKey hmacKey;

        public Keys(SecretKey aesKey, SecretKey hmacKey) {
            this.aesKey = aesKey;
            this.hmacKey = hmacKey;
        }
    }

    /**
     * A sealed text split into its IV, MAC and cipher text; toString gives the stored form.
     */
    public static class PlainText {
        public byte[] iv;
        public byte[] mac;
        public byte[] cipherText;

        public PlainText(byte[] iv, byte[] mac, byte[] cipherText) {
            this.iv = iv;
            this.mac = mac;
            this.cipherText = cipherText;
        }

        /**
         * Base64 never produces ':', so a well-formed text splits into exactly three parts. split
         * drops trailing empty parts, but a sealed cipher text is never empty, because padding
         * always yields at least 16 bytes.
         */
        public PlainText(String sealedText) {
            String[] parts = sealedText.split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException("Cannot parse iv:mac:ciphertext");
            }
            iv = Base64.decode(parts[0], Base64.NO_WRAP);
            mac = Base64.decode(parts[1], Base64.NO_WRAP);
            cipherText = Base64.decode(parts[2], Base64.NO_WRAP);
        }

        @Override
        public String toString() {
            return Base64.encodeToString(iv, Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(mac, Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipherText, Base64.NO_WRAP);
        }
    }

    public static Keys generateKey() throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        // 128 bits gives a 16-byte AES key. The HMAC key is 32 random bytes, the length of one
        // SHA-256 output.
        generator.init(128);
        byte[] hmacBytes = new byte[32];
        new SecureRandom().nextBytes(hmacBytes);
        return new Keys(generator.generateKey(), new SecretKeySpec(hmacBytes, "HmacSHA256"));
    }

    public static String encode(Keys keys) {
        return Base64.encodeToString(keys.aesKey.getEncoded(), Base64.NO_WRAP) + ":"
                + Base64.encodeToString(keys.hmacKey.getEncoded(), Base64.NO_WRAP);
    }

    public static Keys buildKey(String keyText) throws GeneralSecurityException {
        String[] parts = keyText.split(":");
        // Key lengths are not checked here, so a wrongly sized AES key fails only when Cipher.init
        // uses it.
        if (parts.length != 2) {
            throw new java.security.InvalidKeyException("Cannot parse aesKey:hmacKey");
        }
        return new Keys(new SecretKeySpec(Base64.decode(parts[0], Base64.NO_WRAP), "AES"),
                new SecretKeySpec(Base64.decode(parts[1], Base64.NO_WRAP), "HmacSHA256"));
    }

    /**
     * Seals text with a fresh random IV.
     */
    public static PlainText decryptText(String text, Keys keys)
            throws UnsupportedEncodingException, GeneralSecurityException {
        // 16 bytes is one AES block, the IV size CBC needs. A fresh IV on each call makes the same
        // text seal differently each time.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.aesKey, new IvParameterSpec(iv));
        // PKCS5 padding always adds at least one byte and rounds up to a whole 16-byte block, so 5
        // bytes of text give 16 bytes and 16 bytes give 32.
        byte[] cipherText = cipher.doFinal(text.getBytes("UTF-8"));
        return new PlainText(iv, computeMac(iv, cipherText, keys.hmacKey), cipherText);
    }

    /**
     * Opens a sealed text; a MAC that does not match throws.
     */
    public static String encryptText(PlainText sealed, Keys keys)
            throws UnsupportedEncodingException, GeneralSecurityException {
        // The MAC is checked before decrypting, so a changed IV, MAC or cipher text is rejected
        // before it reaches the cipher.
        byte[] mac = computeMac(sealed.iv, sealed.cipherText, keys.hmacKey);
        if (!MessageDigest.isEqual(mac, sealed.mac)) {
            throw new GeneralSecurityException("MAC stored in sealed text does not match");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.aesKey, new IvParameterSpec(sealed.iv));
        return new String(cipher.doFinal(sealed.cipherText), "UTF-8");
    }

    public static byte[] computeMac(byte[] iv, byte[] cipherText, SecretKey hmacKey)
            throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(hmacKey);
        // The IV goes in first and the cipher text second. Sealing and opening both come through
        // here, so changing this order would make every stored text fail its check.
        mac.update(iv);
        return mac.doFinal(cipherText);
    }
}
