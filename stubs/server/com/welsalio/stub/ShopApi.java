package com.welsalio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static com.welsalio.stub.StubServer.Reply;

/**
 * Backend stand-in: the shop's catalogue (for the app's own credential) and the licence purchase.
 * Billing is not rebuilt: a purchase only opens a checkout that stays unpaid, so no camera gets a
 * licence from here.
 */
class ShopApi {

    static void register(StubServer server) {
        server.route("GET", "tenant/products", req -> {
            if (!appCredential(server, req)) {
                return Reply.error(401, "Aplicación no autorizada");
            }
            JsonArray products = new JsonArray();
            for (JsonElement row : server.db.table("products")) {
                JsonObject product = row.getAsJsonObject().deepCopy();
                for (JsonElement price : product.getAsJsonArray("prices")) {
                    price.getAsJsonObject().addProperty("link", req.abs(price.getAsJsonObject().get("link").getAsString()));
                }
                products.add(product);
            }
            return Reply.ok(products);
        });
        server.route("POST", "client/licenseBuy", req -> {
            JsonObject camera = CameraApi.visible(server, req, req.q("camera_id"));
            JsonObject product = server.db.find("products", "id", req.q("product_id"));
            if (camera == null || product == null) {
                return Reply.error(404, "Cámara o producto inexistente");
            }
            JsonObject checkout = new JsonObject();
            checkout.addProperty("id", server.db.nextId("checkouts", "id"));
            checkout.addProperty("cameraid", camera.get("cameraid").getAsInt());
            checkout.addProperty("product_id", product.get("id").getAsString());
            checkout.addProperty("gateway_code", req.q("gateway_code"));
            checkout.addProperty("userid", req.user.get("id").getAsString());
            checkout.addProperty("status", "pending");
            server.db.table("checkouts").add(checkout);
            JsonObject answer = new JsonObject();
            answer.addProperty("init_point", req.abs("/checkout/" + checkout.get("id").getAsInt()));
            return Reply.ok(answer);
        });
    }

    /**
     * The camera's licence: its own, or the one a paid checkout gives it. Nothing here pays a
     * checkout; only a test may mark one "paid".
     */
    static JsonElement license(StubServer server, JsonObject camera) {
        if (camera.has("license") && !camera.get("license").isJsonNull()) {
            return camera.get("license");
        }
        for (JsonObject checkout : server.db.all("checkouts", "cameraid", camera.get("cameraid").getAsInt())) {
            if ("paid".equals(checkout.get("status").getAsString())) {
                JsonObject product = server.db.find("products", "id", checkout.get("product_id").getAsString());
                JsonObject license = new JsonObject();
                license.addProperty("license_code", "LIC-" + checkout.get("id").getAsInt());
                license.addProperty("product_id", product.get("id").getAsInt());
                license.addProperty("product_name", product.get("name").getAsString());
                license.add("expiration_date", null);
                license.addProperty("status", "active");
                return license;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** Whether the request carries the app's own Basic credential (name and hash in stubs/data/apps.json). */
    static boolean appCredential(StubServer server, StubServer.Req req) {
        String[] pair = StubServer.basic(req.authorization);
        JsonObject app = pair == null ? null : server.db.find("apps", "name", pair[0]);
        return app != null && app.get("hash").getAsString().equals(pair[1]);
    }
}
