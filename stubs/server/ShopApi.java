// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the shop area's calls (its issue fills this class).
package server;

final class ShopApi {

    private ShopApi() {
    }

    static void register(MdyxServer s) {
    }
}
