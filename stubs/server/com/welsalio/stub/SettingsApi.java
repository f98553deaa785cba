package com.welsalio.stub;

/** Part of the backend stand-in. */
class SettingsApi {

    static void register(StubServer server) {
    }
}
