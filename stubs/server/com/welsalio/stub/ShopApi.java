package com.welsalio.stub;

/** Part of the backend stand-in. */
class ShopApi {

    static void register(StubServer server) {
    }
}
