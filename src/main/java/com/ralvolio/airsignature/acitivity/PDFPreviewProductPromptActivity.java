package com.ralvolio.airsignature.acitivity;

/** The PDF preview and signing screen for the 产品风险提示书 document: the intent's extras name the file and signers. */
public class PDFPreviewProductPromptActivity extends PDFPreviewInsureInsuredActivity {
}
