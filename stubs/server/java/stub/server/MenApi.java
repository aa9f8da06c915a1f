// Part of the back-end stand-in: the requests of the men's main screen (hot list, verified men, follows, verification, config, update, adverts, coupons, uploads).
package stub.server;

class MenApi {
    static void register(final StubServer s) {
    }
}
