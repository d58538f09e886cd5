package com.eldevan.ebz.common.dict;

import static org.junit.Assert.*;

import org.junit.Test;

/** Codes and their Chinese labels, both ways. */
public class CodeTableTest {

	@Test
	public void labelsAndCodesAreLookedUpInTheirOwnTable() {
		assertEquals("女", CodeTable.getLabel(CodeTable.CodeType.GENDER, "F"));
		assertEquals("女", CodeTable.findLabel(CodeTable.CodeType.JTGENDER, "2"));
		assertEquals("P", CodeTable.getCode(CodeTable.CodeType.IDTYPE, "护照"));
		// "其他" stands under two codes of IDTYPE: the first one wins.
		assertEquals("O", CodeTable.findCode(CodeTable.CodeType.IDTYPE, "其他"));
		assertEquals("", CodeTable.getLabel(CodeTable.CodeType.GENDER, "X"));
		assertEquals("", CodeTable.getName(null, "M"));
	}
}
