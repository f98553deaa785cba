package com.welsalio.stub;

import com.google.gson.JsonObject;

import static com.welsalio.stub.StubServer.Reply;

/** Backend stand-in: sign-in (the credential is checked by StubServer for every client/ path). */
class SessionApi {

    static void register(StubServer server) {
        server.route("POST", "client/user/auth", req -> {
            if (req.q("mac") != null && req.q("token_device") != null) {
                JsonObject phone = server.db.find("phones", "mac", req.q("mac"));
                if (phone == null) {
                    phone = new JsonObject();
                    phone.addProperty("mac", req.q("mac"));
                    server.db.table("phones").add(phone);
                }
                phone.addProperty("userid", req.user.get("id").getAsString());
                phone.addProperty("token_device", req.q("token_device"));
            }
            return Reply.ok(publicUser(req.user));
        });
    }

    /** The user as the app reads it: everything but the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}
