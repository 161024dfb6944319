/*
 * Groups re-sign tasks under one type; each Task names a signer, a batch number and a contract,
 * and keeps its own selection in a check flag.
 */
package com.ellezo.signvisa.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一组重签任务。type "1" 为合同再签，其余为资料修改
 */
public class AgainTaskBean implements Serializable {
    private String type;
    private String typeName;
    private List<Task> task;

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<Task> getTask() {
        return task;
    }

    public static class Task implements Serializable {
        private String name;
        private String userType;
        private String batchNo;
        private String contractName;
        private String reSignMark;
        /**
         * Defaults to false as a Java boolean. setCheck is its only writer, and no other field in
         * this class has a setter.
         */
        private boolean check;

        public String getName() {
            return name;
        }

        public String getUserType() {
            return userType;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public String getContractName() {
            return contractName;
        }

        public String getReSignMark() {
            return reSignMark;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
