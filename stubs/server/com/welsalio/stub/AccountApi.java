package com.welsalio.stub;

import com.google.gson.JsonObject;

import static com.welsalio.stub.StubServer.Reply;

/** Backend stand-in: the user's password, this phone's push notifications and the FAQ document. */
class AccountApi {

    static void register(StubServer server) {
        server.route("PUT", "client/user/{id}/changePassword", req -> {
            if (!req.user.get("id").getAsString().equals(req.var("id"))) {
                return Reply.error(403, "No autorizado");
            }
            if (!req.user.get("password").getAsString().equals(req.q("oldPass"))) {
                return Reply.error(400, "La contraseña actual no es correcta");
            }
            req.user.addProperty("password", req.q("newPass"));
            return Reply.ok(new JsonObject());
        });
        server.route("GET", "client/user/{id}/notifications", req -> {
            JsonObject phone = phone(server, req);
            return phone == null ? Reply.error(400, "Falta el teléfono") : Reply.ok(status(phone));
        });
        server.route("PUT", "client/user/{id}/notifications", req -> {
            JsonObject phone = phone(server, req);
            if (phone == null || req.q("status") == null) {
                return Reply.error(400, "Falta el teléfono o el estado");
            }
            phone.addProperty("status", req.q("status"));
            return Reply.ok(status(phone));
        });
        server.route("GET", "app_content/faq.xml", req -> {
            JsonObject faq = new JsonObject();
            faq.add("categorias", server.db.table("faq"));
            return Reply.ok(faq);
        });
    }

    /** The notification row of the user's phone named by mac (created "on" on first use), or null without a mac. */
    private static JsonObject phone(StubServer server, StubServer.Req req) {
        if (req.q("mac") == null) {
            return null;
        }
        String userId = req.user.get("id").getAsString();
        for (JsonObject row : server.db.all("notifications", "mac", req.q("mac"))) {
            if (row.get("userid").getAsString().equals(userId)) {
                row.addProperty("token_device", req.q("token_device"));
                return row;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("userid", userId);
        row.addProperty("mac", req.q("mac"));
        row.addProperty("token_device", req.q("token_device"));
        row.addProperty("status", "on");
        server.db.table("notifications").add(row);
        return row;
    }

    private static JsonObject status(JsonObject phone) {
        JsonObject status = new JsonObject();
        status.add("status", phone.get("status"));
        return status;
    }
}
