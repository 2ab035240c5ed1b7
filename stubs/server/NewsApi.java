// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the news area's calls (its issue fills this class).
package server;

final class NewsApi {

    private NewsApi() {
    }

    static void register(MdyxServer s) {
    }
}
