package oracle.spatial.elocation.admin;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of the proxy password stored in the dispatcher configuration: AES-GCM under a fixed
 * key, with the random nonce in front, as Base64 text (safe in an XML attribute, never starting
 * with '!', which marks a plain-text password in the file).
 */
public class KeyObfuscation {
	private static final int NONCE_LENGTH = 12;

	public static String encrypt(String plain) throws Exception {
		byte[] nonce = new byte[NONCE_LENGTH];
		new SecureRandom().nextBytes(nonce);
		byte[] sealed = cipher(Cipher.ENCRYPT_MODE, nonce).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(ByteBuffer.allocate(nonce.length + sealed.length).put(nonce).put(sealed).array());
	}

	public static String decrypt(String encoded) throws Exception {
		byte[] data = Base64.getDecoder().decode(encoded);
		byte[] nonce = new byte[NONCE_LENGTH];
		System.arraycopy(data, 0, nonce, 0, NONCE_LENGTH);
		byte[] plain = cipher(Cipher.DECRYPT_MODE, nonce).doFinal(data, NONCE_LENGTH, data.length - NONCE_LENGTH);
		return new String(plain, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, byte[] nonce) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest("dispatcher proxy settings".getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new GCMParameterSpec(128, nonce));
		return c;
	}
}
