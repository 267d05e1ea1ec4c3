/*
 * /Token issues a bearer token only when the grant type is password and the stored driver's
 * password matches; otherwise it gives an OAuth-style 400 error. ForgotPassword only checks that
 * the user name exists. driver maps a token, taken from the Authorization header or else the
 * authorization query value, to its driver, or fails with 401.
 */
package stub;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * Sign-in (OAuth password grant on /Token), forgotten password, and the bearer check every call makes.
 */
class Auth {
    static void register(Api api) {
        State state = api.state;

        api.on("POST", "/Token", r -> {
            Map<String, String> form = r.form();
            JsonObject driver = state.find("drivers", "UserName", String.valueOf(form.get("username")));
            if (!"password".equals(form.get("grant_type"))) {
                throw oauthError("unsupported_grant_type", "The grant type is not supported.");
            }
            if (driver == null || !driver.get("Password").getAsString().equals(form.get("password"))) {
                throw oauthError("invalid_grant", "The user name or password is incorrect.");
            }
            long lifetime = state.data.get("tokenLifetimeSeconds").getAsLong();
            String token = state.issueToken(driver.get("Id").getAsString(), lifetime * 1000);
            long now = System.currentTimeMillis();
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            o.addProperty("token_type", "bearer");
            o.addProperty("expires_in", lifetime);
            o.addProperty("userName", driver.get("UserName").getAsString());
            o.addProperty(".issued", httpDate(now));
            o.addProperty(".expires", httpDate(now + lifetime * 1000));
            o.addProperty("DriverId", driver.get("Id").getAsString());
            o.addProperty("Name", driver.get("Name").getAsString());
            o.addProperty("GoogleApiKey", state.data.get("googleApiKey").getAsString());
            return Api.Reply.ok(o);
        });

        api.on("POST", "/api/CustomerApp/ForgotPassword", r -> {
            String user = r.query("username");
            if (user == null || state.find("drivers", "UserName", user) == null) {
                throw new Api.Fail(400, Api.Reply.message("No driver is registered with the user name '" + user + "'."));
            }
            return Api.Reply.json(200, null);
        });
    }

    /** The signed-in driver of the request's bearer token; 401 for a missing, unknown or expired one. */
    static JsonObject driver(State state, Api.Req r) {
        String auth = r.header("Authorization");
        String token = auth == null ? r.query("authorization") : auth.replaceFirst("(?i)^bearer\\s+", "");
        JsonObject driver = state.driverForToken(token);
        if (driver == null) throw new Api.Fail(401, Api.Reply.message("Authorization has been denied for this request."));
        return driver;
    }

    static Api.Fail oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return new Api.Fail(400, o);
    }

    static String httpDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.UK);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }
}
