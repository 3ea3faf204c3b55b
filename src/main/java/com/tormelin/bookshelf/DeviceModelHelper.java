/*
 * Maps the device's brand and model to a DeviceModel constant: spaces become underscores and the
 * two are joined with an underscore. A name with no constant makes valueOf throw, and the static
 * unsupported flag then makes every later call return null without trying again.
 */
package com.tormelin.bookshelf;

import android.os.Build;

public class DeviceModelHelper {

    public enum DeviceModel {
        LeEco_LEX720,
        LeEco_Le_X620,
        BIG_BANG_666(666);

        /**
         * Constants built without an argument keep 3; only BIG_BANG_666 sets its own code.
         */
        int code = 3;

        private DeviceModel() {
        }

        private DeviceModel(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private static boolean unsupported = false;

    public static DeviceModel getDeviceModel() {
        DeviceModel deviceModel = null;
        if (!unsupported) {
            try {
                String brand = Build.BRAND.replaceAll(" ", "_");
                String model = Build.MODEL.replaceAll(" ", "_");
                deviceModel = DeviceModel.valueOf(brand + "_" + model);
            } catch (Exception ignored) {
                unsupported = true;
            }
        }
        return deviceModel;

    }
}
