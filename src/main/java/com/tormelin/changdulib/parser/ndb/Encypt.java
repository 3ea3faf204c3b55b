package com.tormelin.changdulib.parser.ndb;

import android.content.Context;
import android.util.Log;

import com.tormelin.changdulib.io.ByteUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Encypt {
    private static final String TAG = BitmapUtil.classTag(Encypt.class);
    private static final String LIBRARY_NAME = "encypt.so";

    /**
     * A null array is passed on with length 0, so it comes back unchanged as null.
     */
    public static byte[] applyKey(byte[] data, int k) {
        return applyKeyWithLength(data, k, data == null ? 0 : data.length);
    }

    /**
     * 对数据应用密钥加密/解密
     * @param data 数据
     * @param k 密匙
     * @param dataLength 数据长度
     * @return 异或后的数据
     */
    public static byte[] applyKeyWithLength(byte[] data, int k, int dataLength) {
        // A zero key, null data or zero length returns the input untouched. The Java fallback
        // works on dataLength, like the native version.
        if (k != 0 && data != null && dataLength != 0) {
            try {
// !!只处理(dataLength >> 2) << 2长度
                return xor(data, dataLength, k);
            } catch (Throwable e) {
            }

            return xorFallback(data, k, dataLength);
        }
        return data;
    }

    public static void loadLibrary(Context ctx) {
        try {
            extractAndLoad(ctx);
        } catch (Throwable tr) {
            Log.e(TAG, "fail to load encypt library.", tr);
        }
    }
    private static void extractAndLoad(Context ctx) throws IOException {
        // A previously extracted library is tried first. The asset copy is written to the file
        // when that copy is absent. When it gives results that differ from the Java fallback, it is
        // deleted and the asset copy goes to a new file, as a path once loaded is not loaded again.
        if (!isNativeReady()) {
            File dir = ctx.getFilesDir();
            if (!dir.exists()) dir.mkdirs();
            String libPath = dir.getAbsolutePath() + File.separator + LIBRARY_NAME;
            File libFile = new File(libPath);
            if (libFile.exists()) {
                loadLibraryFile(libPath);
                if (isNativeReady())
                    return ;
                libFile.delete();
                libPath += ".1";
                libFile = new File(libPath);
            }
            // NOTE libFile不存在或者原生方法调用出错的情况下, 使用apk的原生库.

            String assetPath = "jni" + File.separator + LIBRARY_NAME;
            InputStream is = null;
            OutputStream os = null;
            try {
                is = ctx.getAssets().open(assetPath);
                os = new FileOutputStream(libFile);
                BitmapUtil.copyStream(is, os);
                loadLibraryFile(libPath);
                Log.i(TAG, "[loadLibrary]" + libPath);
            }
            finally {
                if (is != null) is.close();
                if (os != null) os.close();
            }
        }
    }
    /**
     * This compares a native XOR on a fixed sample against the Java version. Any throwable, such
     * as an unlinked native method, counts as not ready.
     */
    private static boolean isNativeReady() {
        int k1 = 12345678, k2 = 987654;
        byte[] bytes = ByteUtil.intToBytes(k1);
        boolean ret = false;
        try {
            byte[] nativeParts = xor(bytes, bytes.length, k2);
            byte[] javaParts = xorFallback(bytes, k2, bytes.length);
            ret = equalBytes(nativeParts, javaParts);
        }
        catch (Throwable tr) { }
        return ret;
    }
    /**
     * The data is XORed in place, four bytes at a time with the key bytes reversed. A trailing
     * remainder of fewer than 4 bytes is left as is.
     */
    private static byte[] xorFallback(byte[] data, int k, int dataLength) {
        // ATTENTION:
        // the data array maybe changed, please release the source data if you wann!!!!!!!!!
        byte[] key = ByteUtil.intToBytes(k);
        dataLength -= dataLength % 4;
        for (int i = 0; i < dataLength; i += 4) {
            data[i] ^= key[3];
            data[i + 1] ^= key[2];
            data[i + 2] ^= key[1];
            data[i + 3] ^= key[0];
        }
        return data;
    }
    private static boolean equalBytes(byte[] b1, byte[] b2) {
        boolean ok = false;
        if (b1.length == b2.length) {
            boolean mr = true;
            for (int i = 0; i < b1.length; i++) {
                if (b1[i] != b2[i]) {
                    mr = false;
                    break;
                }
            }
            ok = mr;
        }
        return ok;
    }

    private static native byte[] xor(byte[] data, int dataLength, int k);

    private static void loadLibraryFile(String lib) {
        try {
            System.load(lib);
        } catch (Throwable tr) {
            Log.e(TAG, "[load]", tr);
        }
    }
}
