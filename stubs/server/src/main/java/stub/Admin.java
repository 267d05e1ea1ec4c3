package stub;

import com.google.gson.JsonObject;

/**
 * Part of stubs/server, the stand-in for the driver app's backend.
 * Test hooks on the REST host: back to the seeded state, or make every issued token expire now.
 */
class Admin {
    static void register(Api api) {
        State state = api.state;
        api.on("POST", "/_stub/reset", r -> {
            state.reset();
            return Api.Reply.ok(new JsonObject());
        });
        api.on("POST", "/_stub/expire-tokens", r -> {
            for (State.Token t : state.tokens.values()) t.expiresAt = System.currentTimeMillis() - 1;
            return Api.Reply.ok(new JsonObject());
        });
    }
}
