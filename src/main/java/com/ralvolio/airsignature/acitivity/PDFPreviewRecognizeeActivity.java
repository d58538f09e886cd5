package com.ralvolio.airsignature.acitivity;

/** The PDF preview and signing screen for the 被保险人 document: the intent's extras name the file and signers. */
public class PDFPreviewRecognizeeActivity extends PDFPreviewInsureInsuredActivity {
}
