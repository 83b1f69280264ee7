package com.ralsatra.keliu.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (128 bit, ECB, PKCS5 padding) with the key generated from a rule string, on Base64 text.
 */
public class SymmetricEncoder {

    /**
     * Decrypts Base64 content with the AES key that encodeRules seeds; returns the UTF-8 text.
     */
    public static String AESDecode(String encodeRules, String content) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        random.setSeed(encodeRules.getBytes(StandardCharsets.UTF_8));
        keyGenerator.init(128, random);
        SecretKeySpec key = new SecretKeySpec(keyGenerator.generateKey().getEncoded(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decoded = cipher.doFinal(Base64.getMimeDecoder().decode(content.trim()));
        return new String(decoded, StandardCharsets.UTF_8);
    }
}
