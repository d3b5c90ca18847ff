/*
 * Static helpers that list the files with the default extension in a folder under the class path,
 * as FileBean name and absolute-path pairs. findByPath joins the given relative path onto the
 * class path and makes sure the folder exists, creating it if needed. It then lists that folder's
 * matching files without going into subfolders. findByDefaultPath runs the same steps on a preset
 * folder constant.
 */
package cn.com.torvevio.cp.api.swagger.consumer.store;

import cn.com.torvevio.cp.api.swagger.common.constant.SwaggerConstants;
import cn.com.torvevio.cp.api.swagger.consumer.bean.FileBean;
import cn.com.torvevio.cp.common.utils.ClassLoaderUtils;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public final class FileStoreManager {

    private FileStoreManager() {
    }


    public static List<FileBean> findByPath(String path) {

        if (StringUtils.isBlank(path)) {
            // A null path still gives a message, because String.valueOf turns it into "null not
            // found !".
            throw new RuntimeException(String.valueOf(path).concat(" not found !"));
        }

        List<FileBean> fileBeans = Lists.newArrayList();

        // For example, a class path of "/app/classes" and a path of "api" give "/app/classes/api".
        String dirPath = appendPath(path);

        File dirfile = new File(dirPath);

        // The result is ignored. A missing folder is created here, so the listing below runs on a
        // new, empty folder.
        exists(dirfile, Boolean.TRUE);

        List<File> fileList = (List<File>) FileUtils.listFiles(dirfile,
                new String[]{SwaggerConstants.DEFAULT_EXTENSION}, Boolean.FALSE);

        Iterator<File> iterator = fileList.iterator();
        while (iterator.hasNext()){
            File file = iterator.next();
            FileBean fileBean = new FileBean(file.getName(), file.getAbsolutePath());
            fileBeans.add(fileBean);
        }


        return fileBeans;
    }

    public static String webPath() {
        // The base folder comes entirely from ClassLoaderUtils, so every path built here depends
        // on it.
        return ClassLoaderUtils.getClassPath();
    }

    public static String appendPath(String path) {
        return webPath().concat("/").concat(path);
    }

    public static List<FileBean> findByDefaultPath() {
        return findByPath(SwaggerConstants.DEFAULT_API_SAVE_PATH);
    }

    /**
     * Returns whether the file exists; when it does not and isCreate is set,
     * creates a file if the name has an extension, otherwise a directory.
     */
    public static Boolean exists(File file, Boolean isCreate) {
        if (file.exists()) {
            return true;
        } else {
            if (isCreate) {
                String extension = FilenameUtils.getExtension(file.getName());
                // A name with an extension, such as "a.json", is taken to be a file, and a name
                // without one is taken to be a folder.
                if (StringUtils.isNotBlank(extension)) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        // The IOException is printed and not rethrown, so callers still get false.
                        e.printStackTrace();
                    }
                } else {
                    // mkdir creates only the last folder and gives up if its parent is missing.
                    // Its result is not checked.
                    file.mkdir();
                }
            }
        }
        // The method returns false even when it has just created the file or folder, so true means
        // it existed already.
        return false;
    }


}
