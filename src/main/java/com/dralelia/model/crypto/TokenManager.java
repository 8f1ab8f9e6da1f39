/*
 * All six public methods return encode's result, so every name gives the same hash. One shared
 * instance is created when the class loads.
 */
package com.dralelia.model.crypto;

import net.sourceforge.simcpux.MD5Util;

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
        // Null and empty tokens are answered before hashing, so MD5Util never receives them.
        return token == null || token.isEmpty() ? "" : MD5Util.MD5Encode(token, "UTF-8");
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
