package com.evvatec.tsxz.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Trans2PinYinTest {

	@Test
	public void commonCharactersTakeTheirCommonReading() {
		assertEquals("chengdu", Trans2PinYin.trans2PinYin("成都"));
		assertEquals("changsha", Trans2PinYin.trans2PinYin("长沙"));
		assertEquals("xiamen", Trans2PinYin.trans2PinYin("厦门"));
		assertEquals("lasa", Trans2PinYin.trans2PinYin("拉萨"));
		assertEquals("lvliang", Trans2PinYin.trans2PinYin("吕梁"));
	}

	@Test
	public void rareCharactersGoThroughIcuAndOthersStay() {
		// 衢 is not among the common characters
		assertEquals("quzhou", Trans2PinYin.trans2PinYin("衢州"));
		assertEquals("a1", Trans2PinYin.trans2PinYin("a1"));
	}
}
