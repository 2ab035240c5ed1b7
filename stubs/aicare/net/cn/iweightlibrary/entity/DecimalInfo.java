// Stand-in for the aicare body-fat scale SDK's DecimalInfo (aicare.net.cn.iweightlibrary.entity):
// how many decimals the scale shows for a weight in kg.
package aicare.net.cn.iweightlibrary.entity;

import java.io.Serializable;

public class DecimalInfo implements Serializable {

    private final int kgDecimal;

    public DecimalInfo(int kgDecimal) {
        this.kgDecimal = kgDecimal;
    }

    public int getKgDecimal() {
        return kgDecimal;
    }
}
