// A stand-in for the X-Plore server (XJS): not part of the API. The image service bean
// (EJBImageService): image files under a folder of the stand-in's own.
package standin;

import com.i2.explore.jaguar.common.dbdata.ImageData;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

/**
 * The methods of EJBImageService. The image files live under a temporary folder that the
 * stand-in makes at its start and removes at its end; an image path names a file below it
 * ('/' separated, a leading '/' or none), and may not lead out of it. A file goes in
 * fragments, each ImageData carrying in its handle the place in the file where the next
 * fragment goes or comes from (-1 at the start): a put with handle -1 makes the file anew,
 * a get answers no data at the end of the file.
 */
public class ImageBean {

    /** The size of the fragments of a file read. */
    static final int FRAGMENT = 4096;

    public ImageBean(Catalog catalog) throws IOException {
        _catalog = catalog;
        _root = Files.createTempDirectory("standin-images").toFile().getCanonicalFile();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                remove(_root);
            }
        });
    }

    /** The next fragment of the file, from the handle on; no data at its end. */
    public ImageData getImageFile(EJBSessionInfo session, ImageData imageData) throws XDException {
        _catalog.session(session);
        File file = file(imageData._imagePath);
        if (!file.isFile()) {
            throw new XDException("No image file " + imageData._imagePath);
        }
        int at = imageData._handle < 0 ? 0 : imageData._handle;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] buf = new byte[FRAGMENT];
            in.seek(at);
            int n = in.read(buf);
            if (n <= 0) {
                return new ImageData(imageData._imagePath, null, at);
            }
            return new ImageData(imageData._imagePath, Arrays.copyOf(buf, n), at + n);
        }
        catch (IOException e) {
            throw new XDException(e, "Can't read the image file " + imageData._imagePath);
        }
    }

    /** Writes the fragment at the handle (a new file for -1); answers the handle after it. */
    public ImageData putImageFile(EJBSessionInfo session, ImageData imageData) throws XDException {
        _catalog.session(session);
        File file = file(imageData._imagePath);
        if (file.isDirectory()) {
            throw new XDException("The image path " + imageData._imagePath + " is a directory");
        }
        int at = imageData._handle;
        try {
            file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                if (at < 0) {
                    out.setLength(0);
                    at = 0;
                }
                if (imageData._data != null) {
                    out.seek(at);
                    out.write(imageData._data);
                    at += imageData._data.length;
                }
            }
        }
        catch (IOException e) {
            throw new XDException(e, "Can't write the image file " + imageData._imagePath);
        }
        return new ImageData(imageData._imagePath, null, at);
    }

    /** The names of the directories in the image directory, sorted. */
    public Vector getSubdirectories(EJBSessionInfo session, String imageDir) throws XDException {
        _catalog.session(session);
        File dir = file(imageDir);
        if (!dir.isDirectory()) {
            throw new XDException("No image directory " + imageDir);
        }
        String[] names = dir.list();
        Arrays.sort(names);
        Vector v = new Vector();
        for (int i = 0; i < names.length; i++) {
            if (new File(dir, names[i]).isDirectory()) {
                v.addElement(names[i]);
            }
        }
        return v;
    }

    /** Deletes the image file; false if there is none. */
    public boolean deleteImageFile(EJBSessionInfo session, String imagePath) throws XDException {
        _catalog.session(session);
        File file = file(imagePath);
        return file.isFile() && file.delete();
    }

    public boolean checkImageFile(EJBSessionInfo session, String imagePath) throws XDException {
        _catalog.session(session);
        return file(imagePath).isFile();
    }

    /** Renames the image file; false if there is none, or a file of the new name already. */
    public boolean renameImageFile(EJBSessionInfo session, String oldImagePath, String newImagePath)
            throws XDException {
        _catalog.session(session);
        File from = file(oldImagePath);
        File to = file(newImagePath);
        if (!from.isFile() || to.exists()) {
            return false;
        }
        to.getParentFile().mkdirs();
        return from.renameTo(to);
    }

    // the file of an image path, below the root
    private File file(String imagePath) throws XDException {
        if (imagePath == null) {
            throw new XDException("No image path");
        }
        try {
            File file = new File(_root, imagePath.replace('\\', '/')).getCanonicalFile();
            if (!file.equals(_root) && !file.getPath().startsWith(_root.getPath() + File.separator)) {
                throw new XDException("The image path " + imagePath + " leads out of the image folder");
            }
            return file;
        }
        catch (IOException e) {
            throw new XDException(e, "Invalid image path " + imagePath);
        }
    }

    private static void remove(File f) {
        File[] in = f.listFiles();
        if (in != null) {
            for (int i = 0; i < in.length; i++) {
                remove(in[i]);
            }
        }
        f.delete();
    }

    protected Catalog _catalog;
    private final File _root;
}
