package com.alibaba.weex.extend.module.printer;

import java.io.UnsupportedEncodingException;

/**
 * ESC/POS commands.
 */
public class ESCUtil {

    private static final byte GS = 0x1d;

    /**
     * 打印二维码 (GS ( k)
     *
     * @param code       二维码内容
     * @param moduleSize 模块大小 (1-16)
     * @param errorLevel 纠错等级 0:L 1:M 2:Q 3:H
     */
    public static byte[] getPrintQRCode(String code, int moduleSize, int errorLevel) {
        byte[] data;
        try {
            // GBK encodes Chinese content for the printer. If that charset is missing, the
            // platform default is used.
            data = code.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            data = code.getBytes();
        }
        // The stored length counts the three bytes 49 80 48 plus the data; 10 bytes of content
        // give 13.
        int len = data.length + 3;
        // Four 8-byte commands plus the data make 32 + data.length bytes, which is 42 for 10 bytes
        // of content.
        byte[] cmd = new byte[8 + 8 + 8 + data.length + 8];
        int i = 0;
        // 模块大小: GS ( k 3 0 49 67 n
        cmd[i++] = GS;
        cmd[i++] = 0x28;
        cmd[i++] = 0x6b;
        cmd[i++] = 0x03;
        cmd[i++] = 0x00;
        cmd[i++] = 0x31;
        cmd[i++] = 0x43;
        cmd[i++] = (byte) moduleSize;
        // 纠错等级: GS ( k 3 0 49 69 n
        cmd[i++] = GS;
        cmd[i++] = 0x28;
        cmd[i++] = 0x6b;
        cmd[i++] = 0x03;
        cmd[i++] = 0x00;
        cmd[i++] = 0x31;
        cmd[i++] = 0x45;
        // Error level 0-3 is sent as 48-51.
        cmd[i++] = (byte) (48 + errorLevel);
        // 存储数据: GS ( k pL pH 49 80 48 d1...dk
        cmd[i++] = GS;
        cmd[i++] = 0x28;
        cmd[i++] = 0x6b;
        // The length goes out as two bytes, low byte first: 303 gives pL 47 and pH 1. Content over
        // 65532 bytes does not fit.
        cmd[i++] = (byte) (len & 0xff);
        cmd[i++] = (byte) ((len >> 8) & 0xff);
        cmd[i++] = 0x31;
        cmd[i++] = 0x50;
        cmd[i++] = 0x30;
        System.arraycopy(data, 0, cmd, i, data.length);
        i += data.length;
        // 打印二维码: GS ( k 3 0 49 81 48
        cmd[i++] = GS;
        cmd[i++] = 0x28;
        cmd[i++] = 0x6b;
        cmd[i++] = 0x03;
        cmd[i++] = 0x00;
        cmd[i++] = 0x31;
        cmd[i++] = 0x51;
        cmd[i] = 0x30;
        return cmd;
    }
}
