/*
 * Holds server base addresses as mutable static fields; both getters read baseUrl at call time, so
 * reassigning it redirects every URL built afterwards.
 */
package com.norvofen.library.config;

public class AppConfig {
    public static String devBaseUrl = "http://10.0.1.6:8888/";
    public static String baseUrl = "https://backend.example/";
    public static String fallbackBaseUrl = "https://backend.example/";
    public static String previewBaseUrl = "https://251-dot-backend.example/";

    public static String getApiUrl() {
        return baseUrl + "_ah/api";
    }

    public static String getSyncUrl(String forWhat) {
        return baseUrl + "sync/" + forWhat;
    }


}
