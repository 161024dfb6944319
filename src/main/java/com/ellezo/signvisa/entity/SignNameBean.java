/*
 * Describes one contract template and its signers. Each TaskList entry carries one signer's
 * identity, signing status, sign method name, keep time and ordered remaining steps. Both toString
 * methods give short text for printing.
 */
package com.ellezo.signvisa.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一份合同模板及其签署人，SDK 以 "data" 返回给调用方
 */
public class SignNameBean implements Serializable {
    private String tempName;
    private List<TaskList> taskList;

    public String getTempName() {
        return tempName;
    }

    public List<TaskList> getTaskList() {
        return taskList;
    }

    @Override
    public String toString() {
        // A standard List prints each element through TaskList.toString, so the output nests the
        // per-signer summaries.
        return "SignNameBean{tempName=" + tempName + ", taskList=" + taskList + "}";
    }

    /**
     * 签署人及其签署任务
     */
    public static class TaskList implements Serializable {
        private String userId;
        private String userType;
        private String userName;
        private String userTypeName;
        private String idCard;
        private String mobile;
        private String status;
        private String statusName;
        private String signMethodName;
        private String keepTime;
        /** 待完成的步骤，按顺序，如 threeElementAuth、contractSign */
        private List<String> steps;

        public String getUserId() {
            return userId;
        }

        public String getUserType() {
            return userType;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserTypeName() {
            return userTypeName;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getMobile() {
            return mobile;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getSignMethodName() {
            return signMethodName;
        }

        public String getKeepTime() {
            return keepTime;
        }

        /**
         * Returns the stored list, so a caller that removes steps from it changes this bean too.
         */
        public List<String> getSteps() {
            return steps;
        }

        @Override
        public String toString() {
            // Only name, type and status appear; userId, idCard, mobile and steps are left out of
            // the text.
            return "TaskList{userName=" + userName + ", userType=" + userType + ", status=" + status + "}";
        }
    }
}
