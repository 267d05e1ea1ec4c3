package com.caltelin.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;

public class StubHostsTest {
    private Response token(String password) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url("https://apim.fleetapp.example/Token")
                .post(new FormBody.Builder().add("username", "driver1").add("password", password)
                        .add("grant_type", "password").build()).build()).execute();
    }

    @Test
    public void signInReachesTheStubThroughTheHostsSetting() throws Exception {
        try (Response ok = token("Secret123"); Response bad = token("wrong")) {
            assertEquals(200, ok.code());
            assertTrue(ok.body().string().contains("\"DriverId\":\"d-1001\""));
            assertEquals(400, bad.code());
        }
    }
}
