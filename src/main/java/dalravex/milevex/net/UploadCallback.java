package dalravex.milevex.net;

import milevex.cloud.OcrCallback;

/** Result of one upload: HTTP status and the body or error. */
public interface UploadCallback extends OcrCallback {
}
