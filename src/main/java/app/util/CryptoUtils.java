/*
 * Provides AES text encryption and decryption with a key string read from the app preference
 * "ENCRYPTIONKEY", a lowercase hex MD5 digest, and an MD5-with-RSA signature. encrypt and decrypt
 * read the key on every call and hand the work to AesCipher, so text only round-trips while the
 * stored key stays the same. Both print the stack trace and return an empty string when they catch
 * an exception. The signing method passes every failure to its caller unchanged.
 */
package app.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;

public class CryptoUtils {

    public static String encrypt(String txt, Context act) {
        String result = "";
        try {
            String kEY = AppUtils.getStringPreference("ENCRYPTIONKEY",act);

            result = AesCipher.encryptText(new AesCipher.PlainText(txt),
                    AesCipher.buildKey(kEY));
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decrypt(String encryptedText, Context act) {
        String result = "";
        try {
            String kEY = AppUtils.getStringPreference("ENCRYPTIONKEY",act);
            // decryptText's result is turned into the plaintext through toString. This catch list
            // also takes runtime exceptions, so any failure gives the empty result.
            result = AesCipher.decryptText(encryptedText,
                    AesCipher.buildKey(kEY)).toString();
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the lowercase hex MD5 digest of the given bytes, or null on failure.
     */
    public static String generateMd5Hash(byte[] bytes) {
        byte[] dataBytes = bytes;
        String hashString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(dataBytes);

            byte sigBytes[] = md.digest();
            StringBuffer sb = new StringBuffer();

            // OR-ing with 0x100 always gives three hex digits, and substring(1,3) then keeps a
            // leading zero. For example, byte 0x0A becomes "10a" and then "0a".
            for (int j = 0; j < sigBytes.length; j++)
                sb.append(Integer.toHexString(0x100 | sigBytes[j] & 0xFF)
                        .substring(1, 3));
            hashString = sb.toString();
        } catch (Exception ex) {
            FileLogger.logException("generateMd5Hash", ex, "Encryption");
        }
        return hashString;
    }

    public static byte[] signWithPrivateKey(byte[] text, PrivateKey key) {
        byte[] res;
        try {
            Signature sg = Signature.getInstance("MD5WithRSA");
            sg.initSign(key);
            sg.update(text);
            res = sg.sign();

        } catch (Throwable ex) {
            // Checked and unchecked failures reach the caller as they were thrown, and no null or
            // empty array is returned.
            throw sneakyThrow(ex);
        }

        return res;
    }

    // Rethrows the original throwable unchanged, without wrapping checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Callers write "throw sneakyThrow(ex)" so the compiler sees a throw. This line always
        // throws, so the method never returns a value.
        throw (T) thrown;
    }
}
