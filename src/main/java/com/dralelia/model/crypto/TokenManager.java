package com.dralelia.model.crypto;

import java.security.MessageDigest;

/**
 * Turns the token stored at login (or the app's key) into the form sent as the "token" request
 * parameter: the lower-case hex MD5 of its UTF-8 bytes. A null or empty token gives "".
 */
public class TokenManager {
    private static final TokenManager INSTANCE = new TokenManager();

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public String encode(String token) {
        if (token == null || token.isEmpty()) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(token.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String token) {
        return encode(token);
    }

    public String encryptToken(String token) {
        return encode(token);
    }

    public String generate(String token) {
        return encode(token);
    }

    public String generateToken(String key) {
        return encode(key);
    }

    public String getToken(String key) {
        return encode(key);
    }
}
