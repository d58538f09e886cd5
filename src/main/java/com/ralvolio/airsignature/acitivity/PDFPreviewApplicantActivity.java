package com.ralvolio.airsignature.acitivity;

/** The PDF preview and signing screen for the 投保人 document: the intent's extras name the file and signers. */
public class PDFPreviewApplicantActivity extends PDFPreviewInsureInsuredActivity {
}
