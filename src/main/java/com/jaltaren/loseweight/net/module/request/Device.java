/*
 * Describes the running device for requests. The constructor fills manufacturer, model and OS
 * release from Build, a fixed "android" platform, a UUID from KeyboardUtils and a push client id
 * from PushManager. getInstance is the only way to obtain one, and it builds a new Device on every
 * call, so each call reads these values again.
 */
package com.jaltaren.loseweight.net.module.request;

import android.os.Build;

import com.igexin.sdk.PushManager;
import com.jaltaren.loseweight.base.AppContext;
import com.jaltaren.loseweight.utils.KeyboardUtils;

/**
 * 设备类
 */

public class Device {
    private String OS;//操作系统版本
    private String platform;//操作系统平台
    private String name;//设备名称
    private String deviceType;//设备厂商
    private String UUID;//设备唯一标识符
    private String CID;

    /**
     * Synchronized, yet no state is shared: each caller gets its own new instance.
     */
    public synchronized static Device getInstance() {
        return new Device();
    }

    private Device() {
        this.deviceType = Build.MANUFACTURER;
        this.name = Build.MODEL;
        this.platform = "android";
        this.OS = Build.VERSION.RELEASE;
        // Both ids are read with the context returned by AppContext.getInstance().
        this.UUID = KeyboardUtils.getUUID(AppContext.getInstance());
        this.CID = PushManager.getInstance().getClientid(AppContext.getInstance());
    }

    public String getOS() {
        return OS;
    }

    public void setOS(String OS) {
        this.OS = OS;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getUUID() {
        return UUID;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    @Override
    public String toString() {
        // CID is left out of this text.
        return "Device{" +
                "OS='" + OS + '\'' +
                ", platform='" + platform + '\'' +
                ", name='" + name + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", UUID='" + UUID + '\'' +
                '}';
    }
}
