// Local stand-in for the OneDrive SDK's OneDriveClient (library not served here).
package com.onedrive.sdk.extensions;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.concurrency.IProgressCallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.IClientConfig;
import com.onedrive.sdk.core.OneDriveErrorCodes;
import com.onedrive.sdk.options.QueryOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A drive kept in a local folder, the app's files dir /onedrive. An item's id is its path inside
 * that folder, and "root" is the folder itself. Requests with a callback run one after another on
 * a worker thread and answer on the main thread; the others run on the calling thread.
 */
public class OneDriveClient implements IOneDriveClient {
    private static final String ROOT = "root";
    private final MSAAuthenticator authenticator;
    private final File rootDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "onedrive-local");
        thread.setDaemon(true);
        return thread;
    });

    private OneDriveClient(MSAAuthenticator authenticator, File rootDir) {
        this.authenticator = authenticator;
        this.rootDir = rootDir;
    }

    public static class Builder {
        private IClientConfig config;

        public Builder fromConfig(IClientConfig config) {
            this.config = config;
            return this;
        }

        /** No sign-in is needed for the local drive: the client is handed over at once. */
        public void loginAndBuildClient(Activity activity, final ICallback<IOneDriveClient> callback) {
            // Unlike the SDK, which signs the user in and then talks to the OneDrive service, this
            // stub asks for nothing and serves a folder in the app's files dir; the client still
            // arrives later on the main thread.
            final OneDriveClient client = new OneDriveClient(config.getAuthenticator(),
                    new File(activity.getFilesDir(), "onedrive"));
            client.rootDir.mkdirs();
            client.mainHandler.post(() -> callback.success(client));
        }
    }

    @Override
    public MSAAuthenticator getAuthenticator() {
        return authenticator;
    }

    @Override
    public DriveRequest getDrive() {
        return new DriveRequest();
    }

    private <T> void run(final Callable<T> work, final ICallback<T> callback) {
        worker.execute(() -> {
            try {
                final T result = work.call();
                mainHandler.post(() -> callback.success(result));
            } catch (Exception e) {
                final ClientException error = e instanceof ClientException ? (ClientException) e
                        : new ClientException(e.toString(), e, OneDriveErrorCodes.GeneralException);
                mainHandler.post(() -> callback.failure(error));
            }
        });
    }

    private File existing(String id) {
        File file = ROOT.equals(id) ? rootDir : new File(rootDir, id);
        if (!file.exists()) {
            throw new ClientException("Item not found: " + id, null, OneDriveErrorCodes.ItemNotFound);
        }
        return file;
    }

    private String idOf(File file) {
        // Ids here are paths under that folder, e.g. "Docs/a.txt", where the service hands out
        // opaque id strings.
        return file.equals(rootDir) ? ROOT : file.getPath().substring(rootDir.getPath().length() + 1);
    }

    private static String childId(String parentId, String name) {
        return ROOT.equals(parentId) ? name : parentId + "/" + name;
    }

    private static long sizeOf(File file) {
        long size = file.length();
        File[] children = file.listFiles();
        if (children != null) {
            size = 0;
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private Item itemOf(File file, boolean withChildren) {
        Item item = new Item();
        item.id = idOf(file);
        item.name = file.equals(rootDir) ? ROOT : file.getName();
        item.size = sizeOf(file);
        item.parentReference = new ItemReference();
        item.parentReference.driveId = "local";
        if (!file.equals(rootDir)) {
            item.parentReference.id = idOf(file.getParentFile());
        }
        if (file.isDirectory()) {
            item.folder = new Folder();
            if (withChildren) {
                final List<Item> children = new ArrayList<>();
                File[] files = file.listFiles();
                Arrays.sort(files);
                for (File child : files) {
                    children.add(itemOf(child, false));
                }
                item.children = () -> children;
            }
        }
        return item;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** The drive: its quota, and its items by id. */
    public class DriveRequest {

        public DriveRequest buildRequest() {
            return this;
        }

        /** Total is the size of the storage holding the folder; used is what the folder holds. */
        public void get(ICallback<Drive> callback) {
            run(() -> {
                Drive drive = new Drive();
                drive.quota = new Drive.Quota();
                // Total is the size of the device volume, not an account quota as the service
                // reports.
                drive.quota.total = rootDir.getTotalSpace();
                drive.quota.used = sizeOf(rootDir);
                return drive;
            }, callback);
        }

        public ItemRequest getItems(String id) {
            return new ItemRequest(id);
        }
    }

    /** One item: read, move or rename, delete; its children and its content. */
    public class ItemRequest {
        private final String id;
        private boolean withChildren;

        ItemRequest(String id) {
            this.id = id;
        }

        public ItemRequest buildRequest() {
            return this;
        }

        /** A folder's children are listed when the expansion names "children". */
        public ItemRequest expand(String expansion) {
            // Only whether the text contains "children" matters here; the SDK sends the whole
            // expansion to the service.
            withChildren = expansion.contains("children");
            return this;
        }

        public void get(ICallback<Item> callback) {
            run(() -> itemOf(existing(id), withChildren), callback);
        }

        /** Moves the item under changes.parentReference.id and/or renames it to changes.name. */
        public Item update(Item changes) {
            File file = existing(id);
            File parent = changes.parentReference != null && changes.parentReference.id != null
                    ? existing(changes.parentReference.id) : file.getParentFile();
            File target = new File(parent, changes.name != null ? changes.name : file.getName());
            if (!target.equals(file)) {
                if (target.exists()) {
                    throw new ClientException("Name already exists: " + target.getName(), null,
                            OneDriveErrorCodes.NameAlreadyExists);
                }
                if (!file.renameTo(target)) {
                    throw new ClientException("Could not move " + id, null, OneDriveErrorCodes.GeneralException);
                }
            }
            return itemOf(target, false);
        }

        public void update(final Item changes, ICallback<Item> callback) {
            run(() -> update(changes), callback);
        }

        public void delete() {
            deleteTree(existing(id));
        }

        public ChildrenRequest getChildren() {
            return new ChildrenRequest(id);
        }

        public ContentRequest getContent() {
            return new ContentRequest(id);
        }
    }

    /** The children of a folder item. */
    public class ChildrenRequest {
        private final String parentId;

        ChildrenRequest(String parentId) {
            this.parentId = parentId;
        }

        public ChildrenRequest buildRequest() {
            return this;
        }

        /** Makes the folder item.name; a folder of that name that is already there is returned. */
        public void create(final Item item, ICallback<Item> callback) {
            run(() -> {
                File dir = new File(existing(parentId), item.name);
                if (!dir.isDirectory() && !dir.mkdir()) {
                    throw new ClientException("Could not create " + item.name, null,
                            OneDriveErrorCodes.GeneralException);
                }
                return itemOf(dir, false);
            }, callback);
        }

        public ItemRequest byId(String name) {
            return new ItemRequest(childId(parentId, name));
        }
    }

    /** The bytes of a file item. */
    public class ContentRequest {
        private final String id;
        private List<QueryOption> options = new ArrayList<>();

        ContentRequest(String id) {
            this.id = id;
        }

        public ContentRequest buildRequest() {
            return this;
        }

        public ContentRequest buildRequest(List<QueryOption> options) {
            this.options = options;
            return this;
        }

        /** Writes the file; with "@name.conflictBehavior" = "fail" an existing file is an error. */
        public void put(final byte[] content, final IProgressCallback<Item> callback) {
            run(() -> {
                File file = new File(rootDir, id);
                for (QueryOption option : options) {
                    // Only "fail" is honoured; any other conflict behaviour, such as the service's
                    // "rename", just overwrites the file.
                    if (option.getName().equals("@name.conflictBehavior") && option.getValue().equals("fail")
                            && file.exists()) {
                        throw new ClientException("Name already exists: " + file.getName(), null,
                                OneDriveErrorCodes.NameAlreadyExists);
                    }
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(content);
                }
                // Progress is reported once, after the whole write, not while the upload goes on.
                mainHandler.post(() -> callback.progress(content.length, content.length));
                return itemOf(file, false);
            }, callback);
        }

        public InputStream get() {
            try {
                return new FileInputStream(existing(id));
            } catch (IOException e) {
                throw new ClientException(e.toString(), e, OneDriveErrorCodes.GeneralException);
            }
        }
    }
}
