// Part of the replacement server that stands in for the app's backend, which cannot be had:
// the plan area's calls (its issue fills this class).
package server;

final class PlanApi {

    private PlanApi() {
    }

    static void register(MdyxServer s) {
    }
}
