/*
 * Body carrying a single QR code string.
 */
package com.jaltaren.loseweight.net.module.request;

/**
 * 二维码
 */

public class QRCode {
    public String code;
}
