package com.welsalio.stub;

import com.google.gson.JsonObject;

import static com.welsalio.stub.StubServer.Reply;

/**
 * Backend stand-in: sign-in (the credential is checked by StubServer for every client/ path), and
 * the public account calls, which take the app's own credential.
 */
class SessionApi {

    /** How long a password recovery link lasts. */
    static final int RECOVER_MINUTES = 30;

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
        server.route("POST", "public/user", req -> {
            if (!ShopApi.appCredential(server, req)) {
                return Reply.error(401, "Aplicación no autorizada");
            }
            if (server.db.find("users", "email", req.q("email")) != null) {
                return Reply.error(409, "Ya existe una cuenta con ese e-mail");
            }
            if (!req.q("password").equals(req.q("confirmpassword"))) {
                return Reply.error(400, "Las contraseñas no coinciden");
            }
            if (!"1".equals(req.q("tyc"))) {
                return Reply.error(400, "Debe aceptar los términos y condiciones");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(server.db.nextId("users", "id")));
            for (String field : new String[]{"name", "username", "email", "phone", "password"}) {
                user.addProperty(field, req.q(field));
            }
            server.db.table("users").add(user);
            return Reply.ok(publicUser(user));
        });
        server.route("PUT", "public/user/{username}/recoverPassword", req -> {
            if (!ShopApi.appCredential(server, req)) {
                return Reply.error(401, "Aplicación no autorizada");
            }
            if (server.db.find("users", "email", req.var("username")) == null) {
                return Reply.error(404, "No existe una cuenta con ese e-mail");
            }
            JsonObject recovery = new JsonObject();
            recovery.addProperty("email", req.var("username"));
            // Only a recoveries row with its expiry is stored here; no message carrying a recovery
            // link is sent.
            recovery.addProperty("expires", StubServer.formatDate(System.currentTimeMillis() + RECOVER_MINUTES * 60000L));
            server.db.table("recoveries").add(recovery);
            JsonObject answer = new JsonObject();
            answer.addProperty("recover_hash_expiration_minutes", String.valueOf(RECOVER_MINUTES));
            return Reply.ok(answer);
        });
    }

    /** The user as the app reads it: everything but the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}
