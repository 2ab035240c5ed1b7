// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the home area's calls (its issue fills this class).
package server;

final class HomeApi {

    private HomeApi() {
    }

    static void register(MdyxServer s) {
    }
}
