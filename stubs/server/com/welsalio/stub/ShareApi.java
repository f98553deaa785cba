package com.welsalio.stub;

/** Part of the backend stand-in. */
class ShareApi {

    static void register(StubServer server) {
    }
}
