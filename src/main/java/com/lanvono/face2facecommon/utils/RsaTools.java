/*
 * RSA helpers built on the standard Java crypto APIs. encryptRSA encrypts a string with the
 * embedded public key and returns Base64. The byte-level methods take public keys in X.509 form
 * and private keys in PKCS#8 form, the same forms that getPublicKey and getPrivateKey export.
 * Base64 goes through android.util.Base64 with DEFAULT flags. testRsa runs a generate, encrypt,
 * decrypt round trip.
 */
package com.lanvono.face2facecommon.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaTools {
    public static final String RSA = "RSA";
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * Base64 of an X.509-encoded public key. The embedded line breaks are skipped when
     * base64ToByte decodes it. The rsa.public.key setting points it at the backend replacement's key.
     */
    public static final String mPublicKey = System.getProperty("rsa.public.key", "" +
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtDSW/KHkkHQ4YY6vE1vJdpjB08xwyzBy3VNRq\n" +
            "PO" +
            "ThL5EmWo8aPDakWL1oNVHCaArf8H9QrWhw69o8QYJeGWfgWYsT4PE/VfEjcBEcj9zb/nxJN5k2\n" +
            "VSxvgKuzNbD8zxqWOzbMFENlkT2k7KVKKwol63k/rwHuS0d+4rgwmhm0fwIDAQAB");

    /**
     * 传入String，输出RSA加密
     *
     * @param str
     * @return
     */
    public static String encryptRSA(String str) {
        try {
            // getBytes uses the platform default charset. PKCS#1 padding limits the input to the
            // key size in bytes minus 11, e.g. 117 bytes for a 1024-bit key. Longer input, a bad
            // key or any other exception is printed and null is returned, so callers must check
            // for null.
            byte[] by = RsaTools.encryptByPublicKey(str.getBytes(), RsaTools.base64ToByte(mPublicKey));
            return RsaTools.byteToBase64(by);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 公钥加密
     *
     * @param data
     * @param publicKey
     * @return
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey) throws Exception {
        // 得到公钥
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory kf = KeyFactory.getInstance(RSA);
        // Throws InvalidKeySpecException when the bytes are not an X.509 SubjectPublicKeyInfo
        // encoding.
        PublicKey keyPublic = kf.generatePublic(keySpec);
        // 加密数据
        Cipher cp = Cipher.getInstance(TRANSFORMATION);
        cp.init(Cipher.ENCRYPT_MODE, keyPublic);
        // PKCS#1 v1.5 encryption padding is random, so encrypting the same data twice gives
        // different ciphertexts. Compare decrypted plaintexts, not ciphertexts.
        return cp.doFinal(data);
    }

    /**
     * 私钥解密
     *
     * @param data
     * @param privateKey
     * @return
     */
    public static byte[] decryptByPrivateKey(byte[] data, byte[] privateKey) throws Exception {
        // 得到私钥
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory kf = KeyFactory.getInstance(RSA);
        // Expects PKCS#8 bytes such as getPrivateKey returns. data must be raw ciphertext, so
        // Base64 text from encryptRSA has to be decoded first.
        PrivateKey keyPrivate = kf.generatePrivate(keySpec);
        // 解密数据
        Cipher cp = Cipher.getInstance(TRANSFORMATION);
        cp.init(Cipher.DECRYPT_MODE, keyPrivate);
        return cp.doFinal(data);
    }


    /**
     * 生成密钥对
     *
     * @return 返回生成的密钥对
     * @throws NoSuchAlgorithmException
     */
    public static KeyPair generateRSAKeyPair(int length) throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(RSA);
        // length is the modulus size in bits; a size the provider rejects throws
        // InvalidParameterException here.
        generator.initialize(length);
        return generator.genKeyPair();
    }

    /**
     * 得到公钥
     *
     * @param kp 密钥对
     * @return 得到公钥字节数组
     */
    public static byte[] getPublicKey(KeyPair kp) {
        RSAPublicKey publicKey = (RSAPublicKey) kp.getPublic();
        // getEncoded returns the X.509 form that encryptByPublicKey accepts; the cast throws
        // ClassCastException for a non-RSA pair.
        return publicKey.getEncoded();
    }

    /**
     * 得到私钥
     *
     * @param kp 密钥对
     * @return 得到私钥字节数组
     */
    public static byte[] getPrivateKey(KeyPair kp) {
        RSAPrivateKey privateKey = (RSAPrivateKey) kp.getPrivate();
        // getEncoded returns the PKCS#8 form that decryptByPrivateKey accepts.
        return privateKey.getEncoded();
    }

    /**
     * 测试方法
     */
    public void testRsa() {
        try {
            KeyPair kp = generateRSAKeyPair(1024);

            byte[] publicKey = getPublicKey(kp);
            byte[] privateKey = getPrivateKey(kp);

            String puk = byteToBase64(publicKey);
            String prk = byteToBase64(privateKey);

            System.out.println("公钥:" + puk);
            System.out.println("私钥:" + prk);

            byte[] encoder = encryptByPublicKey("hello world".getBytes(), publicKey);
            String enc = RsaTools.byteToBase64(encoder);

            System.out.println("加密后的数据：" + enc);

            byte[] decoder = decryptByPrivateKey(encoder, privateKey);
            System.out.println("解密后的数据：" + new String(decoder, "utf-8"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 依次拼接数组中每个字节的十进制值
     *
     * @param b
     * @return
     */
    public static String byteArrayToString(byte[] b) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < b.length; i++) {
            // Each byte is appended as a signed decimal with no separator. So {1, -2} gives "1-2",
            // and {1, 23} and {12, 3} both give "123", which means the text cannot be turned back
            // into bytes.
            sb.append(b[i]);
        }
        return sb.toString();
    }

    /**
     * 二进制转Base64字符串
     *
     * @param b
     * @return
     */
    public static String byteToBase64(byte[] b) {
        // DEFAULT wraps the output every 76 characters and ends it with a newline, so the result
        // can contain line breaks.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * base64解码
     *
     * @param s
     * @return
     */
    public static byte[] base64ToByte(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }


}
