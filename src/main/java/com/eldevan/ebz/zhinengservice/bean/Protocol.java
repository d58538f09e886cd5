/*
 * Serializable packet carried inside ChatInfo. It holds top-level ids, a result, a send time and
 * an answer type, plus two nested parts. The single-node part has one answer text and a list of
 * ImageText entries; the vague-node part has prompt texts, a list of strings and a list of scored
 * items. Both parts are created with the object and have no setters, so getSingleNode and
 * getVagueNode never return null and callers fill them in place. toString nests the parts' own
 * toString output, so one call prints the whole tree.
 */
package com.eldevan.ebz.zhinengservice.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据包类
 */
public class Protocol implements Serializable {

    /**
     * protocolId, result and sendTime have setters but no getters here, so they are read back only
     * through toString.
     */
    private int protocolId;
    private int result;
    private long sendTime;
    private int answerTypeId;

    /**
     * Creating the part up front lets callers write getSingleNode().setAnswerMsg(...) on a new
     * Protocol without a null check.
     */
    private SingleNodeBean singleNode = new SingleNodeBean();
    private VagueNodeBean vagueNode = new VagueNodeBean();
    private String serviceLogId;

    public String getServiceLogId() {
        return serviceLogId;
    }

    public void setProtocolId(int protocolId) {
        this.protocolId = protocolId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setServiceLogId(String serviceLogId) {
        this.serviceLogId = serviceLogId;
    }

    public int getAnswerTypeId() {
        return answerTypeId;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public SingleNodeBean getSingleNode() {
        return singleNode;
    }

    public void setAnswerTypeId(int answerTypeId) {
        this.answerTypeId = answerTypeId;
    }

    public VagueNodeBean getVagueNode() {
        return vagueNode;
    }

    @Override
    public String toString() {
        return "Protocol{" +
                "protocolId=" + protocolId +
                ", result=" + result +
                ", sendTime=" + sendTime +
                ", answerTypeId=" + answerTypeId +
                ", singleNode=" + singleNode +
                ", vagueNode=" + vagueNode +
                ", serviceLogId='" + serviceLogId + '\'' +
                '}';
    }

    /**
     * Static, so an instance holds no reference to an enclosing Protocol. Serializable, because
     * Java serialization needs every non-transient object field it reaches to be serializable.
     */
    public static class SingleNodeBean implements Serializable {
        private String answerMsg;
        private int isRichText;
        private String question;
        private double score;
        private String standardQuestionId;
        private String standardQuestion;
        /**
         * Typed Object with no accessor in this class. Whatever it holds must itself be
         * Serializable for the packet to serialize.
         */
        private Object cmd;

        public String getAnswerMsg() {
            return answerMsg;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setRichText(int isRichText) {
            this.isRichText = isRichText;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public void setList(List<ImageText> list) {
            this.list = list;
        }

        public int getRichText() {
            return isRichText;
        }

        /**
         * Starts empty, but setList stores the given reference as is, so passing null makes
         * getList return null.
         */
        private List<ImageText> list = new ArrayList<>();

        public void setStandardQuestionId(String standardQuestionId) {
            this.standardQuestionId = standardQuestionId;
        }

        public List<ImageText> getList() {
            return list;
        }

        public void setAnswerMsg(String answerMsg) {
            this.answerMsg = answerMsg;
        }

        public void setStandardQuestion(String standardQuestion) {
            this.standardQuestion = standardQuestion;
        }

        @Override
        public String toString() {
            return "SingleNodeBean{" +
                    "answerMsg='" + answerMsg + '\'' +
                    ", isRichText=" + isRichText +
                    ", question='" + question + '\'' +
                    ", score=" + score +
                    ", standardQuestionId='" + standardQuestionId + '\'' +
                    ", standardQuestion='" + standardQuestion + '\'' +
                    ", cmd=" + cmd +
                    ", list=" + list +
                    '}';
        }
    }

    public static class VagueNodeBean implements Serializable {
        private String promptMultiMsg;
        private String endVagueMsg;
        /**
         * vagueList and itemList start empty. Their setters store the given reference, so a null
         * argument replaces the empty default with null.
         */
        private List<String> vagueList = new ArrayList<>();
        private List<ItemListBean> itemList = new ArrayList<>();

        public String getPromptMultiMsg() {
            return promptMultiMsg;
        }

        public void setPromptMultiMsg(String promptMultiMsg) {
            this.promptMultiMsg = promptMultiMsg;
        }

        public void setVagueList(List<String> vagueList) {
            this.vagueList = vagueList;
        }

        public String getEndVagueMsg() {
            return endVagueMsg;
        }

        public void setEndVagueMsg(String endVagueMsg) {
            this.endVagueMsg = endVagueMsg;
        }

        public void setItemList(List<ItemListBean> itemList) {
            this.itemList = itemList;
        }

        public List<String> getVagueList() {
            return vagueList;
        }

        @Override
        public String toString() {
            return "VagueNodeBean{" +
                    "promptMultiMsg='" + promptMultiMsg + '\'' +
                    ", endVagueMsg='" + endVagueMsg + '\'' +
                    ", vagueList=" + vagueList +
                    ", itemList=" + itemList +
                    '}';
        }

        /**
         * Items have setters only, so their values leave this class only through toString. There
         * id is printed without quotes, unlike question.
         */
        public static class ItemListBean implements Serializable {
            private int num;
            private String id;
            private double score;
            private String question;
            private int type;

            public void setScore(double score) {
                this.score = score;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            @Override
            public String toString() {
                return "ItemListBean{" +
                        "num=" + num +
                        ", id=" + id +
                        ", score=" + score +
                        ", question='" + question + '\'' +
                        ", type=" + type +
                        '}';
            }
        }
    }
}
