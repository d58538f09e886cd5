/*
 * Callback for six camera, image, card-recognition and face operations, each reporting an integer
 * result code and an error string.
 */
package milevex.ocr;

public interface ActionListener {

    void onTakePhoto(int resultCode, String error);

    void onChooseImages(int resultCode, String error);

    void onTakePhotos(int resultCode, String error);

    void onRecognizeCard(int resultCode, String error);

    void onRegisterFace(int resultCode, String error);

    void onCompareFace(int resultCode, String error);

}
