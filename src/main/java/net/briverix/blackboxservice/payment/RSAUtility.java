/*
 * Encrypts a string with an RSA public key that is given as Base64 text, and returns the
 * ciphertext as Base64 text.
 */
package net.briverix.blackboxservice.payment;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtility {
    public static String encrypt(String toEncrypt, String publicKeyString) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key text must decode to an X.509 SubjectPublicKeyInfo encoding; with any other
            // format, generatePublic throws.
            X509EncodedKeySpec x509EncodedKeySpec =
                    new
                            X509EncodedKeySpec(Base64.decode(publicKeyString,
                            Base64.DEFAULT));
            PublicKey publicKey =
                            keyFactory.generatePublic(x509EncodedKeySpec);
            Cipher cipher =
                    Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding caps the plaintext at the key length in bytes minus 11, for
            // example 256 - 11 = 245 bytes for a 2048-bit key.
            byte[] bytes = cipher.doFinal(toEncrypt.getBytes("UTF-8"));
            // Base64.DEFAULT wraps its output with line breaks, so callers get multi-line text.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
