// Stand-in for the JD-style city picker's JDCityConfig (com.lljjcoder.style.cityjd).
package com.lljjcoder.style.cityjd;

public class JDCityConfig {

    /**
     * The stand-in picker always goes down to the district, the only type it offers.
     */
    public enum ShowType {
        PRO_CITY_DIS
    }

    public void setShowType(ShowType showType) {
    }

    public static class Builder {
        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
