// Stand-in for the Bmob cloud SDK's BmobFile (cn.bmob.v3.datatype): "uploading" copies the file into the
// app's files dir (bmob/files) and gives it a URL that the app and Glide can load: an http URL served by the
// local stand-in server when the "api.host" setting points at it (as the cloud's own URLs are http), else a
// file:// URL; delete removes that copy.
package cn.bmob.v3.datatype;

import android.net.Uri;

import com.dravovo.mdroid.tools.RequestUtil;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BmobFile {
    private transient File file;
    private String filename;
    private String url;

    public BmobFile() {
    }

    public BmobFile(File file) {
        this.file = file;
        this.filename = file.getName();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileUrl() {
        return url;
    }

    public void uploadblock(final UploadFileListener listener) {
        BmobException error = null;
        try {
            File dir = filesDir();
            dir.mkdirs();
            File copy = new File(dir, UUID.randomUUID().toString().replace("-", "") + "_" + filename);
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(copy)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; )
                    out.write(buf, 0, n);
            }
            String host = RequestUtil.getApiHost();
            if (host != null && !host.isEmpty()) {
                System.setProperty("bmob.files.dir", dir.getAbsolutePath());
                url = host + "/bmob/files/" + copy.getName();
            } else {
                url = Uri.fromFile(copy).toString();
            }
        } catch (Exception e) {
            error = e instanceof BmobException ? (BmobException) e : new BmobException(9015, String.valueOf(e.getMessage()));
        }
        final BmobException err = error;
        BmobStore.post(() -> {
            if (err == null)
                listener.onProgress(100);
            listener.done(err);
        });
    }

    /** Deletes the stored copy named by the URL. */
    public void delete(final UpdateListener listener) {
        BmobException error = null;
        try {
            File f = url == null ? null : new File(filesDir(), Uri.parse(url).getLastPathSegment());
            if (f == null || !f.getParentFile().equals(filesDir()) || !f.delete())
                error = new BmobException(151, "file not found: " + url);
        } catch (BmobException e) {
            error = e;
        }
        final BmobException err = error;
        if (listener != null)
            BmobStore.post(() -> listener.done(err));
    }

    private static File filesDir() throws BmobException {
        return new File(BmobStore.context().getFilesDir(), "bmob/files");
    }
}
