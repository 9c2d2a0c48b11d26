package com.app.vsionteq.omega.model;

/**
 * Quota limit and usage are stored as longs and stay 0 until their setters run.
 */
public class OneDriveMetadata {
    // Fields with getters and setters for each metadata item
    private long storageQuotaLimit;
    private long storageQuotaUsage;

    // Getter for storage quota limit
    public long getStorageQuotaLimit() {
        return storageQuotaLimit;
    }

    // Setter for storage quota limit
    public void setStorageQuotaLimit(long storageQuotaLimit) {
        this.storageQuotaLimit = storageQuotaLimit;
    }

    // Getter for storage quota usage
    public long getStorageQuotaUsage() {
        return storageQuotaUsage;
    }

    // Setter for storage quota usage
    public void setStorageQuotaUsage(long storageQuotaUsage) {
        this.storageQuotaUsage = storageQuotaUsage;
    }

}
