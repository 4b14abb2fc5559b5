/*
 * Collects device facts into one LVSystemInfo: the first AVC decoder and its color format, the
 * screen size in landscape order, Build fields, CPU data and a device score from
 * LVDeviceAdaptation. The private constructor fills these group by group, each group in its own
 * try block. A failure in one group is logged, leaves that group's fields at their defaults, and
 * does not stop the later groups. getSystemInfo builds the object on its first call and returns
 * the cached object after that.
 */
package com.drataza;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.drataza.deviceadaptation.LVDeviceAdaptation;

public class LVSystemInfoRetriever
{
    private LVSystemInfo systemInfo = null;
    /**
     * Cached result shared by every caller; it stays null until the first getSystemInfo call.
     */
    private static LVSystemInfo sInstance = null;

    private LVSystemInfoRetriever(Context aContext) {
        systemInfo = new LVSystemInfo();
        // The codec lookup catches its own exceptions, so it cannot stop the display and Build
        // steps below.
        this.retrieveCodecInfo();

        try{
            DisplayMetrics metrics = new DisplayMetrics() ;
            ((WindowManager)(aContext.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getMetrics(metrics);
            systemInfo.screenWidth = metrics.widthPixels;
            systemInfo.screenHeight = metrics.heightPixels;
            // width > height = landscape mode
            if(systemInfo.screenHeight > systemInfo.screenWidth){
                int tmpInt = systemInfo.screenHeight;
                systemInfo.screenHeight = systemInfo.screenWidth ;
                systemInfo.screenWidth = tmpInt;
            }
        }catch(Exception ex){
            ex.printStackTrace();
            Log.e("LVSystemInfoRetriever","Exception when retrieving WindowManager info");
        }

        try{
            systemInfo.androidVersion = Build.VERSION.SDK_INT;
            systemInfo.deviceModel = Build.MODEL;
            systemInfo.deviceManufacturer = Build.MANUFACTURER;
            systemInfo.deviceProduct = Build.PRODUCT;
            systemInfo.deviceBrand = Build.BRAND;
            systemInfo.deviceName = Build.DEVICE;
            systemInfo.deviceBoard = Build.BOARD;
            systemInfo.osArch = System.getProperty("os.arch");
        }catch(Exception ex){
            ex.printStackTrace();
            Log.e("LVSystemInfoRetriever","Exception when retrieving Build info");
        }

        try{
            // The stored frequency is whatever readMaxCpuFrequency returns, including -1.
            systemInfo.cpuMaxFrequency = LVPlatformAnalyzer.readMaxCpuFrequency();
            systemInfo.cpuCount = Runtime.getRuntime().availableProcessors();
        }catch(Exception ex){
            ex.printStackTrace();
            Log.e("LVSystemInfoRetriever","Exception when retrieving PlatformAnalyzer info");
        }

        try{
            systemInfo.cpuScore = LVDeviceAdaptation.computeDeviceScore();
        }catch(Exception ex){
            ex.printStackTrace();
            Log.e("LVSystemInfoRetriever","Exception when retrieving DeviceAdaptation info");
        }

        systemInfo.toString();
    }

    private void retrieveCodecInfo() {
        try{
            // Reset to 0 so that a device below SDK 16, or one with no matching decoder, reports
            // 0; codecName is then left unset.
            systemInfo.codecColorFormat = 0;
            if(android.os.Build.VERSION.SDK_INT >= 16){
                int numCodecs = MediaCodecList.getCodecCount();
                for (int i = 0; i < numCodecs; i++) {
                    MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                    if (codecInfo.isEncoder()) {
                        continue;
                    }
                    String[] types = codecInfo.getSupportedTypes();
                    for (int j = 0; j < types.length; j++) {
                        // The MIME match ignores case; the first decoder in list order that
                        // supports it is used, and the method returns at once.
                        if (types[j].equalsIgnoreCase("video/avc")) {
                            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
                            // We keep the first supported color format, except if it is the flexible YUV420 format (0x7F420888)
                            // and another format is listed
                            if (2135033992 == capabilities.colorFormats[0] && 1 < capabilities.colorFormats.length) {
                                systemInfo.codecColorFormat = capabilities.colorFormats[1];
                            } else {
                                systemInfo.codecColorFormat = capabilities.colorFormats[0];
                            }
                            systemInfo.codecName = codecInfo.getName();
                            return;
                        }
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            Log.e("LVSystemInfoRetriever","Exception when retrieving Codec info");
        }
    }

    /**
     * Only the Context from the first call is used; later calls return the cached object and
     * ignore their argument.
     */
    static public LVSystemInfo getSystemInfo(Context aContext){
        if(sInstance == null){
            sInstance = (new LVSystemInfoRetriever(aContext)).systemInfo;
        }
        return sInstance;
    }
}
