package com.ralsatra.keliu.model;

import java.util.List;

/**
 * Reply of a recalculation: how many runs were started, succeeded and failed, one line per run,
 * and any extra data (failure reason, preview rows).
 */
public class JobExecutionResult {

    private int total;
    private int success;
    private int failed;
    private List<String> successJob;
    private List<String> failedJob;
    private Object data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getFailed() {
        return failed;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public List<String> getSuccessJob() {
        return successJob;
    }

    public void setSuccessJob(List<String> successJob) {
        this.successJob = successJob;
    }

    public List<String> getFailedJob() {
        return failedJob;
    }

    public void setFailedJob(List<String> failedJob) {
        this.failedJob = failedJob;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
