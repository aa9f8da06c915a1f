// Part of the back-end stand-in: the requests of the verified host's main screen (recommended users, greetings, videos, banners, punch card).
package stub.server;

class GirlApi {
    static void register(final StubServer s) {
    }
}
