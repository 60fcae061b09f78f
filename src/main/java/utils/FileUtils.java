package utils;

import java.util.UUID;

public class FileUtils {
    /**
     * 32 hex digits, safe in file and folder names.
     */
    public static String generateRandomIdentifier() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
