/*
 * Holds app-wide fixed values for the VK API, in-app billing and audio caching, plus one
 * changeable static directory path that other code sets and reads.
 */
package com.lorlavia.vkmusic.utils;

public abstract class Constants {

    /**
     * This stays null until setDirectoryPath is called. Because it is static, it lasts for the
     * whole process and every caller shares it.
     */
    private static String MOUNT_PATH;


    public static final String VK_API_VERSION = "5.52";
    public static final int VK_APP_ID = 3682744;

    public static String getGoogleLicenseKey() {

        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAw+wVSME1X/XexwY" +
                "dWL+ntutB+ozVVJwbRD917D89im82iP8gGwo7A4n8lYfIkQqfnsB0zG4hLdZa51vNQp55c" +
                "TRQrjVCPKAtvyXeWVAMJXcF6wpG/DiDNTXJtizJGAVigWFCEaE85g6ZtYWi5Xuwpb9hnzuEi" +
                "6xhKy1I0RbiqzYt2+5MehNM9VWiJDggC+4rUojFLaceIBrzTbW9CGUXeGZpBW4CdS+9ry8xcA" +
                "5SRnlQ1BrQeQZLqYD+2BP9PRzS4Ba8KWOqCBexZ4YDS1snZRdOrWMgOqA3Qhr9G2/7558YoBw8" +
                "l67gQ2PDALU7ZL9xUd4UZTEK8qJMfTBaBzjEowIDAQAB";
    }

    public static String getPurchasePremiumSKU() {

        return "com.lorlavia.vkmusic.premium";
    }

    public static String getDirectoryPath() {

        return MOUNT_PATH;
    }

    public static void setDirectoryPath(String pathSD) {

        MOUNT_PATH = pathSD;
    }

    public static final int FREE_AUDIO_CACHING = 5;
}
