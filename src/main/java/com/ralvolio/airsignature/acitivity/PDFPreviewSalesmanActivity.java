package com.ralvolio.airsignature.acitivity;

/** The PDF preview and signing screen for the 业务员 document: the intent's extras name the file and signers. */
public class PDFPreviewSalesmanActivity extends PDFPreviewInsureInsuredActivity {
}
