/*
 * Describes one published app release as parsed from a JSON update record. It carries the version
 * name and code, a checksum, the file name and size, change notes, a force-update flag, a creation
 * time and a special version code. getRelease lets fastjson map the JSON onto this bean, and
 * Serializable lets the whole object travel through Java serialization, for example as an Intent
 * extra.
 */
package com.alibaba.weex.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * {
 "Version": "1.2.8", //	版本号
 "VersionCode": 128,//	版本码
 "MD5sum": "087404ef940a06b0f7fe2f4d26b7962c",//	安装包MD5
 "Filename": "Hub_1.2.8.25_1.apk",//	下载包文件名
 "Size": 7639054, //	安装包尺寸
 "Description": "更新内容：1.优化享贷业务2.优化招标模块3.新增审核功能", //	更新内容
 "ForceUpdate": false,//	强制更新
 "CreatedTime": "2016-11-15 15:45:28",//	创建时间
 "SpecialVersionCode": 30   //	可用于升级的特定的VersionCode（基础版升级版本号）
 }
 */

public class Release implements Serializable{

    /**
     * Version : 1.2.8
     * VersionCode : 128
     * MD5sum : 087404ef940a06b0f7fe2f4d26b7962c
     * Filename : Hub_1.2.8.25_1.apk
     * Size : 7639054
     * Description : 更新内容：1.优化享贷业务2.优化招标模块3.新增审核功能
     * ForceUpdate : false
     * CreatedTime : 2016-11-15 15:45:28
     * SpecialVersionCode : 30
     */

    private String Version;
    private int VersionCode;
    private String MD5sum;
    private String Filename;
    /**
     * Size is an int, so a package of more than Integer.MAX_VALUE bytes, about 2 GB, cannot be
     * held here.
     */
    private int Size;
    private String Description;
    private boolean ForceUpdate;
    private String CreatedTime;
    private int SpecialVersionCode;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public int getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(int VersionCode) {
        this.VersionCode = VersionCode;
    }

    public String getMD5sum() {
        return MD5sum;
    }

    public void setMD5sum(String MD5sum) {
        this.MD5sum = MD5sum;
    }

    public String getFilename() {
        return Filename;
    }

    public void setFilename(String Filename) {
        this.Filename = Filename;
    }

    public int getSize() {
        return Size;
    }

    public void setSize(int Size) {
        this.Size = Size;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public boolean isForceUpdate() {
        return ForceUpdate;
    }

    public void setForceUpdate(boolean ForceUpdate) {
        this.ForceUpdate = ForceUpdate;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public int getSpecialVersionCode() {
        return SpecialVersionCode;
    }

    public void setSpecialVersionCode(int SpecialVersionCode) {
        this.SpecialVersionCode = SpecialVersionCode;
    }

    /**
     * Malformed JSON makes fastjson throw rather than return a partly filled object.
     */
    public static Release getRelease(String release){
       return JSON.parseObject(release,Release.class);
    }
}
