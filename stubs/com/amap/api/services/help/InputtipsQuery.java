// Stand-in for the AMap search SDK's InputtipsQuery (com.amap.api.services.help).
package com.amap.api.services.help;

public class InputtipsQuery {

    final String keyword;

    /**
     * The stand-in's place list is small, so the city does not narrow it.
     */
    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
    }
}
