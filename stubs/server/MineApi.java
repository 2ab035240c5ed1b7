// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the mine area's calls (its issue fills this class).
package server;

final class MineApi {

    private MineApi() {
    }

    static void register(MdyxServer s) {
    }
}
