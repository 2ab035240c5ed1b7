// Stand-in for the aicare body-fat scale SDK's AicareBleConfig (aicare.net.cn.iweightlibrary.utils).
package aicare.net.cn.iweightlibrary.utils;

import java.util.Locale;

import aicare.net.cn.iweightlibrary.entity.DecimalInfo;

public class AicareBleConfig {

    /**
     * The weight as text with the scale's kg decimals, e.g. "60.5". The stand-in shows kg only
     * (unit 0, the unit the app uses).
     */
    public static String getWeight(double weight, byte unit, DecimalInfo decimalInfo) {
        return String.format(Locale.US, "%." + decimalInfo.getKgDecimal() + "f", weight);
    }
}
