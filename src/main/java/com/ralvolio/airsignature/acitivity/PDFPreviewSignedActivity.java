package com.ralvolio.airsignature.acitivity;

/** The PDF preview and signing screen for the 已签名文件 document: the intent's extras name the file and signers. */
public class PDFPreviewSignedActivity extends PDFPreviewInsureInsuredActivity {
}
