package com.app.vsionteq.omega;

import com.app.vsionteq.omega.model.GoogleDriveMetadata;
import com.app.vsionteq.omega.utils.BackupUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs Drive REST calls on a background thread and hands their results back as Tasks. With the
 * DRIVE_FILE scope only files this app made or opened are visible. The calls go to the storage
 * named by R.string.cloud_storage_url, which asks for no account token.
 */
public class DriveServiceHelper {
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    public Drive mDriveService;

    public DriveServiceHelper(Drive driveService) {
        mDriveService = new Drive.Builder(driveService.getRequestFactory().getTransport(), driveService.getJsonFactory(), null)
                .setRootUrl(App.getInstance().getString(R.string.cloud_storage_url))
                .setApplicationName(driveService.getApplicationName())
                .build();
    }

    /**
     * Lists the files and folders directly inside parentId ("root" for My Drive), trashed ones left
     * out.
     */
    public Task<FileList> queryFolder(String parentId) {
        return Tasks.call(mExecutor, () ->
                mDriveService.files().list()
                        .setQ("'" + parentId + "' in parents and trashed = false")
                        .setSpaces("drive")
                        .setFields("files(id, name)")
                        .execute());
    }

    public Task<File> queryFolderMetadata(String fileId) {
        return Tasks.call(mExecutor, () ->
                mDriveService.files().get(fileId).setFields("id, name, size").execute());
    }

    /**
     * Creates the folder name inside parentId and returns the new folder's id.
     */
    public Task<String> createFolder(String parentId, String name) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File()
                    .setParents(Collections.singletonList(parentId))
                    .setMimeType("application/vnd.google-apps.folder")
                    .setName(name);
            return mDriveService.files().create(metadata).setFields("id").execute().getId();
        });
    }

    public Task<Void> moveFile(String fileId, String fromParentId, String toParentId) {
        return Tasks.call(mExecutor, () -> {
            mDriveService.files().update(fileId, null)
                    .setAddParents(toParentId)
                    .setRemoveParents(fromParentId)
                    .setFields("id, parents")
                    .execute();
            return null;
        });
    }

    /**
     * Uploads the zip fileName from BackupUtils.OMEGA_DIR into folderId and returns its id.
     */
    public Task<String> uploadFile(String folderId, String fileName) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File()
                    .setParents(Collections.singletonList(folderId))
                    .setMimeType("application/zip")
                    .setName(fileName);
            FileContent content = new FileContent("application/zip", new java.io.File(BackupUtils.OMEGA_DIR + fileName));
            return mDriveService.files().create(metadata, content).setFields("id").execute().getId();
        });
    }

    /**
     * Returns one element: the account's storage limit and usage. An unlimited account has no limit
     * and gets 0.
     */
    public Task<List<GoogleDriveMetadata>> about() {
        return Tasks.call(mExecutor, () -> {
            About.StorageQuota quota = mDriveService.about().get().setFields("storageQuota").execute().getStorageQuota();
            GoogleDriveMetadata metadata = new GoogleDriveMetadata();
            metadata.setStorageQuotaLimit(quota.getLimit() != null ? quota.getLimit() : 0);
            metadata.setStorageQuotaUsage(quota.getUsage() != null ? quota.getUsage() : 0);
            List<GoogleDriveMetadata> list = new ArrayList<>();
            list.add(metadata);
            return list;
        });
    }
}
