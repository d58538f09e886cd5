/*
 * Drives ZipPlugin through PluginHarness. Two small files written into the files directory are
 * zipped by "getZipFile", whose answer is the zip itself encoded in Base64. The test decodes that
 * answer and collects the entry names. "deleteZipFile" must then answer the success text and leave
 * the cache directory empty.
 */
package com.altavel.zip;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.altavel.PluginHarness;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipPluginTest {

    @Test
    public void picturesAreZippedAndTheCacheCleared() throws Exception {
        ZipPlugin plugin = new ZipPlugin();
        PluginHarness host = new PluginHarness(plugin);
        // The pictures sit in the files directory, so the later cache check concerns only what the
        // plug-in itself wrote to the cache.
        File a = picture(host, "a.jpg", "one");
        File b = picture(host, "b.jpg", "two");

        plugin.execute("getZipFile", new JSONArray().put(a.getPath()).put(b.getPath()), host.callback());
        // The zip is built asynchronously, so the answer is awaited while the main looper is
        // pumped.
        PluginResult zipped = host.await();
        assertEquals(PluginResult.Status.OK.ordinal(), zipped.getStatus());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
                Base64.decode(zipped.getStrMessage(), Base64.DEFAULT)));
        Set<String> names = new HashSet<String>();
        // Entries are walked until getNextEntry returns null. Only their names are kept, and these
        // are the bare file names rather than full paths.
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            names.add(e.getName());
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("a.jpg", "b.jpg")), names);

        // Clearing the result ensures that the success text checked below comes from the delete
        // action. No await follows, so that answer must arrive during execute.
        host.result = null;
        plugin.execute("deleteZipFile", new JSONArray(), host.callback());
        assertEquals("删除成功", host.result.getStrMessage());
        String[] left = host.activity.getCacheDir().list();
        // File.list returns null when the directory does not exist, and that case counts as zero
        // files left.
        assertEquals(0, left == null ? 0 : left.length);
    }

    /**
     * Writes the given text as UTF-8 into a file named name in the files directory, so each
     * picture has a few bytes of distinct content.
     */
    private static File picture(PluginHarness host, String name, String content) throws Exception {
        File f = new File(host.activity.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return f;
    }
}
