package com.welsalio.stub;

/** Part of the backend stand-in. */
class WizardApi {

    static void register(StubServer server) {
    }
}
