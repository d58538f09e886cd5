package dalravex.milevex.core;

import milevex.ocr.ActionListener;

/** Receives the OCR SDK's six results (the hybrid version's name for the SDK listener). */
public interface OcrCallback extends ActionListener {
}
