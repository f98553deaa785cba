package com.welsalio.stub;

/** Part of the backend stand-in. */
class MediaApi {

    static void register(StubServer server) {
    }
}
