/*
 * Turns the raw JSON results of card and face recognition into reply strings shaped as
 * {"rtncode":...,"rtninfo":{...},"errmsg":""}. Each static method parses its inputs with org.json.
 * Each input is an outer object whose "rtninfo" value is read as text and then parsed a second
 * time. The method copies chosen fields into a new string built by concatenation, sometimes adding
 * values read from Contacts. Three methods also store full card images in ACache, keyed by the
 * image ids from their first input. When parsing fails the exception is caught and printed, and
 * the method returns null.
 */
package com.dalravex.dalravex;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No method here reads or writes instance state, so callers need no instance. Values read from
 * Contacts are whatever it holds at call time, and string concatenation turns a null there into
 * the four letters null in the reply.
 */
public class JsonUtils {
    private JSONObject jsonObjecth55;
    /**
     * Shared tag for every Log.i call in this class, so all of these messages can be filtered
     * together.
     */
    private static final String TAG = "SSSSS";
    private String cardimgfrontid;


    // 组合 银行卡功能
    public static  String processBankJson(String bankResult, String Result, Context context) {

        // These locals live outside the try so the cache call after it can use them. They stay
        // null if Result is null or if parsing stops before they are assigned.
        String picImgfrontid = null;
        String picImg= null;
        String modelCun = null;
        String json = null;

        //如果识别银行卡的json信息为空就什么都不干
        if (Result == null){

        }else{
            //如果不为空则开始解析数据
            try {
                // Only Result is null-checked above. bankResult is parsed here without a check,
                // and any exception it raises lands in the catch(Exception) below.
                JSONObject jsonObject = new JSONObject(bankResult);
                // getString throws when the key is absent, so "rtninfo" is required. Its text is
                // then parsed again as a JSON object on the next line.
                String rtninfo = jsonObject.getString("rtninfo");

                //第二层貌似并不是个Json的数据，所以尝试继续解析
                JSONObject rtninfojsonObject = new JSONObject(rtninfo);
                // Kept for two uses: it goes into the reply as "bcimgfrontid", and after the try
                // it becomes the cache key for the front image.
                picImgfrontid = rtninfojsonObject.getString("bcimgfrontid");
                // Despite its name, this variable holds the "bcimgnoid" value, and the reply emits
                // it under "bcimgnoid".
                String bcimgbackid = rtninfojsonObject.getString("bcimgnoid");
                String bankdocumentid = rtninfojsonObject.getString("documentid");
                Log.i(TAG, "processBankJson: 银行卡1");


                // Result supplies the recognised card data: number, name, type, bank, validity and
                // two images. Every key read from it is required, because a missing one throws and
                // skips the rest of the try.
                JSONObject jsonObject1 = new JSONObject(Result);
                String rtninfo1 = jsonObject1.getString("rtninfo");
                //继续解析rtninfo1的数据
                JSONObject jsonObject2 = new JSONObject(rtninfo1);
                String bankcardno = jsonObject2.getString("cardNum");
                Log.i(TAG, "processBankJson: 银行卡11");
                String bankcardname = jsonObject2.getString("cardName");
                String bankcardtype = jsonObject2.getString("cardType");//银行卡类型
                String bankname = jsonObject2.getString("bankName");//银行名字

                String bankValid = jsonObject2.getString("validDate");
                Log.i(TAG, "processBankJson: 银行卡111");
                String bcimgcardnum = jsonObject2.getString("cardNumImg");
                // The full front image is stored in an outer variable because it is needed twice:
                // in the reply as "bcimgfront" and as the cached value after the try.
                modelCun = jsonObject2.getString("frontFullImage");
                //整合一下识别到的json数据包
                json = "{\"rtncode\":000000,\"rtninfo\":{";
                // Builds the reply from three sources: card fields from Result, ids and documentid
                // from bankResult, and doctocken, deptid and mngdeptid from Contacts. Values are
                // inserted exactly as read. For example, cardNum 6222 gives "bankcardno":"6222".
                // rtncode is written as 000000 and errmsg as an empty string.
                json = "{\"rtncode\":000000,\"rtninfo\":{\"bankcardno\":\"" + bankcardno + "\",\"bankcardname\":\"" + bankcardname + "\",\"bankcardtype\":\"" + bankcardtype + "\",\"bankname\":\"" + bankname + "\",\"bankvalid\":\"" + bankValid + "\",\"bcimgback\":\"" + picImg + "\",\"cardNumImg\":\"" + bcimgcardnum + "\",\"bcimgfrontid\":\"" + picImgfrontid + "\",\"bcimgnoid\":\"" + bcimgbackid + "\",\"doctocken\":\"" + Contacts.doctocken + "\",\"documentid\":\"" + bankdocumentid + "\",\"deptid\":\"" + Contacts.deptid + "\",\"mngdeptid\":\"" + Contacts.mngdeptid + "\",\"bcimgfront\":\"" + modelCun + "\"},\"errmsg\":\"\"}";
                // Logs only the length, so a 2000-character reply logs "processJson: 2000" and no
                // card data reaches the log.
                Log.i(TAG, "processJson: " + json.length());
            } catch (Exception e) {
                e.printStackTrace();
                // This is the only method in the class that tells the user about a failure, which
                // is why it needs a Context for the toast. json remains null and is returned as
                // such.
                Toast.makeText(context, "json解析失败", Toast.LENGTH_SHORT).show();
            }


        }
        //  缓存银行卡正面图像
        ACache.get(context).put(picImgfrontid, modelCun, 60 * 60 * 24);

        // Null when Result is null or when any step in the try threw. Otherwise it is the full
        // reply built above.
        return json;
    }

    //  银行卡功能只要银行卡
    public static String processBankJson1(String Result) {

        // Stays null unless every key below is found.
        String json = null;

        Log.i(TAG, "processBankJson1: 原生银行卡走了吗");
        // Returns before any parsing, so a null Result costs nothing more than the log line above.
        if (Result == null)
            return json;

        // Only JSONException is caught. A missing key leaves json null, and the method returns
        // that null.
        try {
            Log.i(TAG, "processBankJson1: 原生银行卡走了吗1");
            // Result must hold an "rtninfo" whose text is itself a JSON object carrying the card
            // fields read below.
            JSONObject jsonObject1 = new JSONObject(Result);
            String rtninfo1 = jsonObject1.getString("rtninfo");
            //继续解析rtninfo1的数据
            JSONObject jsonObject2 = new JSONObject(rtninfo1);
            String bankcardno = jsonObject2.getString("cardNum");
            String bankcardname = jsonObject2.getString("cardName");
            String bankcardtype = jsonObject2.getString("cardType");//银行卡类型
            String bankname = jsonObject2.getString("bankName");//银行名字
            String bankValid = jsonObject2.getString("validDate");
            String bcimgcardnum = jsonObject2.getString("cardNumImg");
            // Both image strings are copied into the reply unchanged.
            String modelCun = jsonObject2.getString("frontFullImage");
            Log.i(TAG, "processBankJson1: 原生银行卡走了吗2");
            Log.i(TAG, "processBankJson1: 原生银行卡走了吗3");

            //整合一下识别到的json数据包
            json = "{\"rtncode\":000000,\"rtninfo\":{";
            // Unlike the two combined bank-card methods, this reply has no ids, no documentid and
            // no Contacts values. The card-number image is emitted under "bcimgcardnum" rather
            // than "cardNumImg".
            json = "{\"rtncode\":000000,\"rtninfo\":{\"bankcardno\":\"" + bankcardno + "\",\"bankcardname\":\"" + bankcardname + "\",\"bankcardtype\":\"" + bankcardtype + "\",\"bankname\":\"" + bankname + "\",\"bankvalid\":\"" + bankValid + "\",\"bcimgcardnum\":\"" + bcimgcardnum + "\",\"bcimgfront\":\"" + modelCun + "\"},\"errmsg\":\"\"}";
            Log.i(TAG, "processJson: " + json.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Null when Result is null or when a JSONException was caught.
        return json;
    }

    //组合 银行卡
    public static String processBankJsonebaozhang(String bankResult, String Result, Context context) {

        // Follows the same steps as processBankJson but also reads a back-image id. It caches
        // nothing and shows no toast, so a failure is visible only through printStackTrace.
        String picImgfrontid = null;
        String picImgbackid = null;
        String modelCun = null;
        String json = null;
        //如果识别银行卡的json信息为空就什么都不干
        if (Result == null){

        }else{
            //如果不为空则开始解析数据
            try {
                JSONObject jsonObject = new JSONObject(bankResult);
                String rtninfo = jsonObject.getString("rtninfo");

                //第二层貌似并不是个Json的数据，所以尝试继续解析
                JSONObject rtninfojsonObject = new JSONObject(rtninfo);
                picImgfrontid = rtninfojsonObject.getString("bcimgfrontid");
                // An extra required key compared with processBankJson. If bankResult lacks
                // "bcimgbackid", the whole reply is abandoned.
                picImgbackid = rtninfojsonObject.getString("bcimgbackid");
                // The variable named bcimgbackid holds "bcimgnoid" and is emitted under
                // "bcimgnoid". The real back-image id, picImgbackid, goes under "bcimgbackid".
                String bcimgbackid = rtninfojsonObject.getString("bcimgnoid");
                String bankdocumentid = rtninfojsonObject.getString("documentid");
                Log.i(TAG, "processBankJson: 银行卡1");


                JSONObject jsonObject1 = new JSONObject(Result);
                String rtninfo1 = jsonObject1.getString("rtninfo");
                //继续解析rtninfo1的数据
                JSONObject jsonObject2 = new JSONObject(rtninfo1);
                String bankcardno = jsonObject2.getString("cardNum");
                Log.i(TAG, "processBankJson: 银行卡11");
                String bankcardname = jsonObject2.getString("cardName");
                String bankcardtype = jsonObject2.getString("cardType");//银行卡类型
                String bankname = jsonObject2.getString("bankName");//银行名字
                String bankValid = jsonObject2.getString("validDate");
                Log.i(TAG, "processBankJson: 银行卡111");
                String bcimgcardnum = jsonObject2.getString("cardNumImg");
                modelCun = jsonObject2.getString("frontFullImage");
                //整合一下识别到的json数据包
                json = "{\"rtncode\":000000,\"rtninfo\":{";
                // Same layout as processBankJson's reply, with "bcimgbackid" added and "bcimgback"
                // left out.
                json = "{\"rtncode\":000000,\"rtninfo\":{\"bankcardno\":\"" + bankcardno + "\",\"bankcardname\":\"" + bankcardname + "\",\"bankcardtype\":\"" + bankcardtype + "\",\"bankname\":\"" + bankname + "\",\"bankvalid\":\"" + bankValid + "\",\"cardNumImg\":\"" + bcimgcardnum + "\",\"bcimgfrontid\":\"" + picImgfrontid + "\",\"bcimgbackid\":\"" + picImgbackid + "\",\"bcimgnoid\":\"" + bcimgbackid + "\",\"doctocken\":\"" + Contacts.doctocken + "\",\"documentid\":\"" + bankdocumentid + "\",\"deptid\":\"" + Contacts.deptid + "\",\"mngdeptid\":\"" + Contacts.mngdeptid + "\",\"bcimgfront\":\"" + modelCun + "\"},\"errmsg\":\"\"}";
                Log.i(TAG, "processJson: " + json.length());
            } catch (Exception e) {
                // Any exception is caught here, including one from parsing a null bankResult. The
                // method then returns null.
                e.printStackTrace();
            }


        }
        return json;
    }


    //用户取消操作时返回的json
    public static String processErrorJson() {
        // Every call returns the same text: rtncode 111111, an empty rtninfo and the cancel
        // message in errmsg.
        String json = null;
        json = "{\"rtncode\":111111,\"rtninfo\":{},\"errmsg\":\"用户取消操作\"}";
        // The whole reply is logged here because it carries no card or face data.
        Log.i(TAG, "processJson: " + json);
        return json;
    }

    //组合 人脸加身份证
    public static String processJsonIdandFace(String idcardResult, String faceResult, String frontResult, String backResult, Context context) {
        // Only frontResult and backResult are null-checked below. idcardResult and faceResult are
        // parsed unchecked, and only JSONException is caught, so other exceptions propagate to the
        // caller.
        String picImgfrontid = null;
        String picImgbackid = null;
        String picImg2 = null;
        String modelCun = null;
        String json = null;
        //如果识别身份证的json信息为空就什么都不干
        if (frontResult==null || backResult==null){

        }else{
            //如果不为空则开始解析数据
            try {
                // idcardResult supplies the stored-image ids and the documentid. Both image ids
                // are kept in outer variables because they become cache keys after the try.
                JSONObject jsonObject = new JSONObject(idcardResult);
                String rtninfo = jsonObject.getString("rtninfo");

                //第二层貌似并不是个Json的数据，所以尝试继续解析
                JSONObject rtninfojsonObject = new JSONObject(rtninfo);
                picImgfrontid = rtninfojsonObject.getString("cardimgfrontid");
                picImgbackid = rtninfojsonObject.getString("cardimgbackid");
                // Despite its name, this variable holds "documentid", and the reply emits it under
                // "documentid".
                String bcimgbackid = rtninfojsonObject.getString("documentid");
                String cardimgfaceid = rtninfojsonObject.getString("cardimgfaceid");
                String smileimgid = rtninfojsonObject.getString("smileimgid");
                // frontResult.length() cannot throw here, because the check above ensured
                // frontResult is not null.
                Log.i(TAG, "大大大大大 "+frontResult.length());

                // faceResult supplies the comparison outcome: matching, verify and score, plus the
                // head and smile images. All are read as strings.
                JSONObject jsonObject1 = new JSONObject(faceResult);
                String rtninfo1 = jsonObject1.getString("rtninfo");
                //继续解析rtninfo1的数据
                JSONObject jsonObject2 = new JSONObject(rtninfo1);
                String matching = jsonObject2.getString("matching");//比对结果分数
                String faceverify = jsonObject2.getString("verify");
                String score = jsonObject2.getString("score");
                // The call throws if "headImagePath" is absent, so that key is required in
                // faceResult.
                String headImagePath = jsonObject2.getString("headImagePath");
                String smileImage = jsonObject2.getString("smileImage");

                // 开始获取身份证正面的信息
                JSONObject frontJson = new JSONObject(frontResult);
                //第三层貌似并不是个Json的数据，所以尝试继续解析
                JSONObject rtninfojsonObjectfront = new JSONObject(frontJson.getString("rtninfo"));
                Log.i(TAG, "大大大"+frontResult.length());
                // The back side's rtninfo is parsed in one expression. Its validity period,
                // issuing authority and back image fill the rest of the reply.
                JSONObject rtninfojsonObjectback = new JSONObject(new JSONObject(backResult).getString("rtninfo"));
                //识别到的身份证正面图像
                picImg2 = rtninfojsonObjectfront.getString("frontFullImage");
                String name = rtninfojsonObjectfront.getString("name");
                String gender = rtninfojsonObjectfront.getString("sex");
                String folk = rtninfojsonObjectfront.getString("nation");
                String birthday = rtninfojsonObjectfront.getString("birthday");
                String address_add = rtninfojsonObjectfront.getString("address");
                String idcardno = rtninfojsonObjectfront.getString("cardNo");
                //有效期限的数据
                String idcarddateOfExpiry = rtninfojsonObjectback.getString("validPeriod");
                //获取识别到的第二张身份证
                modelCun = rtninfojsonObjectback.getString("backFullImage");
                // modelCun holds the back image here and is cached under picImgbackid after the
                // try.
                String idcardauthority = rtninfojsonObjectback.getString("issuingAuthority");

                //整合一下识别到的json数据包
                json = "{\"rtncode\":000000,\"rtninfo\":{";
                // Merges the three sources in order: card fields from the two sides, face results,
                // and ids from idcardResult, plus imagetype, doctocken, deptid and mngdeptid from
                // Contacts.
                json = "{\"rtncode\":000000,\"rtninfo\":{\"cardimgfront\":\"" + picImg2 + "\",\"cardimgback\":\"" + modelCun + "\",\"cardname\":\"" + name + "\",\"cardsex\":\"" + gender + "\",\"cardnation\":\"" + folk + "\",\"cardbirthday\":\"" + birthday + "\",\"cardaddress\":\"" + address_add + "\",\"cardNo\":\"" + idcardno + "\",\"matching\":\"" + matching + "\",\"faceverify\":\"" + faceverify + "\",\"score\":\"" + score + "\",\"headImagePath\":\"" + headImagePath + "\",\"imagetype\":\"" + Contacts.imagetype + "\",\"cardimgfrontid\":\"" + picImgfrontid + "\",\"cardimgbackid\":\"" + picImgbackid + "\",\"cardimgfaceid\":\"" + cardimgfaceid + "\",\"smileimgid\":\"" + smileimgid + "\",\"smileimg\":\"" + smileImage + "\",\"cardvalidperiod\":\"" + idcarddateOfExpiry + "\",\"cardauthority\":\"" + idcardauthority + "\",\"doctocken\":\"" + Contacts.doctocken + "\",\"documentid\":\"" + bcimgbackid + "\",\"deptid\":\"" + Contacts.deptid + "\",\"mngdeptid\":\"" + Contacts.mngdeptid + "\"},\"errmsg\":\"\"}";
                Log.i(TAG, "processJson: " + json.length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //  缓存身份证正反面图像
        ACache.get(context).put(picImgfrontid, picImg2, 60 * 60 * 24);
        // Caches the back image next to the front one with the same lifetime argument, 60*60*24 =
        // 86400. Both keys come from idcardResult.
        ACache.get(context).put(picImgbackid, modelCun, 60 * 60 * 24);
        return json;
    }

    //组合 老的人脸和新加的身份证
    public static String processJsonIdandFace1(String faceResult, String frontResult, String backResult,Context context) {
        String json = null;
        // Read once, so the value logged at the start, the one in the reply and the one logged at
        // the end are all the same.
        String appid = Contacts.appid;

        Log.i(TAG, "processJsonIdandFace111: "+appid);
        // Built from the current millisecond clock, so a reading of 1234567890123 gives
        // "Android1234567890123". Two calls in the same millisecond get the same name.
        String userfilename = "Android"+System.currentTimeMillis();
        // lengthOf is used because these logs run before the null check below, and calling
        // length() on a null input would throw.
        Log.i(TAG, "processJsonIdandFace:人脸 "+lengthOf(faceResult));
        Log.i(TAG, "processJsonIdandFace:身份证 "+lengthOf(frontResult));
        Log.i(TAG, "processJsonIdandFace:银行卡 "+lengthOf(backResult));
        //如果识别身份证的json信息为空就什么都不干
        if (faceResult==null || frontResult==null || backResult==null){

        }else{
            //如果不为空则开始解析数据
            try {
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并");
                // Here faceResult is the first input parsed. A missing face key stops the merge
                // before either card side is read.
                JSONObject jsonObject = new JSONObject(faceResult);
                String rtninfo = jsonObject.getString("rtninfo");

                //第二层貌似并不是个Json的数据，所以尝试继续解析
                JSONObject rtninfojsonObject = new JSONObject(rtninfo);
                String matching = rtninfojsonObject.getString("matching");//比对结果分数
                String faceverify = rtninfojsonObject.getString("verify");
                String score = rtninfojsonObject.getString("score");
                // The call throws if "headImagePath" is absent, so that key is required in
                // faceResult.
                String headImagePath = rtninfojsonObject.getString("headImagePath");
                String smileImage = rtninfojsonObject.getString("smileImage");
                    // This digest is computed locally from the smile image text. The three card
                    // digests are read ready-made from frontResult and backResult.
                    String smileImagemd5 = MD5Util.getStringMD5(smileImage);

                // 开始获取身份证正面的信息
                JSONObject rtninfojsonObjectfront = new JSONObject(new JSONObject(frontResult).getString("rtninfo"));
                JSONObject rtninfojsonObjectback = new JSONObject(new JSONObject(backResult).getString("rtninfo"));
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并1");
                //识别到的身份证正面图像
                String picImg2 = rtninfojsonObjectfront.getString("frontFullImage");

                String  name = rtninfojsonObjectfront.getString("name");
                String  gender = rtninfojsonObjectfront.getString("sex");
                // The front result must carry precomputed digests of its full image and its face
                // image, and both are passed through unchanged.
                String  idcardfrontfullimagemd5 = rtninfojsonObjectfront.getString("idcardfrontfullimagemd5");
                String  idcardfaceimagemd5 = rtninfojsonObjectfront.getString("idcardfaceimagemd5");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并3");
                //检验到的人脸
                String faceImage = rtninfojsonObjectfront.getString("faceImage");
                String  folk = rtninfojsonObjectfront.getString("nation");
                String birthday = rtninfojsonObjectfront.getString("birthday");
                // sdkmode is copied from the front result into the reply unchanged.
                String sdkmode = rtninfojsonObjectfront.getString("sdkmode");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并4");
                String  address_add = rtninfojsonObjectfront.getString("address");
                String   idcardno = rtninfojsonObjectfront.getString("cardNo");
                //有效期限的数据
                String idcarddateOfExpiry  = rtninfojsonObjectback.getString("validPeriod");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并5");
                //获取识别到的第二张身份证
                String modelCun = rtninfojsonObjectback.getString("backFullImage");
                // The back result must carry the digest of its full image.
                String  idcardbackfullimagemd5 = rtninfojsonObjectback.getString("idcardbackfullimagemd5");
                String  idcardauthority = rtninfojsonObjectback.getString("issuingAuthority");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并2");
                //整合一下识别到的json数据包
                json = "{\"rtncode\":000000,\"rtninfo\":{";
                // filetype and doctype are fixed at 3 and 2 and written as quoted strings. appid
                // is inserted without quotes, so appid 12 gives "appid":12. opinfo is a nested
                // object whose fields are empty except sysid from Contacts. documentid comes from
                // Contacts, not from an input.
                json = "{\"rtncode\":000000,\"rtninfo\":{\"frontFullImage\":\"" + picImg2 + "\",\"backFullImage\":\"" + modelCun + "\",\"faceImage\":\"" + faceImage + "\",\"name\":\"" + name + "\",\"sex\":\"" + gender + "\",\"nation\":\"" + folk + "\",\"birthday\":\"" + birthday + "\",\"address\":\"" + address_add + "\",\"cardNo\":\"" + idcardno  + "\",\"sdkmode\":\"" + sdkmode  +  "\",\"matching\":\"" + matching + "\",\"idcardfrontfullimagemd5\":\"" + idcardfrontfullimagemd5 + "\",\"idcardfaceimagemd5\":\"" + idcardfaceimagemd5 + "\",\"idcardbackfullimagemd5\":\"" + idcardbackfullimagemd5 + "\",\"smileImagemd5\":\"" + smileImagemd5 + "\",\"faceverify\":\"" + faceverify +  "\",\"filetype\":\"" + 3 +   "\",\"userfilename\":\"" + userfilename + "\",\"score\":\"" + score + "\",\"headImagePath\":\"" + headImagePath + "\",\"smileImage\":\"" + smileImage + "\",\"validPeriod\":\"" + idcarddateOfExpiry + "\",\"doctype\":\"" + 2 + "\",\"issuingAuthority\":\"" + idcardauthority + "\",\"imagetype\":\"" + Contacts.imagetype + "\",\"doctocken\":\"" + Contacts.doctocken + "\",\"documentid\":\"" + Contacts.documentid + "\",\"deptid\":\"" + Contacts.deptid + "\",\"appid\":" + appid + ",\"opinfo\":{\"clientid\":\"" + "" +   "\",\"clientver\":\"" + "" + "\",\"sysid\":\"" + Contacts.sysid + "\",\"deviceid\":\"" + "" + "\",\"deviceos\":\"" + "" + "\",\"oppos\":\"" + "" + "\",\"opdeptid\":\"" + "" + "\",\"optype\":\"" + "" + "\",\"opid\":\"" + "" +  "\"},\"mngdeptid\":\"" + Contacts.mngdeptid + "\"},\"errmsg\":\"\"}";
                Log.i(TAG, "processJson: " + json.length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Logged again at the end so the entry and exit logs can be matched. It is the same value
        // as at the start.
        Log.i(TAG, "processJsonIdandFace1: "+appid);
        return json;
    }

//组合 人脸加身份证 的idcard部分
    public static String processJsonIdcard(String idcardResult, String frontResult, String backResult,Context context) {
        // Same steps as processJsonIdandFace minus all face-comparison data. It is the card half
        // of that merge.
        String picImgfrontid = null;
        String picImgbackid = null;
        String picImg2 = null;
        String modelCun = null;
        String json = null;
        //如果识别身份证的json信息为空就什么都不干
        Log.i(TAG, "processJsonIdandFace1: 三家开始合并8");
        // Only the two card sides are null-checked. idcardResult is parsed unchecked, and only
        // JSONException is caught.
        if (frontResult==null || backResult==null){

        }else{
            //如果不为空则开始解析数据
            try {
                JSONObject jsonObject = new JSONObject(idcardResult);
                String rtninfo = jsonObject.getString("rtninfo");

                //第二层貌似并不是个Json的数据，所以尝试继续解析
                JSONObject rtninfojsonObject = new JSONObject(rtninfo);
                picImgfrontid = rtninfojsonObject.getString("cardimgfrontid");
                picImgbackid = rtninfojsonObject.getString("cardimgbackid");
                String bcimgbackid = rtninfojsonObject.getString("documentid");
                // The face-image id is read here but not cached. Only the front and back images
                // are cached after the try.
                String cardimgfaceid = rtninfojsonObject.getString("cardimgfaceid");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并9");

                // 开始获取身份证正面的信息
                //第三层貌似并不是个Json的数据，所以尝试继续解析
                JSONObject rtninfojsonObjectfront = new JSONObject(new JSONObject(frontResult).getString("rtninfo"));
                JSONObject rtninfojsonObjectback = new JSONObject(new JSONObject(backResult).getString("rtninfo"));
                //识别到的身份证正面图像
                picImg2 = rtninfojsonObjectfront.getString("frontFullImage");
                String  name = rtninfojsonObjectfront.getString("name");
                String  gender = rtninfojsonObjectfront.getString("sex");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并3");
                //识别到的人脸
                String faceImage = rtninfojsonObjectfront.getString("faceImage");
                String  folk = rtninfojsonObjectfront.getString("nation");
                String birthday = rtninfojsonObjectfront.getString("birthday");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并4");
                String  address_add = rtninfojsonObjectfront.getString("address");
                String   idcardno = rtninfojsonObjectfront.getString("cardNo");
                //有效期限的数据
                String idcarddateOfExpiry  = rtninfojsonObjectback.getString("validPeriod");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并5");
                //获取识别到的第二张身份证
                modelCun = rtninfojsonObjectback.getString("backFullImage");
                String  idcardauthority = rtninfojsonObjectback.getString("issuingAuthority");
                //整合一下识别到的json数据包
                json = "{\"rtncode\":000000,\"rtninfo\":{";
                // Carries the card fields, the three image ids and documentid from idcardResult,
                // and the Contacts values, with no face-comparison fields.
                json = "{\"rtncode\":000000,\"rtninfo\":{\"cardimgfront\":\"" + picImg2 + "\",\"cardimgback\":\"" + modelCun + "\",\"cardimgface\":\"" + faceImage + "\",\"cardname\":\"" + name + "\",\"cardsex\":\"" + gender + "\",\"cardnation\":\"" + folk + "\",\"cardbirthday\":\"" + birthday + "\",\"cardaddress\":\"" + address_add + "\",\"cardimgfrontid\":\"" + picImgfrontid + "\",\"cardimgbackid\":\"" + picImgbackid + "\",\"cardimgfaceid\":\"" + cardimgfaceid + "\",\"cardNo\":\"" + idcardno + "\",\"cardvalidperiod\":\"" + idcarddateOfExpiry + "\",\"cardauthority\":\"" + idcardauthority + "\",\"doctocken\":\"" + Contacts.doctocken + "\",\"documentid\":\"" + bcimgbackid + "\",\"deptid\":\"" + Contacts.deptid + "\",\"mngdeptid\":\"" + Contacts.mngdeptid + "\"},\"errmsg\":\"\"}";
                Log.i(TAG, "processJson: " + json.length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //  缓存身份证正反面图像
        ACache.get(context).put(picImgfrontid, picImg2, 60 * 5);
        // Uses a lifetime argument of 60*5 = 300, which is 288 times smaller than the 86400 that
        // processJsonIdandFace passes for the same keys.
        ACache.get(context).put(picImgbackid, modelCun, 60 * 5);
        // Null if either side is null or if parsing failed. The cache calls above still run in
        // both cases.
        return json;
    }



    /**
     * 组合身份证正反面识别结果的json
     */
    public static String processJsonIdcard1(String frontResult, String backResult) {
        // Stays null unless both sides parse and every key is present.
        String json = null;
        // Both sides are required. If either is null, the method skips parsing and returns null.
        if (frontResult==null || backResult==null){

        }else{
            //如果不为空则开始解析数据
            try {
                // frontResult's rtninfo is read as text and then parsed again as an object.
                JSONObject frontJson = new JSONObject(frontResult);

                JSONObject rtninfojsonObjectfront = new JSONObject(frontJson.getString("rtninfo"));
                JSONObject rtninfojsonObjectback = new JSONObject(new JSONObject(backResult).getString("rtninfo"));

                //识别到的身份证正面图像
                String picImg2 = rtninfojsonObjectfront.getString("frontFullImage");
                String  name = rtninfojsonObjectfront.getString("name");
                String  gender = rtninfojsonObjectfront.getString("sex");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并3");
                String faceImage = rtninfojsonObjectfront.getString("faceImage");
                String  folk = rtninfojsonObjectfront.getString("nation");
                String birthday = rtninfojsonObjectfront.getString("birthday");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并4");
                String  address_add = rtninfojsonObjectfront.getString("address");
                String   idcardno = rtninfojsonObjectfront.getString("cardNo");
                //有效期限的数据
                String idcarddateOfExpiry  = rtninfojsonObjectback.getString("validPeriod");
                Log.i(TAG, "processJsonIdandFace1: 三家开始合并5");
                //获取识别到的第二张身份证
                String modelCun = rtninfojsonObjectback.getString("backFullImage");
                String  idcardauthority = rtninfojsonObjectback.getString("issuingAuthority");
                //整合一下识别到的json数据包
                json = "{\"rtncode\":000000,\"rtninfo\":{";
                // The smallest card reply: no ids, no Contacts values and no caching. It depends
                // only on the two inputs, so equal inputs give equal output.
                json = "{\"rtncode\":000000,\"rtninfo\":{\"cardimgfront\":\"" + picImg2 + "\",\"cardimgback\":\"" + modelCun + "\",\"cardimgface\":\"" + faceImage + "\",\"cardname\":\"" + name + "\",\"cardsex\":\"" + gender + "\",\"cardnation\":\"" + folk + "\",\"cardbirthday\":\"" + birthday + "\",\"cardaddress\":\"" + address_add + "\",\"cardNo\":\"" + idcardno + "\",\"cardvalidperiod\":\"" + idcarddateOfExpiry + "\",\"cardauthority\":\"" + idcardauthority + "\"},\"errmsg\":\"\"}";
                Log.i(TAG, "processJson: " + json.length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Null if an input was null or a JSONException was caught.
        return json;
    }

    /** What the logs show of a card, face or page result: its length ("null" when absent), never its content. */
    static String lengthOf(String result) {
        // For example, a 15000-character result gives "15000" and null gives "null", so callers
        // can log before their own null checks without risking an exception.
        return result == null ? "null" : String.valueOf(result.length());
    }
}
