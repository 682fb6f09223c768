package com.norvofen.library.nativeads.pool;

import com.norvofen.library.util.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Tracks repetitive loading errors per ad request.
 * After more than two errors a request is reported as a loading issue until three minutes
 * have passed since tracking started; then its count is reset.
 */
class NativeAdLoadingErrorTracker {

    ConcurrentHashMap<String, Integer> errorCounts = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, Long> errorTimes = new ConcurrentHashMap<>();

    /**
     * Keyed by the request's "TYPE.adUnitId" string, so requests with equal type and unit share
     * one count.
     */
    void recordError(NativeAdRequest nativeAdRequest) {
        String key = nativeAdRequest.toString();
        Integer count = errorCounts.get(key);
        if (count == null) {
            errorCounts.put(key, 1);
        } else {
            errorCounts.put(key, count + 1);
        }
        LogUtils.log("ADIssueTracker", "Error => " + key + ":" + count);
    }

    void recordSuccess(NativeAdRequest nativeAdRequest) {
        String key = nativeAdRequest.toString();
        // The count is set to 0 rather than removed, and the issue clock is cleared.
        errorCounts.put(key, 0);
        errorTimes.remove(key);
        LogUtils.log("ADIssueTracker", "Sucess  ==> " + key);
    }

    boolean isLoadingIssue(NativeAdRequest nativeAdRequest) {
        String key = nativeAdRequest.toString();
        boolean result = false;
        Integer count = errorCounts.get(key);
        // More than two means the third recorded error onward.
        if (count != null && count > 2) {
            Long issueStartTime = errorTimes.get(key);
            if (issueStartTime == null) {
                /**
                 * Start tracking
                 */
                errorTimes.put(key, System.currentTimeMillis());
                result = true;
            } else {
                /**
                 * Continue tracking, if tracking started more than three minutes ago, start over
                 */
                if (System.currentTimeMillis() - issueStartTime > TimeUnit.MINUTES.toMillis(3)) {
                    result = false;
                    // Once the window passes, the count restarts, so three more errors are needed
                    // before the request is flagged again.
                    errorCounts.put(key, 0);
                    errorTimes.remove(key);
                } else {
                    result = true;
                }
            }
        }
        LogUtils.log("ADIssueTracker", "Loading Issue ==> " + key + ":" + result);
        return result;
    }
}
