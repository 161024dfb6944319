package com.ellezo.remotesign.bean.result;

import java.util.List;

/**
 * 问答题分组列表
 */
public class QuestionResult extends BaseResult {
    private List<Group> data;

    public List<Group> getData() {
        return data;
    }

    public static class Group {
        private int id;
        private String name;

        public int getId() {
            return id;
        }
    }
}
