/*
 * Rebuilds signature request packages for one insurance print number from signing data cached in
 * the "PDFFile" user-data store. getCAPackage derives four document ids from the print number and
 * asks hasCacheSign, through isCreatePasspackage, whether cached data exists for each one. A hit
 * parses the cache into the matching field, and only then does the matching rebuild method run.
 * Each rebuild method sets up a new SignatureAPI with keyword-placed signatures (plus a comment
 * field for the policyholder packages), restores the cached field into it, and, when isReadyToGen
 * returns 0, saves the genSignRequest result back to "PDFFile"; some also write a package file and
 * a log line. The identity code picks which of three insure-package builders runs.
 */
package com.ralvolio.airsignature.utils;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.cachedata.CacheAnySignData;
import cn.org.bjca.anysign.android.api.cachedata.CacheAnySignDataApi;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.gson.Gson;

import com.eldevan.ebz.R;
import com.ralvolio.airsignature.bean.Bean_PassPackage;
import com.ralvolio.config.AppConfig;

import java.io.IOException;

/**
 * ca加密包生成类
 */
public class CreateCAEncryptionpackage
{
    /**
     * Each CacheAnySignData field holds parsed cache data for one package. hasCacheSign sets it
     * and the matching rebuild method reads it. Nothing here resets a field to null, so a value
     * stays on the instance between calls.
     */
    private CacheAnySignData cacheBeiBaoSignData;//被保人（或其他法定监护人）签名
    /**
     * Policyholder insure cache, loaded when identity is "A" and restored by
     * rebuildTouBaoSignData; stored as plain JSON.
     */
    private CacheAnySignData cacheTaoBaoSignData;
    private CacheAnySignData cacheDianZiSignData;//电子化投保

    /**
     * Authorization cache, restored by rebuildAuthorizationSignData; stored as Base64 over JSON.
     */
    private CacheAnySignData cacheAuthStateSignData;
    private CacheAnySignData cachePromptSignData;//提示书

    private CacheAnySignData cacheProductPromptSignData;//产品风险提示书
    /**
     * These selectors are compared in hasCacheSign's switch. Because they are final String fields
     * set from literals, they are compile-time constants, which is what lets them act as case
     * labels. Their values are never used as storage keys.
     */
    final String PROMPTSIGNDATA = "PromptSignData";
    final String AUTHSTATESIGNDATA = "AuthStateSignData";
    /**
     * 电子化
     */
    final String DIANZISTATESIGNDATA = "dianZiStateSigndDta";
    /**
     * 投保属性
     */
    final String TOUBAOSTATESIGNDATA = "touBaoStateSignData";
    /**
     * 被保人被保属性
     */
    final String BEIBAOSTATESIGNDATA = "beiBaoStateSignData";
    /**
     * Selector for the product risk notice, whose cache is Base64-encoded like the prompt and
     * authorization caches.
     */
    final String PRODUCTPROMPTSIGNDATA = "productPromptSignData";

    /**
     * Rebuilds each of the four packages for bpp that has cached data; a package with no cached
     * entry is skipped without any message. An IOException from a rebuild's file writes propagates
     * and stops the packages after it.
     */
    public void getCAPackage(Bean_PassPackage bpp,
                             Context context) throws IOException
    {
        // prtnum is the base of every id. A null value would still concatenate, giving ids like
        // "null1".
        String prtnum = bpp.getPrtnum();
        String appId = bpp.getAppId();
        String insuId = bpp.getInsuId();
        String AssuName = bpp.getAssuName();
        String InsuName = bpp.getInsuName();
        String identity = bpp.getIdentity();


        // The suffix digit separates the documents. For prtnum "P100" the ids are "P1001"
        // (insure), "P1003" (prompt), "P1004" (authorization) and "P1005" (product notice).
        String pnumInsure = prtnum + "1";
        String pnumPrompt = prtnum + "3";
        String pnumAuthori = prtnum + "4";
        String proQuestionPaperID = prtnum + "5";

        String iscreatePassPackageInsure = null;
        String iscreatePassPackPrompt = null;
        String iscreatePassPackQuestionPaper = null;
        String iscreatePassPackAuthori = null;
        // All three identity branches build the same key, so for "P100" the insure cache key is
        // always "P1001insureCacheData". Only signDta below depends on identity.
        if ("A".equals(identity))
        {
            iscreatePassPackageInsure = pnumInsure + "insureCacheData";
        } else if ("I".equals(identity))
        {
            iscreatePassPackageInsure = pnumInsure + "insureCacheData";
        } else
        {
            iscreatePassPackageInsure = pnumInsure + "insureCacheData";
        }

        // These keys name where the cached sign data is read from. The built packages are saved
        // under other prefixes ("PromptPass", "authorizationPass", "productPromptPass",
        // "insurePass") by the rebuild methods.
        iscreatePassPackPrompt = pnumPrompt + "PromptCacheData";
        iscreatePassPackAuthori = pnumAuthori + "authorizationCacheData";
        iscreatePassPackQuestionPaper = proQuestionPaperID + "ProductPromptCacheData";
//        投保人属性
        String signDta = "touBaoStateSignData";
        // "A" selects the policyholder package and "I" the insured package. Any other value,
        // including null, selects the electronic package, so the initial value is always replaced.
        if ("A".equals(identity))
        {
            signDta = TOUBAOSTATESIGNDATA;
        } else if ("I".equals(identity))
        {
//            被保人被保属性
            signDta = BEIBAOSTATESIGNDATA;
        } else
        {
            //状态 电子化投保
            signDta = DIANZISTATESIGNDATA;
        }
        // The lookup both tests and loads: it fills the field that the chosen builder restores
        // from, so on this path the builder always sees freshly parsed cache data.
        if (isCreatePasspackage(iscreatePassPackageInsure, signDta))
        {
            //投保人属性
            if ("A".equals(identity))
            {
                // All three insure builders save under the same "insurePass"+pnumInsure key, and
                // only one of them runs per call.
                rebuildTouBaoSignData(context, pnumInsure, InsuName, insuId, appId, AssuName);
            } else if ("I".equals(identity))
            {
                rebuildBeiBaoSignData(context, pnumInsure, InsuName, insuId, appId, AssuName);
            } else
            {
                rebuildDianZiSignData(context, pnumInsure, InsuName, insuId, appId, AssuName);
            }
        }

        // The prompt, authorization and product-notice packages do not depend on identity; each is
        // checked and rebuilt on its own.
        if (isCreatePasspackage(iscreatePassPackPrompt, PROMPTSIGNDATA))
        {
            rebuildPromptSignData(context, pnumPrompt);
        }

        if (isCreatePasspackage(iscreatePassPackAuthori, AUTHSTATESIGNDATA))
        {
            rebuildAuthorizationSignData(context, pnumAuthori);
        }
        if (isCreatePasspackage(iscreatePassPackQuestionPaper, PRODUCTPROMPTSIGNDATA))
        {
            rebuildProductPromptSignData(context, proQuestionPaperID);
        }

    }


    /**
     * Fixes the store name to "PDFFile". True means cached data existed and was loaded, which is
     * the only condition for a rebuild.
     */
    private boolean isCreatePasspackage(String iscreatePassPackQuestionPaper, String signDta)
    {
        boolean isCreatePasspackage = hasCacheSign("PDFFile", iscreatePassPackQuestionPaper, signDta);
        return isCreatePasspackage;
    }

    /**
     * Returns true when the value stored under passPackageKey in filename is neither empty nor
     * null, as judged by IsEmpUtils.
     */
    private boolean hasPassPackage(String filename, String passPackageKey)
    {


        String passPackage = SharedPDataUtils.getUserData(filename, passPackageKey);
        if (!IsEmpUtils.isEmptyOrNull(passPackage))
        {
            return true;
        } else
        {
            return false;
        }

    }

    /**
     * Returns false and leaves every field unchanged when the stored value is empty or null, or
     * when signData matches no case.
     */
    private boolean hasCacheSign(String filename, String CacheKey, String signData)
    {

        boolean isHasCacheSign = false;

        String CacheSignDta = SharedPDataUtils.getUserData(filename, CacheKey);

        if (!IsEmpUtils.isEmptyOrNull(CacheSignDta))
        {
            Gson gson = new Gson();
            // Callers pass only the class constants, so signData is non-null here; a null selector
            // would throw NullPointerException.
            switch (signData)
            {
                case PRODUCTPROMPTSIGNDATA:
                    // The prompt, authorization and product-notice caches are Base64 (decoded with
                    // NO_WRAP) over JSON, while the three insure caches are plain JSON. Invalid
                    // Base64 makes decode throw IllegalArgumentException, which propagates out of
                    // getCAPackage.
                    byte[] base64PromotcnPaper = Base64.decode(CacheSignDta, Base64.NO_WRAP);
                    // new String without a charset uses the platform default, which is UTF-8 on
                    // Android.
                    String promotcnPAPERJsonData = new String(base64PromotcnPaper);
                    cacheProductPromptSignData = gson.fromJson(promotcnPAPERJsonData, CacheAnySignData.class);
                    isHasCacheSign = true;
                    break;
                case BEIBAOSTATESIGNDATA:
                    // The insure caches are parsed directly, with no Base64 step.
                    cacheBeiBaoSignData = gson.fromJson(CacheSignDta, CacheAnySignData.class);
                    isHasCacheSign = true;
                    break;
                case TOUBAOSTATESIGNDATA:
                    cacheTaoBaoSignData = gson.fromJson(CacheSignDta, CacheAnySignData.class);
                    isHasCacheSign = true;
                    break;
                case DIANZISTATESIGNDATA:
                    cacheDianZiSignData = gson.fromJson(CacheSignDta, CacheAnySignData.class);
                    isHasCacheSign = true;
                    break;
                case AUTHSTATESIGNDATA:
                    byte[] base64Data = Base64.decode(CacheSignDta, Base64.NO_WRAP);
                    String jsonData = new String(base64Data);
                    cacheAuthStateSignData = gson.fromJson(jsonData, CacheAnySignData.class);
                    isHasCacheSign = true;
                    break;
                case PROMPTSIGNDATA:
                    byte[] base64Promotcn = Base64.decode(CacheSignDta, Base64.NO_WRAP);
                    String promotcnJsonData = new String(base64Promotcn);
                    cachePromptSignData = gson.fromJson(promotcnJsonData, CacheAnySignData.class);
                    isHasCacheSign = true;
                    break;
            }
        }
        return isHasCacheSign;
    }

    /***
     * 重新生成电子签名加密包
     */
    private void rebuildDianZiSignData(Context context, String prtnum,
                                       String InsuName,
                                       String insuId,
                                       String appId,
                                       String AssuName) throws IOException
    {
        String insureCommitment;
        // When AppConfig.isFullClause is true, the prefilled text is just the keyword phrase;
        // otherwise it is the full declaration sentence.
        if (AppConfig.isFullClause)
        {
            insureCommitment = "本人已阅读";
        } else
        {
            insureCommitment = "本人已阅读保险条款、产品说明书和投保提示书，了解本产品的特点和保单利益的不确定性。";
        }
        // Both names must be non-empty. Otherwise only a toast is shown and nothing is saved, so
        // the caller of getCAPackage gets no error.
        if (!(IsEmpUtils.isEmptyOrNull(InsuName))
                && !(IsEmpUtils.isEmptyOrNull(AssuName)))
        {

            // Default_Cert_EncAlg is a static field, so the setting applies to the whole process.
            // Every builder in this class sets it before creating its api.
            AnySignBuild.Default_Cert_EncAlg = "SM2";

            final SignatureAPI api = new SignatureAPI(context);
            api.setChannel("YOUR_CHANNEL_ID");

            byte[] intent = "123".getBytes();
            // prtnum is used here and again as both id arguments of restoreCacheAnySignData, so
            // the original content and the restored cache refer to the same id.
            OriginalContent oc = new OriginalContent(12, intent, prtnum);

            api.setOrigialContent(oc);

//        投保人
            Signer stryPartyA = new Signer(InsuName, insuId);
            // The signature is anchored to the right of the keyword "投保人签名" in the document.
            SignRule srTemp = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
            SignRule.KWRule srRequest = new SignRule.KWRule("投保人签名", SignRule.KWRule.SigAlignMethod.to_right_of_keyword, 1, 1, 1);

            srTemp.setKWRule(srRequest);
            // The policyholder is signed with insuId, while the guardian signer below uses
            // AssuName with appId.
            SignatureObj soTemp = new SignatureObj(0, srTemp, stryPartyA);
            soTemp.antialias = true;

            soTemp.single_height = 80;
            soTemp.single_width = 80;
            // In this package both signatures and the comment have nessesary set to false, whereas
            // rebuildTouBaoSignData sets its policyholder signature to true.
            soTemp.nessesary = false;
            //签字加入序列中
            api.addSignatureObj(soTemp);

//  被投保人家长
            Signer strySuch = new Signer(AssuName, appId);
            SignRule suchTemp = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
            SignRule.KWRule suchRequest = new SignRule.KWRule("被保险人（或其他法定监护人）签名", SignRule.KWRule.SigAlignMethod.to_right_of_keyword, 1, 1, 1);
            suchTemp.setKWRule(suchRequest);
            // The guardian signature uses index 1, where the policyholder signature uses 0.
            SignatureObj soSucher = new SignatureObj(1, suchTemp, strySuch);
            soSucher.antialias = true;
            soSucher.single_height = 80;
            soSucher.single_width = 80;
            soSucher.nessesary = false;
            soSucher.signName = "被投保人签名";
            api.addSignatureObj(soSucher);

//   本人已阅读
            Signer strySigner = new Signer(InsuName, insuId);
            SignRule crTemp = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
            SignRule.KWRule crRequest = new SignRule.KWRule("本人已阅读", 210, -90, 0, 0);
            crTemp.setKWRule(crRequest);

            // The comment reuses the policyholder's name and id and is prefilled with
            // insureCommitment chosen above.
            final CommentObj cmtSigner = new CommentObj(0, crTemp, strySigner);
            cmtSigner.mass_dlg_type = CommentInputType.Normal;
            cmtSigner.mass_words_in_single_line = 11;
            String defaultMessage = insureCommitment;
            cmtSigner.commitment = defaultMessage;
            cmtSigner.mass_word_height = 100;
            cmtSigner.mass_word_width = 100;
            cmtSigner.nessesary = false;
            cmtSigner.antialias = true;
            cmtSigner.penSize = 5;
            //备注加入到签名序列中
            api.addCommentObj(cmtSigner);


//        如果有缓存数据，还原缓存数据
            if (cacheDianZiSignData != null)
            {
                // Restore runs only when a cache was loaded, and only after every signature and
                // comment object has been added to api.
                CacheAnySignDataApi cacheAnySignDataApi = new CacheAnySignDataApi(api);
                cacheAnySignDataApi.restoreCacheAnySignData(prtnum, prtnum, cacheDianZiSignData);
            }

            // Any ret other than 0 saves nothing and writes no file or log line, and the user sees
            // no message.
            int ret = api.isReadyToGen();
            if (ret == 0)
            {
                // The request is cast to String and saved under "insurePass"+prtnum. A copy is
                // then written to a file named "/capackage_dianzi.txt" followed by prtnum, and a
                // line is appended to /caLog.txt.
                String passPackage = (String) api.genSignRequest();

                SharedPDataUtils.saveUserData("PDFFile", "insurePass" + prtnum, passPackage);

                //创建txt 记录。
                FileUtils.createPackageSaveFile("/capackage_dianzi.txt" + prtnum, passPackage);
                //写记录流水
                FileUtils.appendContent("/caLog.txt", "\n开始生成电子签名加密包 ");
            }
        } else
        {
            // The toast text comes from the capar_name string resource.
            ToastTools.makeToast(context, context.getResources().getString(R.string.capar_name), Toast.LENGTH_SHORT);
        }
    }


    /**
     * Builds the prompt-notice package; getCAPackage passes the "3"-suffixed id (pnumPrompt) as
     * proQuestionPaperID.
     */
    private void rebuildPromptSignData(Context context, String proQuestionPaperID) throws IOException
    {
        AnySignBuild.Default_Cert_EncAlg = "SM2";

        final SignatureAPI api = new SignatureAPI(context);
        api.setChannel("YOUR_CHANNEL_ID");

        byte[] intent = "123".getBytes();
        OriginalContent oc = new OriginalContent(12, intent, proQuestionPaperID);

        api.setOrigialContent(oc);

//   投保提示书
        Signer strySigner = new Signer("人身保险投保提示书", "123456");
        // The signer is a fixed title and a fixed id, not data from bpp, and the signature is
        // placed by the keyword "确认签名".
        SignRule crTemp = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);

        SignRule.KWRule crRequest = new SignRule.KWRule("确认签名", 60, 1, 1, 1);

        crTemp.setKWRule(crRequest);

        final SignatureObj cmtSigner = new SignatureObj(0, crTemp, strySigner);

        cmtSigner.antialias = true;
        cmtSigner.single_height = 80;
        cmtSigner.single_width = 80;
        cmtSigner.signName = "人身保险投保提示书";
        // Unlike in the electronic insure package, this sole signature has nessesary set to true.
        cmtSigner.nessesary = true;
        //签字加入序列中
        api.addSignatureObj(cmtSigner);
//        如果有缓存数据，还原缓存数据
        if (cachePromptSignData != null)
        {
            // Restores cachePromptSignData, which is loaded from a Base64 cache, into the fully
            // configured api.
            CacheAnySignDataApi cacheAnySignDataApi = new CacheAnySignDataApi(api);
            cacheAnySignDataApi.restoreCacheAnySignData(proQuestionPaperID, proQuestionPaperID, cachePromptSignData);
        }

        int ret = api.isReadyToGen();

        if (ret == 0)
        {
            String passPackage = (String) api.genSignRequest();
            // On success the package is saved under "PromptPass"+id, copied to a file named
            // "/capackage_prompt.txt"+id, and a line is appended to /caLog.txt.
            SharedPDataUtils.saveUserData("PDFFile", "PromptPass" + proQuestionPaperID, passPackage);
            FileUtils.createPackageSaveFile("/capackage_prompt.txt" + proQuestionPaperID, passPackage);
            //写记录流水
            FileUtils.appendContent("/caLog.txt", "\n开始生成提示书加密包 ");
        }
    }

    /**
     * Same setup as the prompt builder, but anchored on "投保人签名" and titled as the product risk
     * notice. getCAPackage passes the "5"-suffixed id.
     */
    private void rebuildProductPromptSignData(Context mContext, String proQuestionPaperID) throws IOException
    {
        AnySignBuild.Default_Cert_EncAlg = "SM2";

        final SignatureAPI api = new SignatureAPI(mContext);
        api.setChannel("YOUR_CHANNEL_ID");

        byte[] intent = "123".getBytes();
        OriginalContent oc = new OriginalContent(12, intent, proQuestionPaperID);

        api.setOrigialContent(oc);

        Signer strySigner = new Signer("产品风险提示书", "123456");
        SignRule crTemp = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);

        SignRule.KWRule crRequest = new SignRule.KWRule("投保人签名", 60, 1, 1, 1);

        crTemp.setKWRule(crRequest);

        final SignatureObj cmtSigner = new SignatureObj(0, crTemp, strySigner);

        cmtSigner.antialias = true;
        cmtSigner.single_height = 80;
        cmtSigner.single_width = 80;
        cmtSigner.signName = "产品风险提示书";
        cmtSigner.nessesary = true;
        //签字加入序列中
        api.addSignatureObj(cmtSigner);
//        如果有缓存数据，还原缓存数据
        if (cacheProductPromptSignData != null)
        {
            CacheAnySignDataApi cacheAnySignDataApi = new CacheAnySignDataApi(api);
            cacheAnySignDataApi.restoreCacheAnySignData(proQuestionPaperID, proQuestionPaperID, cacheProductPromptSignData);
        }

        int ret = api.isReadyToGen();
        if (ret == 0)
        {
            String passPackage = (String) api.genSignRequest();
            // Only the store entry "productPromptPass"+id is written; this builder creates no
            // package file and no log line.
            SharedPDataUtils.saveUserData("PDFFile", "productPromptPass" + proQuestionPaperID, passPackage);
        }
    }


    /**
     * Builds the authorization package for the "4"-suffixed id, with one fixed signer placed by
     * the keyword "授权人签名".
     */
    private void rebuildAuthorizationSignData(Context context, String pnumAuthori) throws IOException
    {
        AnySignBuild.Default_Cert_EncAlg = "SM2";

        final SignatureAPI api = new SignatureAPI(context);
        api.setChannel("YOUR_CHANNEL_ID");


        byte[] intent = "123".getBytes();
        OriginalContent oc = new OriginalContent(12, intent, pnumAuthori);

        api.setOrigialContent(oc);

        Signer strySigner = new Signer("授权人签名", "123456");
        SignRule crTemp = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
        SignRule.KWRule crRequest = new SignRule.KWRule("授权人签名", 60, 1, 1, 1);
        crTemp.setKWRule(crRequest);

        final SignatureObj cmtSigner = new SignatureObj(0, crTemp, strySigner);

        cmtSigner.antialias = true;
        cmtSigner.single_height = 80;
        cmtSigner.single_width = 80;
        cmtSigner.nessesary = true;
        cmtSigner.signName = "授权人签名";
        //签字加入序列中
        api.addSignatureObj(cmtSigner);
//        如果有缓存数据，还原缓存数据
        if (cacheAuthStateSignData != null)
        {
            CacheAnySignDataApi cacheAnySignDataApi = new CacheAnySignDataApi(api);
            // Both id arguments are pnumAuthori, the same id given to OriginalContent above.
            cacheAnySignDataApi.restoreCacheAnySignData(pnumAuthori, pnumAuthori, cacheAuthStateSignData);
        }

        int ret = api.isReadyToGen();
        if (ret == 0)
        {

            String passPackage = (String) api.genSignRequest();
            // Saved under "authorizationPass"+pnumAuthori, then copied to
            // "/capackage_authori.txt"+pnumAuthori and logged.
            SharedPDataUtils.saveUserData("PDFFile", "authorizationPass" + pnumAuthori, passPackage);

            //创建txt 记录。
            FileUtils.createPackageSaveFile("/capackage_authori.txt" + pnumAuthori, passPackage);
            //写记录流水
            FileUtils.appendContent("/caLog.txt", "\n开始生成授权书加密包 ");
        }
    }


    /***
     * 重新生成投保的加密包
     */
    public void rebuildTouBaoSignData(Context context,
                                      String prtnum,
                                      String InsuName,
                                      String insuId,
                                      String appId,
                                      String AssuName) throws IOException
    {
        // This builder is public. When it is called directly rather than through getCAPackage,
        // cacheTaoBaoSignData holds whatever an earlier lookup on this instance loaded, or null.
        String insureCommitment;
        if (AppConfig.isFullClause)
        {
            insureCommitment = "本人已阅读";
        } else
        {
            insureCommitment = "本人已阅读保险条款、产品说明书和投保提示书，了解本产品的特点和保单利益的不确定性。";
        }
        // AssuName must also be non-empty, although this package signs only with InsuName and
        // insuId.
        if (!(IsEmpUtils.isEmptyOrNull(InsuName))
                && !(IsEmpUtils.isEmptyOrNull(AssuName)))
        {

            AnySignBuild.Default_Cert_EncAlg = "SM2";

            final SignatureAPI api = new SignatureAPI(context);
            api.setChannel("YOUR_CHANNEL_ID");

            byte[] intent = "123".getBytes();
            OriginalContent oc = new OriginalContent(12, intent, prtnum);

            api.setOrigialContent(oc);

//        投保人
            Signer stryPartyA = new Signer(InsuName, insuId);
            SignRule srTemp = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
            SignRule.KWRule srRequest = new SignRule.KWRule("投保人签名", SignRule.KWRule.SigAlignMethod.to_right_of_keyword, 1, 1, 1);

            srTemp.setKWRule(srRequest);

            final SignatureObj soTemp = new SignatureObj(0, srTemp, stryPartyA);
            soTemp.antialias = true;

            soTemp.single_height = 80;
            soTemp.single_width = 80;
            // Here the policyholder signature has nessesary set to true, while the comment below
            // stays false.
            soTemp.nessesary = true;
            //签字加入序列中
            api.addSignatureObj(soTemp);

//   本人已阅读
            Signer strySigner = new Signer(InsuName, insuId);
            SignRule crTemp = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
            SignRule.KWRule crRequest = new SignRule.KWRule("本人已阅读", 210, -90, 0, 0);
            crTemp.setKWRule(crRequest);

            // This comment object is set up the same way as the one in rebuildDianZiSignData,
            // including the commitment text.
            final CommentObj cmtSigner = new CommentObj(0, crTemp, strySigner);
            cmtSigner.mass_dlg_type = CommentInputType.Normal;
            cmtSigner.mass_words_in_single_line = 11;
            String defaultMessage = insureCommitment;
            cmtSigner.commitment = defaultMessage;
            cmtSigner.mass_word_height = 100;
            cmtSigner.mass_word_width = 100;
            cmtSigner.nessesary = false;
            cmtSigner.antialias = true;
            cmtSigner.penSize = 5;
            //备注加入到签名序列中
            api.addCommentObj(cmtSigner);

//        如果有缓存数据，还原缓存数据
            if (cacheTaoBaoSignData != null)
            {
                // Restores the policyholder cache that getCAPackage loaded for identity "A".
                CacheAnySignDataApi cacheAnySignDataApi = new CacheAnySignDataApi(api);
                cacheAnySignDataApi.restoreCacheAnySignData(prtnum, prtnum, cacheTaoBaoSignData);
            }

            int ret = api.isReadyToGen();
            if (ret == 0)
            {
                String passPackage = (String) api.genSignRequest();

                // Saves under the shared "insurePass"+prtnum key only; unlike the electronic
                // builder, no package file or log line is written.
                SharedPDataUtils.saveUserData("PDFFile", "insurePass" + prtnum, passPackage);
            }
        } else
        {
            ToastTools.makeToast(context, context.getResources().getString(R.string.capar_name), Toast.LENGTH_SHORT);
        }
    }


    /***
     * 重新生成显示被保的加密包
     */
    public void rebuildBeiBaoSignData(Context context,
                                      String prtnum,
                                      String InsuName,
                                      String insuId,
                                      String appId,
                                      String AssuName) throws IOException
    {
        // Both names are checked, but this package contains only the guardian signature and has no
        // comment object or commitment text.
        if (!(IsEmpUtils.isEmptyOrNull(InsuName))
                && !(IsEmpUtils.isEmptyOrNull(AssuName)))
        {

            AnySignBuild.Default_Cert_EncAlg = "SM2";

            final SignatureAPI api = new SignatureAPI(context);
            api.setChannel("YOUR_CHANNEL_ID");

            byte[] intent = "123".getBytes();
            OriginalContent oc = new OriginalContent(12, intent, prtnum);

            api.setOrigialContent(oc);

//        被保人家长
            Signer strySuch = new Signer(AssuName, appId);
            SignRule suchTemp = SignRule.getInstance(SignRule.SignRuleType.TYPE_KEY_WORD);
            SignRule.KWRule suchRequest = new SignRule.KWRule("被保险人（或其他法定监护人）签名", SignRule.KWRule.SigAlignMethod.to_right_of_keyword, 1, 1, 1);
            suchTemp.setKWRule(suchRequest);
            // The index is 1 even though this is the only signature object added to api.
            SignatureObj soSucher = new SignatureObj(1, suchTemp, strySuch);
            soSucher.antialias = true;
            soSucher.single_height = 80;
            soSucher.single_width = 80;
            // The sole signature here has nessesary set to true, unlike the same signature in
            // rebuildDianZiSignData.
            soSucher.nessesary = true;
            soSucher.signName = "被保人签名";
            api.addSignatureObj(soSucher);

//        如果有缓存数据，还原缓存数据
            if (cacheBeiBaoSignData != null)
            {
                CacheAnySignDataApi cacheAnySignDataApi = new CacheAnySignDataApi(api);
                // Restores the insured cache that getCAPackage loaded for identity "I".
                cacheAnySignDataApi.restoreCacheAnySignData(prtnum, prtnum, cacheBeiBaoSignData);
            }

            int ret = api.isReadyToGen();
            if (ret == 0)
            {
                String passPackage = (String) api.genSignRequest();

                // Uses the same "insurePass" key, the same "/capackage_dianzi.txt"+prtnum file
                // name and the same log text as rebuildDianZiSignData.
                SharedPDataUtils.saveUserData("PDFFile", "insurePass" + prtnum, passPackage);

                //创建txt 记录。
                FileUtils.createPackageSaveFile("/capackage_dianzi.txt" + prtnum, passPackage);
                //写记录流水
                FileUtils.appendContent("/caLog.txt", "\n开始生成电子签名加密包 ");
            }
        } else
        {
            // Same capar_name toast as the other insure builders when a name is empty.
            ToastTools.makeToast(context, context.getResources().getString(R.string.capar_name), Toast.LENGTH_SHORT);
        }
    }

}
