/*
 * Picks the app's data directory. It uses internal files storage when asked for internal only;
 * otherwise it uses external app storage when that is mounted and usable, with internal storage as
 * the fallback.
 */
package app.util3;

import android.content.Context;
import android.os.Environment;

import com.base.lib.framework.BaseApplication;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import app.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public abstract class  DirUtils {
    @NotNull
    public static final File getPersistentDir(boolean onlyUseInternalFile) {
        Context context = BaseApplication.getAppContext();
        File dataDir;
        if(!onlyUseInternalFile) {
            boolean sdcardMounted = Intrinsics.areEqual((Object)"mounted", Environment.getExternalStorageState());

            dataDir = null;
            if(sdcardMounted) {
                //途中方法已经创建了目录，在程序首次安装时，系统应该会创建好该目录
                File sdcardDir = context.getExternalFilesDir(null);
                // When the context gives no external files dir, a path is built from the external
                // storage root and the package name.
                if(sdcardDir == null) {
                    sdcardDir = Environment.getExternalStorageDirectory();
                    sdcardDir = new File(sdcardDir,
                            AppUtils.newStringBuilder("Android/data/").append(context.getPackageName()).toString() + "/files");
                }
                boolean rv = sdcardDir.exists();
                if(!rv) {
                    rv = sdcardDir.mkdirs();
                }
                // Used only if it exists or could be created; otherwise dataDir stays null and
                // internal storage is taken.
                if(rv) {
                    dataDir = sdcardDir;
                }
            }
            if(dataDir == null) {
                dataDir = context.getFilesDir();
            }
        } else {
            dataDir = context.getFilesDir();
        }
        dataDir.mkdirs();
        return dataDir;
    }

}
