// Part of the replacement server that stands in for the app's backend, which cannot be had:
// what an area registers for a path (MdyxServer.api / MdyxServer.page).
package server;

/**
 * Answers one request. Return a JSONObject/JSONArray (sent as JSON), a String (sent as an HTML
 * page), a byte[] (sent as a file) or null (404). Handlers run one at a time, so they may read
 * and change the tables in {@link Db} freely.
 */
public interface Handler {
    Object handle(Req req) throws Exception;
}
