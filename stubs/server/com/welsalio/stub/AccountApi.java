package com.welsalio.stub;

/** Part of the backend stand-in. */
class AccountApi {

    static void register(StubServer server) {
    }
}
