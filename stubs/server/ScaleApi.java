// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the scale area's calls (its issue fills this class).
package server;

final class ScaleApi {

    private ScaleApi() {
    }

    static void register(MdyxServer s) {
    }
}
