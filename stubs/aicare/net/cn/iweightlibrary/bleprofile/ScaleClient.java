// Stand-in for the aicare body-fat scale SDK's Bluetooth scan and connection (package
// aicare.net.cn.iweightlibrary.bleprofile). There is no radio: a scan finds one stand-in scale,
// and connecting to it measures the person once; both are delivered to the Callback on the main
// looper, as the SDK's callbacks are. The reading comes from Java system properties (the tester's
// setting):
//   mdyx.scale.weight  kg                      (default 60.0)
//   mdyx.scale.bfr     body fat %              (default 20.0)
//   mdyx.scale.sfr     subcutaneous fat %      (default 18.0)
//   mdyx.scale.uvi     visceral fat index      (default 5)
//   mdyx.scale.rom     muscle %                (default 45.0)
//   mdyx.scale.bmr     basal metabolism kcal   (default 1400)
//   mdyx.scale.bm      bone mass kg            (default 2.6)
//   mdyx.scale.vwc     body water %            (default 55.0)
//   mdyx.scale.pp      protein %               (default 17.0)
//   mdyx.scale.bodyAge body age                (default: the person's age)
// BMI is weight / height² (height in m) of the person given to startConnect.
package aicare.net.cn.iweightlibrary.bleprofile;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.DecimalInfo;
import aicare.net.cn.iweightlibrary.entity.User;

public class ScaleClient {

    public static final String SCALE_NAME = "BodyFat Scale";
    public static final String SCALE_ADDRESS = "C0:00:00:00:00:01";

    public interface Callback {
        void onLeScanCallback(BroadData broadData);

        void onGetFatData(boolean isHistory, BodyFatData bodyFatData);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback callback;

    public ScaleClient(Callback callback) {
        this.callback = callback;
    }

    public void startScan() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLeScanCallback(new BroadData(SCALE_NAME, SCALE_ADDRESS, -60, true));
            }
        });
    }

    /**
     * Stops the scan and drops a scan result or reading not yet delivered.
     */
    public void stopScan() {
        handler.removeCallbacksAndMessages(null);
    }

    public void startConnect(String address, User user) {
        final BodyFatData data = measure(user);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onGetFatData(false, data);
            }
        });
    }

    private static BodyFatData measure(User user) {
        double weight = setting("weight", "60.0");
        double meters = user.getHeight() / 100.0;
        double bmi = meters > 0 ? Math.round(weight / (meters * meters) * 10) / 10.0 : 0;
        Date now = new Date();
        return new BodyFatData(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now),
                new SimpleDateFormat("HH:mm:ss", Locale.US).format(now), weight, bmi,
                setting("bfr", "20.0"), setting("sfr", "18.0"), (int) setting("uvi", "5"),
                setting("rom", "45.0"), setting("bmr", "1400"), setting("bm", "2.6"), setting("vwc", "55.0"),
                (int) setting("bodyAge", String.valueOf(user.getAge())), setting("pp", "17.0"),
                user.getHeight(), new DecimalInfo(1));
    }

    private static double setting(String name, String defaultValue) {
        return Double.parseDouble(System.getProperty("mdyx.scale." + name, defaultValue));
    }
}
