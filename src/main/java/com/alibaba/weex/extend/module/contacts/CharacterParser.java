/*
 * Turns a string into pinyin one char at a time through one shared instance whose pinyin4j output
 * format is set once in the private constructor: lowercase, no tone marks, and ü written as v.
 * getSelling looks up each char, appends its first reading, and appends the char itself when
 * pinyin4j gives none, so "张三a" becomes "zhangsana".
 */
package com.alibaba.weex.extend.module.contacts;

import com.apkfuns.logutils.LogUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音，如 "张三" 转成 "zhangsan"，其他字符原样保留。
 */
public class CharacterParser {

    /**
     * Created eagerly at class load; getInstance returns this one object, so every caller shares
     * the same format.
     */
    private static CharacterParser characterParser = new CharacterParser();

    private HanyuPinyinOutputFormat format;

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V makes ü come out as v, e.g. 女 gives "nv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * Each Chinese character becomes its first pinyin reading; any other character is kept.
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] pinyins = null;
            try {
                // pinyin4j returns null for a char that is not a Chinese character, so letters and
                // digits reach the else branch.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // Only logged; pinyins stays null and the char is kept as it is.
                LogUtils.tag("main").i("getSelling:" + e.getMessage());
            }
            if (pinyins != null && pinyins.length > 0) {
                buffer.append(pinyins[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
