// Part of the back-end stand-in: the requests of profiles (user info, follow, price, head photo).
package stub.server;

class ProfilesApi {
    static void register(final StubServer s) {
    }
}
