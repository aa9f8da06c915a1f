// Part of the back-end stand-in: the requests of video calls (call, accept, refuse, begin, end, call events).
package stub.server;

class VideoApi {
    static void register(final StubServer s) {
    }
}
