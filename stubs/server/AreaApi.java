// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the area list calls (its issue fills this class).
package server;

final class AreaApi {

    private AreaApi() {
    }

    static void register(MdyxServer s) {
    }
}
