/*
 * Gathers fixed web addresses as string constants: base addresses for login, the API and sockets,
 * plus the chat, terms, about and privacy pages.
 */
package com.torveza.utils;

public class Constants {
    public static final String BASE_URL_LOGIN = "https://apim.fleetapp.example";
    /**
     * Only this base carries a version path and a trailing slash; the socket base shares its host
     * without either.
     */
    public static final String BASE_URL_API = "https://nodejs-api.fleetapp.example/v1.1/";
    public static final String BASE_URL_SOCKET = "https://nodejs-api.fleetapp.example";
    public static final String BASE_URL_CHAT = "https://chat.fleetapp.example/driver/index.html";
    public static final String TERMS_CONDITIONS_URL = "https://operator.example/terms-and-conditions/";
    public static final String ABOUT_URL = "https://operator.example/about-us/";
    public static final String PRIVACY_POLICY_URL = "https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit?usp=sharing";
}
