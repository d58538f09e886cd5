/*
 * Gson target for one chat-service answer: the answer node with its text and rich-text flag, plus
 * a list of related questions.
 */
package com.ralvolio.customerservice.bean;

import java.util.List;

/**
 * 客服的一次回答：答案节点（正文、是否富文本）和相关问题
 */
public class Protocol {
    public SingleNode singleNode;
    public List<String> relatedQuestions;

    public SingleNode getSingleNode() {
        return singleNode;
    }

    public static class SingleNode {
        public String content;
        /** 0、1 为纯文本，2、3 为富文本（图片等，显示后需刷新） */
        public int isRichText;

        public int getIsRichText() {
            return isRichText;
        }
    }
}
