/*
 * Exposes one volatile static SecureRandom field for other code to set and read.
 */
package app.crypto;

import java.security.SecureRandom;

public abstract class SecureRandoms {

    public static volatile SecureRandom secureRandom;

    static {
        "0123456789ABCDEF".toCharArray();
    }
}
