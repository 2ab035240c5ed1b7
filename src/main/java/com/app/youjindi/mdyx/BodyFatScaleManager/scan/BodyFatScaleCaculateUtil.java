/*
 * Rates body-composition readings against bands and links each named measure to an icon and a
 * detail screen. fatMapValue sends a measure name to one rating method, and each rating method
 * returns a map whose "value" key holds a rating word and whose "color" key holds a colour name
 * such as green, red or sgreen. Most rating methods read sex, age, weight or height from a user
 * model that the constructor loads from preferences into a static field. At least one instance
 * must therefore be built before those methods run, and each new instance replaces the model that
 * every caller sees. jumpToFatDetailPage starts the matching detail activity with the reading, or
 * shows a toast for the two measures that have no detail page.
 */
package com.app.youjindi.mdyx.BodyFatScaleManager.scan;

import android.content.Context;
import android.content.Intent;

import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatBmDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatBmiDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatBmrDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatPPDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatRomDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatTiZhiDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatUviDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatVwcDataValueActivity;
import com.app.youjindi.mdyx.BodyFatScaleManager.detail.BodyFatWeightDataValueActivity;
import com.app.youjindi.mdyx.R;
import com.app.youjindi.mdyx.util.Arith;
import com.norridor.huibase.BaseModel.MlmmUserModel;
import com.norridor.huibase.util.CommonPreferences;
import com.norridor.huibase.util.DialogToast.T;

import java.util.HashMap;
import java.util.Map;

public class BodyFatScaleCaculateUtil {

    private CommonPreferences commonPreferences;
    /**
     * Static so the static rating methods can read it. It stays null until a constructor runs, so
     * any rating method that reads sex, age, weight or height throws NullPointerException before
     * then.
     */
    private static MlmmUserModel mlmmUserModel;

    public BodyFatScaleCaculateUtil(Context context) {
        commonPreferences = new CommonPreferences(context);
        // Reads the stored user under the keys "usermodel" and "mlmmuser" and overwrites the
        // shared static model, so the latest instance decides the bands for every caller.
        mlmmUserModel = commonPreferences.getMlmmUserModel(context, "usermodel", "mlmmuser");
    }

    /**
     * Only the BMI, 内脏脂肪, 身体年龄 and 皮下脂肪率 branches work without a loaded user model; every other
     * branch reads the static model.
     */
    public static Map<String, String> fatMapValue(String fatName, double fatValue) {

        // The reading is rated with its fraction, so a BMI of 25.9 is above 25 and rates 偏胖.
        // An unrecognised name returns this empty map, not null. A null name throws on equals().
        Map<String, String> fatMap = new HashMap<>();
        if (fatName.equals("体重")) {
            fatMap = weightCaculateValue(fatValue);
        } else if (fatName.equals("BMI")) {
            fatMap = bmiCaculateValue(fatValue);
        } else if (fatName.equals("体脂率")) {
            fatMap = tizhiCaculateValue(fatValue);
        } else if (fatName.equals("内脏脂肪")) {
            fatMap = uviCaculateValue(fatValue);
        } else if (fatName.equals("肌肉率")) {
            fatMap = romCaculateValue(fatValue);
        } else if (fatName.equals("基础代谢")) {
            fatMap = bmrCaculateValue(fatValue);
        } else if (fatName.equals("骨量")) {
            fatMap = bmCaculateValue(fatValue);
        } else if (fatName.equals("水分")) {
            fatMap = vwcCaculateValue(fatValue);
        } else if (fatName.equals("蛋白质")) {
            fatMap = ppCaculateValue(fatValue);
        } else if (fatName.equals("身体年龄")) {
            // 身体年龄 and 皮下脂肪率 share a rater that ignores the reading.
            fatMap = commonCaculateValue(fatValue);
        } else if (fatName.equals("皮下脂肪率")) {
            fatMap = commonCaculateValue(fatValue);
        }
        return fatMap;
    }

    /**
     * Takes the same names as fatMapValue. An unknown name returns 0 rather than a drawable id,
     * and "皮下脂肪率" is paired with the gugejilv image.
     */
    public static int fatImgValue(String fatName) {
        int imgInt = 0;
        if (fatName.equals("体重")) {
            imgInt = R.mipmap.tizhong;
        } else if (fatName.equals("BMI")) {
            imgInt = R.mipmap.bmi;
        } else if (fatName.equals("体脂率")) {
            imgInt = R.mipmap.tizhilv;
        } else if (fatName.equals("内脏脂肪")) {
            imgInt = R.mipmap.neizangzhifang;
        } else if (fatName.equals("肌肉率")) {
            imgInt = R.mipmap.jiroulv;
        } else if (fatName.equals("基础代谢")) {
            imgInt = R.mipmap.jichudaixie;
        } else if (fatName.equals("骨量")) {
            imgInt = R.mipmap.guliang;
        } else if (fatName.equals("水分")) {
            imgInt = R.mipmap.shuifen;
        } else if (fatName.equals("蛋白质")) {
            imgInt = R.mipmap.danbaizhi;
        } else if (fatName.equals("身体年龄")) {
            imgInt = R.mipmap.shentinianling;
        } else if (fatName.equals("皮下脂肪率")) {
            imgInt = R.mipmap.gugejilv;
        }
        return imgInt;
    }

    /**
     * Only nine names open a screen. "身体年龄" and "皮下脂肪率" just toast "正常", and an unknown name does
     * nothing. model is read only when an activity is started, so it can be null in those cases.
     */
    public static void jumpToFatDetailPage(String fatName, Context currentContex, BodyFatModle model) {
        //体重、BMI、体脂率、内脏脂肪、肌肉率、基础代谢、骨量、水分、蛋白质、身体年龄、皮下脂肪率
        Intent intent = null;
        if (fatName.equals("体重")) {
            intent = new Intent(currentContex, BodyFatWeightDataValueActivity.class);
        } else if (fatName.equals("BMI")) {
            intent = new Intent(currentContex, BodyFatBmiDataValueActivity.class);
        } else if (fatName.equals("体脂率")) {
            intent = new Intent(currentContex, BodyFatTiZhiDataValueActivity.class);
        } else if (fatName.equals("内脏脂肪")) {
            intent = new Intent(currentContex, BodyFatUviDataValueActivity.class);
        } else if (fatName.equals("肌肉率")) {
            intent = new Intent(currentContex, BodyFatRomDataValueActivity.class);
        } else if (fatName.equals("基础代谢")) {
            intent = new Intent(currentContex, BodyFatBmrDataValueActivity.class);
        } else if (fatName.equals("骨量")) {
            intent = new Intent(currentContex, BodyFatBmDataValueActivity.class);
        } else if (fatName.equals("水分")) {
            intent = new Intent(currentContex, BodyFatVwcDataValueActivity.class);
        } else if (fatName.equals("蛋白质")) {
            intent = new Intent(currentContex, BodyFatPPDataValueActivity.class);
        } else if (fatName.equals("身体年龄")) {
            T.showAnimToast(currentContex, "正常");
        } else if (fatName.equals("皮下脂肪率")) {
            T.showAnimToast(currentContex, "正常");
        }
        if (intent != null) {
            // The detail page receives the value from model.getFatNum() under "fatValue".
            intent.putExtra("fatValue", model.getFatNum());
            currentContex.startActivity(intent);
        }
    }

    //身体年龄、皮下脂肪率
    public static Map<String, String> commonCaculateValue(double fatValueNum) {
        Map<String, String> fatMap = new HashMap<>();
        fatMap.put("value", "标准");
        fatMap.put("color", "green");
        return fatMap;
    }

    //骨量判定范围
    public static Map<String, String> bmCaculateValue(double bmValueNum) {

        // Sex 1 selects the first set of bands; any other sex value, including 0, falls to the
        // else branch.
        int userSex = mlmmUserModel.getSex();
        int userWeight = mlmmUserModel.getWeight();

        // Readings up to bmMinValue rate 不足, readings up to bmMaxValue rate 标准, and anything above
        // rates 优秀. When sex is 1 and weight is under 60, these defaults of 2.4 and 2.6 stay in
        // effect.
        double bmMaxValue = 2.6, bmMinValue = 2.4;

        if (userSex == 1) {
            // For sex 1, a weight from 60 up to under 75 gives bounds 2.8 and 3.0, and 75 or more
            // gives 3.1 and 3.3. Weight is an int, so 74 still takes the first pair.
            if (userWeight >= 60) {
                if (userWeight >= 60 && userWeight < 75) {
                    bmMinValue = 2.8;
                    bmMaxValue = 3.0;
                } else if (userWeight >= 75) {
                    bmMinValue = 3.1;
                    bmMaxValue = 3.3;
                } else {
                    bmMinValue = bmMaxValue = 0.0;
                }
            }
        } else {
            // For any other sex, a weight under 45 gives 1.7 and 1.9, and a weight from 45 up to
            // under 60 gives 2.1 and 2.3. At 60 or above no branch matches and the defaults of 2.4
            // and 2.6 remain.
            if (userWeight < 45) {
                bmMinValue = 1.7;
                bmMaxValue = 1.9;
            } else if (userWeight >= 45 && userWeight < 60) {
                bmMinValue = 2.1;
                bmMaxValue = 2.3;
            } else if (userWeight < 60) {
                bmMinValue = bmMaxValue = 0.0;
            }
        }

        Map<String, String> fatMap = new HashMap<>();
        // With bounds 2.8 and 3.0, a reading of 2.9 rates 标准 and 3.1 rates 优秀.
        if (bmValueNum <= bmMinValue) {
            fatMap.put("value", "不足");
            fatMap.put("color", "red");
        } else if (bmValueNum > bmMinValue && bmValueNum <= bmMaxValue) {
            fatMap.put("value", "标准");
            fatMap.put("color", "green");
        } else if (bmValueNum > bmMaxValue) {
            fatMap.put("value", "优秀");
            fatMap.put("color", "sgreen");
        }
        return fatMap;
    }

    //BMI判定范围
    public static Map<String, String> bmiCaculateValue(double bmiValueNum) {
        // Uses fixed cut points and no user data, so it works before any constructor runs. Each
        // bound belongs to the lower band: 18.5 rates 偏瘦 and 30.0 rates 偏胖. A NaN reading fails
        // every comparison and returns an empty map.
        Map<String, String> fatMap = new HashMap<>();
        if (bmiValueNum <= 18.5) {
            fatMap.put("value", "偏瘦");
            fatMap.put("color", "blue");
        } else if (bmiValueNum > 18.5 && bmiValueNum <= 25) {
            fatMap.put("value", "标准");
            fatMap.put("color", "green");
        } else if (bmiValueNum > 25 && bmiValueNum <= 30) {
            fatMap.put("value", "偏胖");
            fatMap.put("color", "yellow");
        } else if (bmiValueNum > 30 && bmiValueNum <= 35) {
            fatMap.put("value", "肥胖");
            fatMap.put("color", "orange");
        } else if (bmiValueNum > 35) {
            fatMap.put("value", "严重");
            fatMap.put("color", "red");
        }
        return fatMap;
    }

    //基础代谢判定
    public static Map<String, String> bmrCaculateValue(double bmrValueNum) {
        // Chooses a linear formula in weight by sex and age band. Every int age falls into exactly
        // one band, so standardValue is always replaced.
        int userAge = mlmmUserModel.getAge();
        int userSex = mlmmUserModel.getSex();
        int userWeight = mlmmUserModel.getWeight();

        double standardValue = 0.0;
        // Worked example: sex 1, age 25 and weight 70 give 70 × 15.3 + 679 = 1750.0.
        if (userSex == 1) {
            if (userAge < 3) {
                standardValue = userWeight * 60.9 - 54;//userWeight×60.9-54
            } else if (userAge >= 3 && userAge < 10) {
                standardValue = userWeight * 22.7 + 495;//userWeight×22.7 + 495
            } else if (userAge >= 10 && userAge < 18) {
                standardValue = userWeight * 17.5 + 651;//userWeight×17.5 + 651
            } else if (userAge >= 18 && userAge < 30) {
                standardValue = userWeight * 15.3 + 679;//userWeight×15.3 + 679
            } else if (userAge >= 30) {
                standardValue = userWeight * 11.6 + 879;//userWeight×11.6 + 879
            }
        } else {
            if (userAge < 3) {
                standardValue = userWeight * 61 - 51;//userWeight×61 - 51
            } else if (userAge >= 3 && userAge < 10) {
                standardValue = userWeight * 22.7 + 499;//userWeight×22.7 + 499
            } else if (userAge >= 10 && userAge < 18) {
                standardValue = userWeight * 12.2 + 746;//userWeight×12.2 + 746
            } else if (userAge >= 18 && userAge < 30) {
                standardValue = userWeight * 14.7 + 496;//userWeight×14.7 + 496
            } else if (userAge >= 30) {
                standardValue = userWeight * 8.7 + 820;//userWeight×8.7 + 820
            }
        }
        Map<String, String> fatMap = new HashMap<>();
        // A reading equal to the standard still rates 未达标; only a reading strictly above it rates
        // 达标. With the 1750.0 standard, 1750 fails and 1751 passes.
        if (bmrValueNum <= standardValue) {
            fatMap.put("value", "未达标");
            fatMap.put("color", "red");
        } else {
            fatMap.put("value", "达标");
            fatMap.put("color", "sgreen");
        }
        return fatMap;
    }

    //蛋白质判定范围
    public static Map<String, String> ppCaculateValue(double ppValueNum) {
        // Sex 1 gives bounds 16 and 18, and any other sex gives 14 and 16.
        int userSex = mlmmUserModel.getSex();

        int ppMaxValue, ppMinValue;
        if (userSex == 1) {
            ppMaxValue = 18;
            ppMinValue = 16;
        } else {
            ppMaxValue = 16;
            ppMinValue = 14;
        }

        Map<String, String> fatMap = new HashMap<>();
        // The integer bounds are compared with the fractional reading. For sex 1, 16.0 rates 偏低,
        // 16.5 and 18.0 rate 标准, and 18.1 rates 偏高.
        if (ppValueNum <= ppMinValue) {
            fatMap.put("value", "偏低");
            fatMap.put("color", "blue");
        } else if (ppValueNum > ppMinValue && ppValueNum <= ppMaxValue) {
            fatMap.put("value", "标准");
            fatMap.put("color", "green");
        } else if (ppValueNum > ppMaxValue) {
            fatMap.put("value", "偏高");
            fatMap.put("color", "yellow");
        }
        return fatMap;
    }

    //肌肉率判定范围
    public static Map<String, String> romCaculateValue(double romValueNum) {
        // Sex 1 gives 40 to 60 and other sex values give 30 to 50. So 50.0 rates 标准 for either
        // sex, while 50.5 rates 优秀 for any sex other than 1.
        int userSex = mlmmUserModel.getSex();

        int romMinValue, romMaxValue;

        if (userSex == 1) {
            romMinValue = 40;
            romMaxValue = 60;
        } else {
            romMinValue = 30;
            romMaxValue = 50;
        }

        Map<String, String> fatMap = new HashMap<>();
        if (romValueNum <= romMinValue) {
            fatMap.put("value", "不足");
            fatMap.put("color", "blue");
        } else if (romValueNum > romMinValue && romValueNum <= romMaxValue) {
            fatMap.put("value", "标准");
            fatMap.put("color", "green");
        } else if (romValueNum > romMaxValue) {
            fatMap.put("value", "优秀");
            fatMap.put("color", "sgreen");
        }
        return fatMap;
    }

    //体脂率判定范围
    public static Map<String, String> tizhiCaculateValue(double tzValueNum) {
        // Three cut points make four bands, chosen by sex and by whether age is under 30. Age 30
        // itself takes the older set, which is one point higher throughout.
        int userSex = mlmmUserModel.getSex();
        int userAge = mlmmUserModel.getAge();

        int tzMinValue, tzMaxValue, tzStdValue;

        if (userSex == 1) {
            if (userAge < 30) {
                tzMaxValue = 26;
                tzStdValue = 21;
                tzMinValue = 10;
            } else {
                tzMaxValue = 27;
                tzStdValue = 22;
                tzMinValue = 11;
            }
        } else {
            if (userAge < 30) {
                tzMaxValue = 38;
                tzStdValue = 31;
                tzMinValue = 20;
            } else {
                tzMaxValue = 39;
                tzStdValue = 32;
                tzMinValue = 21;
            }
        }
        Map<String, String> fatMap = new HashMap<>();
        // With sex 1 and age 25, a reading of 10 rates 偏低, 21 rates 标准, 26 rates 偏高 and 26.1 rates
        // 高.
        if (tzValueNum <= tzMinValue) {
            fatMap.put("value", "偏低");
            fatMap.put("color", "blue");
        } else if (tzValueNum > tzMinValue && tzValueNum <= tzStdValue) {
            fatMap.put("value", "标准");
            fatMap.put("color", "green");
        } else if (tzValueNum > tzStdValue && tzValueNum <= tzMaxValue) {
            fatMap.put("value", "偏高");
            fatMap.put("color", "yellow");
        } else if (tzValueNum > tzMaxValue) {
            fatMap.put("value", "高");
            fatMap.put("color", "red");
        }
        return fatMap;
    }

    //内脏脂肪判定范围
    public static Map<String, String> uviCaculateValue(double uviValueNum) {
        // Needs no user model. A reading of 9 rates 标准, 9.5 and 14 rate 警惕, and anything above 14
        // rates 危险.
        Map<String, String> fatMap = new HashMap<>();
        if (uviValueNum <= 9) {
            fatMap.put("value", "标准");
            fatMap.put("color", "green");
        } else if (uviValueNum > 9 && uviValueNum <= 14) {
            fatMap.put("value", "警惕");
            fatMap.put("color", "yellow");
        } else if (uviValueNum > 14) {
            fatMap.put("value", "危险");
            fatMap.put("color", "red");
        }
        return fatMap;
    }

    //水分判定范围
    public static Map<String, String> vwcCaculateValue(double vwcValueNum) {

        // Sex 1 gives 55 to 65 and other sex values give 45 to 55. A reading equal to the lower
        // bound rates 不足 in red, and one above the upper bound rates 优秀.
        int userSex = mlmmUserModel.getSex();
        int vwcMaxValue, vwcMinValue;

        if (userSex == 1) {
            vwcMaxValue = 65;
            vwcMinValue = 55;
        } else {
            vwcMaxValue = 55;
            vwcMinValue = 45;
        }

        Map<String, String> fatMap = new HashMap<>();
        if (vwcValueNum <= vwcMinValue) {
            fatMap.put("value", "不足");
            fatMap.put("color", "red");
        } else if (vwcValueNum > vwcMinValue && vwcValueNum <= vwcMaxValue) {
            fatMap.put("value", "标准");
            fatMap.put("color", "green");
        } else if (vwcValueNum > vwcMaxValue) {
            fatMap.put("value", "优秀");
            fatMap.put("color", "sgreen");
        }

        return fatMap;
    }

    //体重判定范围
    public static Map<String, String> weightCaculateValue(double weightValueNum) {

        // Heights below 100, including 0 from an unset model, are raised to 100. The bands are
        // then computed for a height factor of 1.00 instead of collapsing to zero.
        int userHeight = mlmmUserModel.getHeight();
        if (userHeight < 100) {
            userHeight = 100;
        }
        // Divides the height by 100 to two decimal places, so 170 becomes 1.7.
        double heightM = Arith.div(userHeight + 0.0, 100.0, 2);

        // Each bound is a BMI cut point times the height factor squared, rounded to a whole
        // number. For 1.7: 18.5 × 2.89 = 53.465 rounds to 53, 72.25 to 72, 86.7 to 87 and 101.15
        // to 101.
        int wtMinValue = (int) (Math.round(18.5 * heightM * heightM));
        int wtStdValue = (int) (Math.round(25.0 * heightM * heightM));
        int wtMidValue = (int) (Math.round(30.0 * heightM * heightM));
        int wtMaxValue = (int) (Math.round(35.0 * heightM * heightM));

        Map<String, String> fatMap = new HashMap<>();
        // The reading keeps its fraction against these whole-number bounds, so with the bounds
        // above, 53.2 exceeds 53 and rates 标准.
        if (weightValueNum <= wtMinValue) {
            fatMap.put("value", "偏瘦");
            fatMap.put("color", "blue");
        } else if (weightValueNum > wtMinValue && weightValueNum <= wtStdValue) {
            fatMap.put("value", "标准");
            fatMap.put("color", "green");
        } else if (weightValueNum > wtStdValue && weightValueNum <= wtMidValue) {
            fatMap.put("value", "偏胖");
            fatMap.put("color", "yellow");
        } else if (weightValueNum > wtMidValue && weightValueNum <= wtMaxValue) {
            fatMap.put("value", "肥胖");
            fatMap.put("color", "orange");
        } else if (weightValueNum > wtMaxValue) {
            fatMap.put("value", "严重");
            fatMap.put("color", "red");
        }
        return fatMap;
    }

}
