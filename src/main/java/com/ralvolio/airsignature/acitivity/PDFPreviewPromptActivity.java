package com.ralvolio.airsignature.acitivity;

/** The PDF preview and signing screen for the 投保提示书 document: the intent's extras name the file and signers. */
public class PDFPreviewPromptActivity extends PDFPreviewInsureInsuredActivity {
}
