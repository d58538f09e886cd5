package milevex.cloud;

/** Result of one call to the cloud OCR service: the HTTP status and the body or error. */
public interface OcrCallback {
    void onSuccess(int statusCode, String response);
    void onFailure(int statusCode, String message);
}
