package com.eldevan.ebz.common.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** Passwords go out as the MD5 hex of their UTF-8 bytes. */
public class Md5UtilTest {

	@Test
	public void md5IsLowercaseHexOfTheUtf8Bytes() throws Exception {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.md5("123456"));
		assertEquals(32, Md5Util.md5("密码").length());
		assertNotEquals(Md5Util.md5("密码"), Md5Util.md5("密碼"));
	}
}
