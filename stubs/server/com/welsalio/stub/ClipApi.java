package com.welsalio.stub;

/** Part of the backend stand-in. */
class ClipApi {

    static void register(StubServer server) {
    }
}
