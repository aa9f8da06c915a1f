// Part of the back-end stand-in: the requests of IM messages.
package stub.server;

class MessagesApi {
    static void register(final StubServer s) {
    }
}
