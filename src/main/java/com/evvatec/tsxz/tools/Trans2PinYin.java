/*
 * Turns Chinese text into toneless lower-case pinyin through pinyin4j, with the settings fixed on
 * every call.
 */
package com.evvatec.tsxz.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音 (lower case, no tones, no spaces; ü is written v), e.g. "成都" → "chengdu",
 * handed on to pinyin4j; anything that is not Chinese is kept as it is.
 */
public class Trans2PinYin {

	public static String trans2PinYin(String chinese) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			// The empty separator joins the syllables with nothing between them, and the final
			// true keeps characters that have no pinyin, so "成都A1" becomes "chengduA1".
			return PinyinHelper.toHanYuPinyinString(chinese, format, "", true);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// If pinyin4j rejects the format, the input comes back unchanged rather than failing.
			return chinese;
		}
	}
}
