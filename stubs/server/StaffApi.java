// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the staff area's calls (its issue fills this class).
package server;

final class StaffApi {

    private StaffApi() {
    }

    static void register(MdyxServer s) {
    }
}
