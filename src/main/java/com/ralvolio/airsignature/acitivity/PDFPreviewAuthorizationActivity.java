package com.ralvolio.airsignature.acitivity;

/** The PDF preview and signing screen for the 授权书 document: the intent's extras name the file and signers. */
public class PDFPreviewAuthorizationActivity extends PDFPreviewInsureInsuredActivity {
}
